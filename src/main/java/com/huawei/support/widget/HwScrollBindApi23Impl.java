/*
 * Binds any view through View.OnScrollChangeListener, an API 23 callback, and forwards real scroll
 * offsets to the scrollbar; touch forwarding is inherited from the base binder.
 */
package com.huawei.support.widget;

import android.view.View;
import android.widget.AbsListView;

public class HwScrollBindApi23Impl extends HwScrollBindBaseImpl {
    @Override
    public void bindListView(final AbsListView list,
                             final HwScrollbarView hwScrollbarView, boolean touchEnable) {
        bindView(list, hwScrollbarView, touchEnable);
    }

    private void bindView(final View scrollableView, final HwScrollbarView hwScrollbarView,
                          boolean touchEnable) {
        // If either argument is null, nothing is bound.
        if (scrollableView == null || hwScrollbarView == null) {
            return;
        }
        hwScrollbarView.setScrollableView(scrollableView, touchEnable);
        // A View holds a single scroll-change listener, so this replaces any listener already set
        // on the view.
        scrollableView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                hwScrollbarView.onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }
}
