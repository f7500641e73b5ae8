/*
 * Touch listener for a list under an expandable app bar. It forwards each event to the scrollbar
 * helper when a scrollbar view is given, then turns the list's nested scrolling on or off from the
 * drag direction and the app bar's expanded status. It always returns false, so the list still
 * handles every event itself.
 */
package com.huawei.contacts.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.support.widget.HwScrollbarHelper;
import com.huawei.support.widget.HwScrollbarView;

import huawei.android.widget.appbar.HwExpandedAppbarController;

/**
 * Listens to ListView slide events
 */
public class ListViewOnTouchListener implements View.OnTouchListener {
    /**
     * Y of the previous touch point, reset after each move so direction compares consecutive
     * events.
     */
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private ListView mListView;
    private HwExpandedAppbarController mHwExpandedAppbarController;
    private HwScrollbarView mHwScrollbarView;

    /**
     * @param listView
     * @param hwExpandedAppbarController
     * @param hwScrollbarView
     */
    public ListViewOnTouchListener(ListView listView,
            HwExpandedAppbarController hwExpandedAppbarController, HwScrollbarView hwScrollbarView) {
        mListView = listView;
        mHwExpandedAppbarController = hwExpandedAppbarController;
        mHwScrollbarView = hwScrollbarView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Without a list or a controller, events pass through untouched.
        if (mListView == null || mHwExpandedAppbarController == null) {
            return false;
        }

        if (mHwScrollbarView != null) { // Add listener to show or hide fastscroller
            HwScrollbarHelper.onScrollableViewTouchEvent(mListView, mHwScrollbarView, motionEvent);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFirstY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentY = motionEvent.getY();
                // Y growing means a downward drag, e.g. 500 to 520; in status 0 nested scrolling
                // is turned off.
                if (mCurrentY > mFirstY) {
                    if (mHwExpandedAppbarController.getExpandedStatus() == 0) {
                        // When the drop-down status, down-swipe cannot trigger list slide for the first time.
                        mListView.setNestedScrollingEnabled(false);
                    } else {
                        mListView.setNestedScrollingEnabled(true);
                    }
                } else {
                    // This branch also covers equal Y values, so a move of 500 to 500 is handled
                    // like an upward drag and turns nested scrolling off in status 2.
                    if (mHwExpandedAppbarController.getExpandedStatus() == 2) {
                        // When the slide-up status, up-swipe cannot trigger list slide for the
                        // first time.
                        mListView.setNestedScrollingEnabled(false);
                    } else {
                        mListView.setNestedScrollingEnabled(true);
                    }
                }
                // The baseline moves to this point, so the next move is judged against it.
                mFirstY = mCurrentY;
                break;
            default:
                break;
        }
        // Never consumes the event.
        return false;
    }

}
