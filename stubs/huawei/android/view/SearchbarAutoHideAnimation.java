/*
 * Stand-in for the Huawei framework class huawei.android.view.SearchbarAutoHideAnimation, which no
 * registry serves: hides the search view as the list is dragged up and shows it again as it is
 * dragged down, by setting the search view's height (changeViewsParams: the height in pixels, 0 hidden).
 */
package huawei.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import huawei.android.widget.appbar.HwExpandedAppbarController;

public class SearchbarAutoHideAnimation {
    private final View mSearchView;
    private final View mListView;
    private int mFullHeight = -1;
    private float mLastY;
    private boolean mListScrollEnabled = true;

    public SearchbarAutoHideAnimation(Context context, HwExpandedAppbarController controller,
            ViewGroup searchViewParentLayout, View searchView, View listView) {
        mSearchView = searchView;
        mListView = listView;
    }

    private int fullHeight() {
        if (mFullHeight < 0) {
            mFullHeight = mSearchView.getHeight();
        }
        return mFullHeight;
    }

    /** Follows a drag on the list; true when the search view's height changed. */
    public boolean handleMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = event.getY();
            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_MOVE || !mListScrollEnabled) {
            return false;
        }
        int full = fullHeight();
        int height = mSearchView.getHeight();
        int target = Math.max(0, Math.min(full, height + (int) (event.getY() - mLastY)));
        mLastY = event.getY();
        boolean atTop = mListView == null || !mListView.canScrollVertically(-1);
        if (target == height || (target > height && !atTop)) {
            return false;
        }
        changeViewsParams(target, false);
        return true;
    }

    public void startAnimation(boolean hide) {
        ValueAnimator animator = ValueAnimator.ofInt(mSearchView.getHeight(), hide ? 0 : fullHeight());
        animator.addUpdateListener(animation -> changeViewsParams((Integer) animation.getAnimatedValue(),
                animation.getAnimatedFraction() < 1f));
        animator.start();
    }

    public void setListScrollEnabled(boolean enabled) {
        mListScrollEnabled = enabled;
    }

    protected void changeViewsParams(int params, boolean needAnim) {
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (layoutParams != null && params >= 0) {
            layoutParams.height = params;
            mSearchView.setLayoutParams(layoutParams);
        }
    }
}
