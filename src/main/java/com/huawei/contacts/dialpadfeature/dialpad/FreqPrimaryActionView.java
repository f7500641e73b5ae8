package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The main part of a search list row (tapping it calls): it holds the row's content, and knows the
 * row's shadow and divider.
 */
public class FreqPrimaryActionView extends RelativeLayout {
    private View mChildContent;
    private View mShadow;
    private View mDivider;

    public FreqPrimaryActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the row's content, shadow and divider (views is the row's holder).
     */
    public void bindViews(SmartSearchListItemView.AllContactListItemViews views, View childContent, View shadow,
            View divider) {
        mChildContent = childContent;
        mShadow = shadow;
        mDivider = divider;
    }

    /**
     * The content spans the row's width.
     */
    public void bindWidth() {
        if (mChildContent != null && mChildContent.getLayoutParams() != null) {
            mChildContent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mChildContent.requestLayout();
        }
    }

    /**
     * Shows or hides the row's divider (and its shadow with it).
     */
    public void setDividerisVisible(boolean isVisible) {
        if (mDivider != null) {
            mDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (mShadow != null) {
            mShadow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
