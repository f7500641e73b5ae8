/*
 * Stand-in for the Huawei framework class com.huawei.android.widget.HwFastScroller, which no registry
 * serves: the fast scroller of a list, the platform's own (turned on for the list), with a listener
 * slot for touch and size events.
 */
package com.huawei.android.widget;

import android.view.MotionEvent;
import android.widget.AbsListView;

public class HwFastScroller {
    /** Told of the fast scroller's touch events and size changes. */
    public interface FastScrollListener {
        boolean onInterceptTouchEvent(MotionEvent ev);

        void onSizeChanged(int w, int h, int oldw, int oldh);

        boolean onTouchEvent(MotionEvent ev);
    }

    private final AbsListView mListView;
    private FastScrollListener mListener;

    public HwFastScroller(AbsListView listView, int mode) {
        mListView = listView;
        listView.setFastScrollEnabled(true);
        listView.setFastScrollStyle(mode);
    }

    public Object getFastScroller() {
        return mListView.isFastScrollEnabled() ? this : null;
    }

    public void setFastScrollListener(FastScrollListener listener) {
        mListener = listener;
    }

    public void remove() {
        mListView.setFastScrollEnabled(false);
        mListener = null;
    }
}
