package com.android.contacts.hwsdk;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.huawei.android.widget.HwFastScroller;

/**
 * Adapter that registers itself with HwFastScroller and forwards its callbacks to an optional
 * FastScrollListenerF.
 */
public class FastScrollerF implements HwFastScroller.FastScrollListener {
    private HwFastScroller mFastScroller;
    private FastScrollListenerF mFastScrollListener;

    public interface FastScrollListenerF {
        /**
        * Called to decide whether the fast scroller intercepts a touch event.
        *
        * @param ev the touch event
        * @return true to intercept the event
        */
        boolean onInterceptTouchEvent(MotionEvent ev);

        /**
        * Called when the size of the fast scroller's view changes.
        *
        * @param w new width
        * @param h new height
        * @param oldw old width
        * @param oldh old height
        */
        void onSizeChanged(int w, int h, int oldw, int oldh);

        /**
        * Called when the fast scroller receives a touch event.
        *
        * @param ev the touch event
        * @return true if the event was handled
        */
        boolean onTouchEvent(MotionEvent ev);
    }

    public FastScrollerF(AbsListView listView, int mode) {
        mFastScroller = new HwFastScroller(listView, mode);
    }

    /**
     * Returned as Object so callers need no vendor type.
     */
    public Object getFastScroller() {
        return mFastScroller.getFastScroller();
    }

    /**
     * A null listener unregisters this adapter from the scroller entirely, so the defaults below
     * are not used in that case.
     */
    public void setFastScrollListener(FastScrollListenerF listener) {
        if (listener == null) {
            mFastScroller.setFastScrollListener(null);
        } else {
            mFastScroller.setFastScrollListener(this);
        }

        mFastScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, the event is reported as intercepted.
        return (mFastScrollListener != null) ? mFastScrollListener.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mFastScrollListener != null) {
            mFastScrollListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Likewise reports the event as handled when no listener is set.
        return (mFastScrollListener != null) ? mFastScrollListener.onTouchEvent(ev) : true;
    }

    public void remove() {
        mFastScroller.remove();
    }
}
