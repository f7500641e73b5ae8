/*
 * Stand-in for the Huawei support class com.huawei.support.widget.HwScrollbarHelper, which no registry
 * serves: binds a scroll bar to a list (through the bundled HwScrollBindApi23Impl), a scroll view or a
 * recycler view, and hands it the view's touch events.
 */
package com.huawei.support.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class HwScrollbarHelper {
    private static final HwScrollBind BIND = new HwScrollBindApi23Impl();

    public static void bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        bindListView(listView, scrollbarView, true);
    }

    public static void bindListView(AbsListView listView, HwScrollbarView scrollbarView, boolean touchEnable) {
        BIND.bindListView(listView, scrollbarView, touchEnable);
    }

    public static void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        bindView(scrollView, scrollbarView);
    }

    public static void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        bindView(recyclerView, scrollbarView);
    }

    private static void bindView(View view, HwScrollbarView scrollbarView) {
        if (view == null || scrollbarView == null) {
            return;
        }
        scrollbarView.setScrollableView(view, true);
        view.setOnScrollChangeListener(scrollbarView::onScrollChanged);
    }

    public static void onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView, MotionEvent event) {
        BIND.onScrollableViewTouchEvent(view, scrollbarView, event);
    }
}
