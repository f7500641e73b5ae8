/*
 * Binds a scrollable view to an HwScrollbarView so the scrollbar follows its scrolling and
 * receives its touch events.
 */
package com.huawei.support.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public interface HwScrollBind {
    void bindListView(AbsListView scrollableView,
                      HwScrollbarView hwScrollbarView, boolean touchEnable);

    void onScrollableViewTouchEvent(View scrollableView, HwScrollbarView hwScrollbarView,
                                    MotionEvent event);
}
