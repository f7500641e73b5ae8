package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * Generic scroll listener that starts a refresh after repeated pull-down scrolls at the top.
 *
 */
class PullDownScrollListener implements HwGenericEventDetector.OnScrollListener {
    final HwSwipeRefreshLayout layout;
    private long lastScrollTime;

    PullDownScrollListener(HwSwipeRefreshLayout layout) {
        this.layout = layout;
        this.lastScrollTime = 0;
    }

    @Override
    public boolean onScrollBy(float dx, float dy, @NonNull MotionEvent event) {
        // During a refresh every scroll is reported as handled and the pull count is left alone.
        if (layout.isRefreshing()) {
            return true;
        }
        if (HwSwipeRefreshLayout.canScroll(layout, -1)) {
            /* the content can still scroll up, so it is not at the top */
            lastScrollTime = SystemClock.uptimeMillis();
            // Any scroll that is not a pull down at the top starts the count over.
            layout.pullCount = 0;
            return false;
        } else if (!HwSwipeRefreshLayout.canScroll(layout, -1) && Float.compare(dy, 0) > 0) {
            /* the content is at the top but the scroll goes the other way */
            lastScrollTime = SystemClock.uptimeMillis();
            layout.pullCount = 0;
            return false;
        } else {
            /* the content is at the top and is pulled down */
            long current = SystemClock.uptimeMillis();
            // Scrolls less than 150 ms apart belong to one gesture and are absorbed. Counting a
            // pull does not update lastScrollTime, so a second pull before the reset starts a
            // refresh.
            if (current - lastScrollTime < 150) {
                lastScrollTime = current;
                return true;
            } else if (layout.pullCount == 0) {
                // A first pull only arms the count. The reset clears it 150 ms later.
                layout.pullCount++;
                layout.postDelayed(layout.resetPullCountRunnable, 150);
                return false;
            } else {
                // Cancel the pending reset so it does not clear the count later.
                layout.removeCallbacks(layout.resetPullCountRunnable);
                // With no helper, the pull is not consumed and no refresh starts.
                if (layout.wheelRefreshHelper != null) {
                    layout.wheelRefreshHelper.startRefresh();
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
