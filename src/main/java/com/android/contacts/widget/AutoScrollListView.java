/*
 * Scrolls this list view back to the top when a status-bar click broadcast arrives, and scrolls it
 * to a requested position on its next layout pass. The broadcast receiver is registered in
 * onAttachedToWindow and unregistered in onDetachedFromWindow, and setScrollTopEnable can switch
 * it on or off in between; mHasRegisteredReceiver tracks which state is current.
 * requestPositionToScreen only stores a position and requests a layout, and layoutChildren
 * consumes that request once.
 */
package com.android.contacts.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;

import com.android.contacts.util.HwLog;
import com.huawei.android.widget.ListViewEx;

/**
 * scroll to top
 * when click status bar,view will scroll to top
 */
public class AutoScrollListView extends ListViewEx {
    private static final String TAG = "AutoScrollListView";

    private ScrollToTopListener mScrollListener;
    private Context mContext;

    public AutoScrollListView(Context context) {
        super(context);
        mContext = context;
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    // add for status bar scroll to top
    private boolean mHasRegisteredReceiver;
    private IntentFilter mFilter;

    private void registerReceiver() {
        // Registering requires the sender to hold the named permission; if registration throws,
        // the flag stays false, so a later attach or enable call tries again.
        if (!mHasRegisteredReceiver && null != mContext) {
            if (null == mFilter) {
                mFilter = new IntentFilter("com.huawei.intent.action.CLICK_STATUSBAR");
            }
            try {
                mContext.registerReceiver(mStatusBarClickReceiver, mFilter,
                        "huawei.permission.CLICK_STATUSBAR_BROADCAST", null);
                mHasRegisteredReceiver = true;
            } catch (ReceiverCallNotAllowedException e) {
                HwLog.w(TAG, "register receiver for click status bar"
                        + " failed,ReceiverCallNotAllowedException");
                mHasRegisteredReceiver = false;
            }
        }
        HwLog.i(TAG, "registerReceiver,end,mHasRegisteredReceiver=" + mHasRegisteredReceiver);
    }

    private void unregisterReceiver() {
        // The flag is cleared only when unregistering succeeds; after an IllegalArgumentException
        // it stays true.
        if ((mHasRegisteredReceiver) && (null != mContext)) {
            try {
                mContext.unregisterReceiver(mStatusBarClickReceiver);
                mHasRegisteredReceiver = false;
            } catch (IllegalArgumentException e) {
                HwLog.w(TAG, "unregisterReceiver for click status bar faild, IllegalArgumentException");
            }
        }
        HwLog.i(TAG, "unregisterReceiver,end,mHasRegisteredReceiver=" + mHasRegisteredReceiver);
    }

    private BroadcastReceiver mStatusBarClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HwLog.i(TAG, "mStatusBarClickReceiver.onReceive,action:"
                    + intent.getAction());
            String action = intent.getAction();
            if ("com.huawei.intent.action.CLICK_STATUSBAR".equals(action)) {
                // Very long jumps are shortened before the smooth scroll starts. With 10 child
                // views, max is 150, so a list whose first visible row is 400 is first set to row
                // 150 and then smooth-scrolled to 0 over 600 ms.
                int max = getChildCount() * 15;
                if (getFirstVisiblePosition() > max) {
                    setSelection(max);
                }
                smoothScrollToPositionFromTop(0, 0, 600);
                // The listener is called as soon as the smooth scroll is started, not when it
                // finishes.
                if (mScrollListener != null) {
                    mScrollListener.onScroll2TopEnd();
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    /**
     * Enables or disables scrolling to top on status bar clicks.
     * @param on true to listen for status bar clicks
     */
    public void setScrollTopEnable(boolean on) {
        // Acts only when the requested state differs from the current registration state, so
        // repeated calls with the same value do nothing.
        if (on != mHasRegisteredReceiver) {
            if (on) {
                registerReceiver();
            } else {
                unregisterReceiver();
            }
        }
    }

    /**
     * A value of -1 means no scroll request is pending.
     */
    private int mRequestedScrollPosition = -1;

    private boolean mSmoothScrollRequested;

    public void requestPositionToScreen(int position, boolean smoothScroll) {
        this.mRequestedScrollPosition = position;
        this.mSmoothScrollRequested = smoothScroll;
        // The stored request is applied in layoutChildren, which this layout request causes to
        // run.
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int position = this.mRequestedScrollPosition;
        if (position != -1) {
            // The request is cleared before it is handled, so it is applied on one layout pass
            // only.
            this.mRequestedScrollPosition = -1;
            // The first and last visible rows may be only partly shown, so they count as off
            // screen. With rows 10 to 20 visible, only positions 11 to 19 are left alone.
            int firstPosition = getFirstVisiblePosition() + 1;
            int lastPosition = getLastVisiblePosition() - 1;
            if ((position < firstPosition) || (position > lastPosition)) {
                // The target row is placed a third of the way down. A height of 900 gives an
                // offset of 297 pixels.
                int offset = Float.valueOf(getHeight() * 0.33f).intValue();
                if (!mSmoothScrollRequested) {
                    setSelectionFromTop(position, offset);
                    // A second layout pass makes the new selection take effect within this same
                    // pass.
                    super.layoutChildren();
                } else { // else smoothScrollRequested
                    // Before a smooth scroll, the list jumps to within twice the visible span of
                    // the target. With the window 11 to 19, distance is 16; a target of 100 first
                    // jumps to 84, then smooth-scrolls to 100, while a target of 5 gives 21, which
                    // is not above the window, so no jump is made.
                    int distance = (lastPosition - firstPosition) * 2;
                    if (position < firstPosition) {
                        int preliminaryPosition = position + distance;
                        if (preliminaryPosition >= getCount()) {
                            preliminaryPosition = getCount() - 1;
                        }
                        if (preliminaryPosition < firstPosition) {
                            setSelection(preliminaryPosition);
                            super.layoutChildren();
                        }
                    } else {
                        int preliminaryPosition = position - distance;
                        if (preliminaryPosition < 0) {
                            preliminaryPosition = 0;
                        }
                        if (preliminaryPosition > lastPosition) {
                            setSelection(preliminaryPosition);
                            super.layoutChildren();
                        }
                    }
                    smoothScrollToPositionFromTop(position, offset);
                }
            }
        }
    }

    // Notified after a status bar click scrolled the list to the top.
    public interface ScrollToTopListener {
        void onScroll2TopEnd();
    }
}
