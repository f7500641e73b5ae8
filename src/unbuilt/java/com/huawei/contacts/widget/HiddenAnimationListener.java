package com.huawei.contacts.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.contacts.util.HwLog;

import huawei.android.view.SearchbarAutoHideAnimation;
import huawei.android.widget.appbar.HwExpandedAppbarController;

public class HiddenAnimationListener implements View.OnTouchListener {
    private static String TAG = "HiddenAnimationListener";
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private SearchbarAutoHideAnimation mSeachbarAutoHide;
    private Context mContext;
    private HwExpandedAppbarController mHwExpandedAppbarController;
    private ListView mListView;
    private SearchView mSearchView;
    private ViewGroup mSearchViewHolder;
    private boolean mIsNeedRefresh = false;
    private int mSearchViewOriginalH = -1;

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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean smoothScroll = false;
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
            if (mListView.getScrollY() != 0) {
                mListView.setNestedScrollingEnabled(false);
                mFirstY = mCurrentY;
                break;
            }
            if (mCurrentY > mFirstY) {
                if (status == 0) {
                    // when is up status, scrollview should intercept touch event first
                    mListView.setNestedScrollingEnabled(false);
                } else {
                    mListView.setNestedScrollingEnabled(true);
                }
            }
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

    private boolean checkIsOnTouchStart() {
        return mContext != null && mListView != null && mHwExpandedAppbarController != null
                && mSearchView != null && mSearchViewHolder != null;
    }
}
