/*
 * Stand-in for com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector of Huawei's UI kit,
 * which no registry serves: turns a view's mouse-wheel events into scrolls (in pixels, a positive dy
 * scrolling the content up, as a RecyclerView scrolls by the wheel) for its listener.
 */
package com.huawei.uikit.hwunifiedinteract.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public class HwGenericEventDetector {
    /** Hears the wheel's scrolls; true when it used one. */
    public interface OnScrollListener {
        boolean onScrollBy(float dx, float dy, @NonNull MotionEvent event);
    }

    private final ViewConfiguration mConfiguration;
    private OnScrollListener mOnScrollListener;

    public HwGenericEventDetector(Context context) {
        mConfiguration = ViewConfiguration.get(context);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** To be called from the view's onGenericMotionEvent; true when the listener used the event. */
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mOnScrollListener == null || event.getActionMasked() != MotionEvent.ACTION_SCROLL) {
            return false;
        }
        float dx = event.getAxisValue(MotionEvent.AXIS_HSCROLL) * mConfiguration.getScaledHorizontalScrollFactor();
        float dy = -event.getAxisValue(MotionEvent.AXIS_VSCROLL) * mConfiguration.getScaledVerticalScrollFactor();
        return mOnScrollListener.onScrollBy(dx, dy, event);
    }
}
