/*
 * Stand-in for the Huawei UI kit widget com.huawei.uikit.hwsubtab.widget.HwSubTabViewContainer, which
 * no registry serves: a horizontal scroller holding the strip of sub tabs; the strip draws an
 * indicator under the selected tab, moving with the pager's scroll.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HwSubTabViewContainer extends HorizontalScrollView {
    /** The row of sub tabs and the indicator under the selected one. */
    public static class SlidingTabStrip extends LinearLayout {
        private final Paint mIndicator = new Paint();
        private int mIndicatorHeight;
        private int mIndicatorMargin;
        private int mPosition;
        private float mOffset;

        public SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        public void setSelectedIndicatorColor(int color) {
            mIndicator.setColor(color);
            invalidate();
        }

        public void setSelectedIndicatorHeight(int height) {
            mIndicatorHeight = height;
            invalidate();
        }

        public void setSelectedIndicatorMargin(int margin) {
            mIndicatorMargin = margin;
            invalidate();
        }

        void setScrollPosition(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mPosition);
            if (tab == null || mIndicatorHeight == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(mPosition + 1);
            if (next != null && mOffset > 0) {
                left += mOffset * (next.getLeft() - left);
                right += mOffset * (next.getRight() - right);
            }
            canvas.drawRect(left + mIndicatorMargin, getHeight() - mIndicatorHeight, right - mIndicatorMargin,
                    getHeight(), mIndicator);
        }
    }

    private final SlidingTabStrip mTabStrip;

    public HwSubTabViewContainer(Context context) {
        this(context, null);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public SlidingTabStrip getTabStrip() {
        return mTabStrip;
    }

    /** The gap between tabs: each tab's start and end margin is half of it. */
    public void setSubTabItemMargin(int margin) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.setMarginStart(margin / 2);
            params.setMarginEnd(margin / 2);
            tab.setLayoutParams(params);
        }
    }

    public void setScrollPosition(int position, float offset) {
        mTabStrip.setScrollPosition(position, offset);
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setScrollPosition(int position, int offset) {
        setScrollPosition(position, (float) offset);
    }

    public void animateToTab(int position) {
        View tab = mTabStrip.getChildAt(position);
        mTabStrip.setScrollPosition(position, 0f);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
