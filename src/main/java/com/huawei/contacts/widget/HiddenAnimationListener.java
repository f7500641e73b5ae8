/*
 * Coordinates a list's nested scrolling with an expandable app bar and drives a search bar
 * auto-hide animation from the list's touch events. onTouch compares each move's Y with the
 * previous one and, from the drag direction and the app bar's expanded status, turns the list's
 * nested scrolling on or off. It then passes the event to handleSearchBarAutoHide, which creates
 * the animation on first use and feeds events to it. The animation object, the pending-refresh
 * flag and the last Y are shared across calls, and cancelHideAnimation clears them. Scroll
 * callbacks only record the scroll state.
 */
package com.huawei.contacts.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.contacts.util.HwLog;

import huawei.android.view.SearchbarAutoHideAnimation;
import huawei.android.widget.appbar.HwExpandedAppbarController;

public class HiddenAnimationListener implements View.OnTouchListener, AbsListView.OnScrollListener {
    private static String TAG = "HiddenAnimationListener";
    /**
     * Y of the previous touch point; it is reset after every move, so direction is always judged
     * between consecutive events.
     */
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private SearchbarAutoHideAnimation mSeachbarAutoHide;
    private Context mContext;
    private HwExpandedAppbarController mHwExpandedAppbarController;
    private ListView mListView;
    private SearchView mSearchView;
    private ViewGroup mSearchViewHolder;
    /**
     * Set while the list has its own scroll offset and the search bar is fully collapsed or at
     * full height; the next event is then replaced by a synthetic ACTION_DOWN.
     */
    private boolean mIsNeedRefresh = false;
    /**
     * -1 means not yet measured; it is taken from the search view on the first event that reaches
     * handleSearchBarAutoHide.
     */
    private int mSearchViewOriginalH = -1;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * construction method
     */
    public HiddenAnimationListener(Context context,
           HwExpandedAppbarController hwExpandedAppbarController, ListView listView,
           SearchView searchView, ViewGroup searchViewHolder) {
        mContext = context;
        mHwExpandedAppbarController = hwExpandedAppbarController;
        mListView = listView;
        mSearchView = searchView;
        mSearchViewHolder = searchViewHolder;
    }

    /**
     * construction method, for a list with a scroll bar beside it; the scroll bar follows the list
     * through its own binding (HwScrollbarHelper), so it needs nothing from here
     */
    public HiddenAnimationListener(Context context,
           HwExpandedAppbarController hwExpandedAppbarController, ListView listView,
           SearchView searchView, ViewGroup searchViewHolder, View scrollbarView) {
        this(context, hwExpandedAppbarController, listView, searchView, searchViewHolder);
    }

    /**
     * The list's scroll state as last reported, one of AbsListView.OnScrollListener's states.
     */
    public int getScrollState() {
        return mScrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the search bar follows touches, not scroll positions
    }

    /**
     * Stops following the list: the search bar keeps the height it has, and the next touch starts
     * afresh.
     */
    public void cancelHideAnimation() {
        // With the animation dropped, handleSearchBarAutoHide builds a new one on the next touch.
        mSeachbarAutoHide = null;
        mIsNeedRefresh = false;
        mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean smoothScroll = false;
        // If any collaborator is missing, the event is not consumed and neither nested scrolling
        // nor the search bar is changed.
        if (!checkIsOnTouchStart()) {
            HwLog.e(TAG, false, "onTouch no start");
            return smoothScroll;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mFirstY = event.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            mCurrentY = event.getY();
            int status = mHwExpandedAppbarController.getExpandedStatus();
            // While the list itself is offset by scrollY, nested scrolling stays off and the
            // baseline moves to this point, so no direction is computed from this move.
            if (mListView.getScrollY() != 0) {
                mListView.setNestedScrollingEnabled(false);
                mFirstY = mCurrentY;
                break;
            }
            // A downward drag, e.g. mFirstY 300 and mCurrentY 320; nested scrolling is off only
            // when the status is 0.
            if (mCurrentY > mFirstY) {
                if (status == 0) {
                    // when is up status, scrollview should intercept touch event first
                    mListView.setNestedScrollingEnabled(false);
                } else {
                    mListView.setNestedScrollingEnabled(true);
                }
            }
            // An upward drag, e.g. 320 to 300; nested scrolling is off only when the status is 2.
            // Equal Y values match neither branch and leave the setting as it was.
            if (mFirstY > mCurrentY) {
                if (status == 2) {
                    // when is down state, scrollview should intercept touch event first
                    mListView.setNestedScrollingEnabled(false);
                } else {
                    mListView.setNestedScrollingEnabled(true);
                }
            }
            mFirstY = mCurrentY;
            break;
        default:
            break;

        }
        // Every action that passes the null check, including DOWN and UP, reaches the animation
        // handler, and its result is what onTouch returns.
        smoothScroll = handleSearchBarAutoHide(event);
        return smoothScroll;
    }

    private boolean handleSearchBarAutoHide(MotionEvent event) {
        if (mSearchViewOriginalH == -1) {
            mSearchViewOriginalH = mSearchView.getHeight();
        }
        if (mSeachbarAutoHide == null) {
            mSeachbarAutoHide = new SearchbarAutoHideAnimation(mContext,
                    mHwExpandedAppbarController, mSearchViewHolder, mSearchView,
                    mListView);
        }
        boolean smoothScroll;
        // During a move with the list offset and the search bar fully collapsed (height 0) or at
        // its measured height, the event is withheld from the animation and the refresh flag is
        // set.
        if (mListView.getScrollY() != 0 && event.getAction() == MotionEvent.ACTION_MOVE
                && (mSearchView.getHeight() == 0 || mSearchView.getHeight() == mSearchViewOriginalH)) {
            mIsNeedRefresh = true;
            smoothScroll = false;
        } else if (mIsNeedRefresh) {
            MotionEvent newEvent = MotionEvent.obtain(event);
            newEvent.setAction(MotionEvent.ACTION_DOWN);
            newEvent.setLocation(mListView.getX() + (1.0F * mListView.getWidth() / 2),
                    mListView.getY() + (1.0F * mListView.getHeight() / 2));
            mSeachbarAutoHide.handleMotionEvent(newEvent);
            mIsNeedRefresh = false;
            smoothScroll = false;
        } else {
            smoothScroll = mSeachbarAutoHide.handleMotionEvent(event);
        }
        return smoothScroll;
    }

    /**
     * All five references must be non-null for touches to be handled.
     */
    private boolean checkIsOnTouchStart() {
        return mContext != null && mListView != null && mHwExpandedAppbarController != null
                && mSearchView != null && mSearchViewHolder != null;
    }
}
