/*
 * Zeroes pullCount when run; PullDownScrollListener posts it 150 ms after a first top pull so that
 * a lone pull expires.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

/**
 * Runnable for reset pull count.
 *
 */
class ResetPullCountRunnable implements Runnable {
    final HwSwipeRefreshLayout layout;

    ResetPullCountRunnable(HwSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.pullCount = 0;
    }
}
