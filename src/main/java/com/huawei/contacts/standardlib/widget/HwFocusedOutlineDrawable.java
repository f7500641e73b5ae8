/*
 * Decides when this outline drawable shows its outline by checking a separate focus view, which
 * can differ from the view it draws on. With window-focus sensitivity on, the outline shows only
 * while that view is focused and its window also has focus.
 */
package com.huawei.contacts.standardlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the outline while the focus view is focused.
 */
@TargetApi(26)
public class HwFocusedOutlineDrawable extends HwOutlineDrawable {
    private boolean mIsWindowFocusSensitive = true;
    private View mFocusView;

    public HwFocusedOutlineDrawable(@NonNull Context context, @Nullable Drawable drawable,
                                    @NonNull  View focusView, @NonNull View drawView, boolean isOuterLine) {
        super(context, drawable, drawView, isOuterLine);
        mFocusView = focusView;
    }

    @Override
    protected boolean isDrawOutline() {
        // Checking window focus hides the outline while the view's window does not have focus,
        // even if the view itself is still focused.
        if (mIsWindowFocusSensitive) {
            return mFocusView.hasWindowFocus() && mFocusView.isFocused();
        } else {
            return mFocusView.isFocused();
        }
    }
}
