/*
 * Vertical scroll view that shares touch and fling handling with a parent MultiShrinkScroller set
 * through setParentScroller. On each move it decides whether the parent may intercept the gesture:
 * it may when this view is translated down, or when the content is at the top and the finger moves
 * down. A fast fling toward the top is stored in fling, and the rest of its velocity goes to the
 * parent once onOverScrolled clamps the scroll at zero. onOverScrolled also tells an optional
 * listener when the first child has been scrolled to its bottom.
 */
package com.huawei.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.android.contacts.hap.widget.MultiShrinkScroller;
import com.android.contacts.util.HwLog;

public class PagingScrollView extends ScrollView {
    private float mDownY;
    private float mLastY;
    /**
     * Negative velocity stored by a fast upward fling, or 0 when none is pending; onOverScrolled
     * uses it when the scroll reaches the top.
     */
    private int mBoundVelocityY;
    /**
     * Loaded lazily from ViewConfiguration in fling; 0 means not loaded yet.
     */
    private int mMinimumVelocity;
    private MultiShrinkScroller mScroller = null;
    private FrameLayout mFrameLayout;
    /**
     * Set to true when onOverScrolled clamps the scroll at 0 and false after any positive scrollY;
     * the move handling reads it.
     */
    private boolean mIsScrollToTop;
    private OnScrollToBottomListener mOnScrollToBottomListener;

    public PagingScrollView(@NonNull Context context) {
        super(context);
    }

    public PagingScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentLayout(FrameLayout frameLayout) {
        mFrameLayout = frameLayout;
    }

    public void setParentScroller(MultiShrinkScroller scroller) {
        mScroller = scroller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchFlag = true;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Resetting the last Y here makes the first move compare against the down point.
                mLastY = mDownY;
                HwLog.e("PagingScrollView", false, "dispatchTouchEvent : ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                float downY = ev.getY();
                float scorllY = getTranslationY();
                if (mScroller == null) {
                    break;
                }
                // A positive translation means the view itself is shifted, so the parent is
                // allowed to take the gesture.
                if (scorllY > 0) {
                    mScroller.setNeedTriggeringActionDown();
                    mScroller.requestDisallowInterceptTouchEvent(false);
                } else {
                    // At the top, a finger moving below either the down point or the previous move
                    // hands the drag to the parent; any other move stops the parent from
                    // intercepting, so this view scrolls.
                    if (mIsScrollToTop && (downY > mDownY || downY > mLastY)) {
                        mScroller.setNeedTriggeringActionDown();
                        mScroller.resetScaleBounds();
                        if (mFrameLayout != null) {
                            mFrameLayout.requestDisallowInterceptTouchEvent(false);
                        }
                        mScroller.requestDisallowInterceptTouchEvent(false);
                    } else {
                        mScroller.requestDisallowInterceptTouchEvent(true);
                    }
                }
                HwLog.e("PagingScrollView", false, "dispatchTouchEvent : ACTION_MOVE");
                mLastY = downY;
                break;
            default:
                // Every action other than down and move, such as up or cancel, restores the
                // parent's header position.
                if (mScroller != null) {
                    mScroller.resetHeaderPosition();
                }

                HwLog.e("PagingScrollView", false, "dispatchTouchEvent : ACTION = " + ev.getAction());
                break;
        }
        // If the superclass throws an out-of-bounds error, the error is logged and the event is
        // reported as handled (true).
        try {
            dispatchFlag = super.dispatchTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException ex) {
            HwLog.e("PagingScrollView", false, "dispatchTouchEvent Exception IndexOutOfBounds.");
        }
        return dispatchFlag;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (mMinimumVelocity == 0) {
            mMinimumVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        }
        // Example: scrollY 200 and velocity -3000 give (200 - 3000) * 0.7 = -1960, which is kept
        // for the top overscroll; slower or downward flings clear it.
        if (velocityY < -mMinimumVelocity) {
            mBoundVelocityY = (int) ((getScrollY() + velocityY) * 0.7f);
        } else {
            mBoundVelocityY = 0;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        if (scrollY > 0) { // scroll
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            mIsScrollToTop = false;
        } else { // overscroll
            // A scroll value at or below 0 is clamped to 0 before the superclass sees it.
            super.onOverScrolled(scrollX, 0, clampedX, clampedY);
            mIsScrollToTop = true;
            // The stored velocity is negated, so the parent flings with 1960 in the example above,
            // and then cleared so it is used only once.
            if (mBoundVelocityY < 0 && canScrollDownFling()) {
                mScroller.fling(-mBoundVelocityY);
                mBoundVelocityY = 0;
            }
        }
        int childHeight = getChildAt(0).getMeasuredHeight();
        setVerticalScrollBarEnabled(true);
        // Example: height 800, child height 2000 and scrollY 1200 give 800 + 1200 = 2000, so the
        // listener is called; it is only ever passed true.
        boolean result = false;
        // scrollY is not 0, the slider returned to the bottom of the list is queried to be at the
        // bottom of the list
        if (scrollY != 0 && (getHeight() + scrollY) == childHeight) {
            result = true;
        }
        if (result && null != mOnScrollToBottomListener) {
            mOnScrollToBottomListener.onScrollBottomListener(result);
        }
    }

    private boolean canScrollDownFling() {
        // The parent decides from the child's bottom edge; with no parent or no child, no fling is
        // handed on.
        if (mScroller != null && getChildCount() > 0) {
            return mScroller.canScrollDownFling(getChildAt(0).getBottom());
        }
        return false;
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener onScrollToBottomListener) {
        mOnScrollToBottomListener = onScrollToBottomListener;
    }

    /**
     * Monitors the slider returns to the bottom interface
     */
    public interface OnScrollToBottomListener {
        /**
         * @param isOnBottom whether the current the bottom of the list View
         */
        void onScrollBottomListener(boolean isOnBottom);
    }
}
