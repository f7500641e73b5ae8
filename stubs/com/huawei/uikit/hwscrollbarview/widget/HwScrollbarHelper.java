/*
 * Stand-in for the Huawei UI kit class com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper,
 * which no registry serves: binds a scroll bar to a list, scroll view or recycler view, as the
 * support library's helper (stubs) does.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;


public class HwScrollbarHelper {
    public static void bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        com.huawei.support.widget.HwScrollbarHelper.bindListView(listView, scrollbarView);
    }

    public static void bindListView(AbsListView listView, HwScrollbarView scrollbarView, boolean touchEnable) {
        com.huawei.support.widget.HwScrollbarHelper.bindListView(listView, scrollbarView, touchEnable);
    }

    public static void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        com.huawei.support.widget.HwScrollbarHelper.bindScrollView(scrollView, scrollbarView);
    }

    public static void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        com.huawei.support.widget.HwScrollbarHelper.bindRecyclerView(recyclerView, scrollbarView);
    }

    public static void onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView, MotionEvent event) {
        com.huawei.support.widget.HwScrollbarHelper.onScrollableViewTouchEvent(view, scrollbarView, event);
    }
}
