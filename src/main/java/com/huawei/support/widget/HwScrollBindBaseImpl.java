/*
 * Binds list views through AbsListView.OnScrollListener, which reports item positions rather than
 * pixel offsets, and forwards touch events from the bound view to the scrollbar.
 */
package com.huawei.support.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class HwScrollBindBaseImpl implements HwScrollBind {
    @Override
    public void bindListView(final AbsListView scrollableView,
                             final HwScrollbarView hwScrollbarView, boolean touchEnable) {
        if (scrollableView == null || hwScrollbarView == null) {
            return;
        }
        hwScrollbarView.setScrollableView(scrollableView, touchEnable);
        // This replaces any scroll listener already set on the list.
        scrollableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // The callback gives item indices, not pixels, so zeros are passed and the
                // scrollbar must work out its position from the view itself.
                hwScrollbarView.onScrollChanged(scrollableView, 0, 0, 0, 0);
            }
        });
    }

    @Override
    public void onScrollableViewTouchEvent(View scrollableView,
                                           HwScrollbarView hwScrollbarView, MotionEvent event) {
        // A null view, scrollbar or event is ignored instead of being forwarded.
        if (scrollableView == null || hwScrollbarView == null || event == null) {
            return;
        }
        hwScrollbarView.onScrollableViewTouchEvent(scrollableView, event);
    }
}
