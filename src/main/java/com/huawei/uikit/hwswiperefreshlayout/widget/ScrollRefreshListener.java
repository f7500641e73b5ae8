/*
 * On each view-tree scroll change, calls the layout's refresh listener, but only when no refresh
 * is running and the content cannot scroll in direction 1, the opposite of the -1 check used for
 * the top.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.view.ViewTreeObserver;

/**
 * Scroll refresh listener for HwSwipeRefreshLayout.
 *
 */
class ScrollRefreshListener implements ViewTreeObserver.OnScrollChangedListener {
    final HwSwipeRefreshLayout layout;

    ScrollRefreshListener(HwSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollChanged() {
        if (layout.isRefreshing()) {
            return;
        }

        // Nothing happens when no refresh listener is set.
        if (layout.refreshListener != null && !HwSwipeRefreshLayout.canScroll(layout, 1)) {
            layout.refreshListener.onRefresh();
        }
    }
}
