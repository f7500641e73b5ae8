/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets,
 * which no registry serves: keeps a view's own padding and adds to it the safe insets of the display
 * cutout that the window's insets report.
 */
package com.huawei.uikit.hwwidgetsafeinsets.widget;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class HwWidgetSafeInsets {
    private final View mView;
    private final Rect mOriginPadding = new Rect();
    private final Rect mSafeInsets = new Rect();

    public HwWidgetSafeInsets(View view) {
        mView = view;
        mOriginPadding.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public void updateOriginPadding(int left, int top, int right, int bottom) {
        mOriginPadding.set(left, top, right, bottom);
    }

    public void updateWindowInsets(WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            mSafeInsets.setEmpty();
        } else {
            mSafeInsets.set(cutout.getSafeInsetLeft(), 0, cutout.getSafeInsetRight(), 0);
        }
    }

    public Rect getSafeInsets() {
        return new Rect(mSafeInsets);
    }

    /** The padding a view with the given padding gets beside the cutout. */
    public Rect getDisplaySafeInsets(View view, Rect padding) {
        return new Rect(padding.left + mSafeInsets.left, padding.top, padding.right + mSafeInsets.right,
                padding.bottom);
    }

    public void applyDisplaySafeInsets(boolean isApply) {
        Rect padding = isApply ? getDisplaySafeInsets(mView, mOriginPadding) : mOriginPadding;
        mView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public void postRequestLayout() {
        mView.post(mView::requestLayout);
    }
}
