package com.huawei.contacts.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;

import com.android.contacts.hwsdk.BuildF;
import com.android.contacts.util.HwLog;

import huawei.android.view.SearchbarAutoHideAnimation;
import huawei.android.widget.appbar.HwExpandedAppbarController;

/**
 * function auto hide the searchbar when the list is scroll forward, and auto show the searchbar
 * when the list is scroll backwards
 */
@SuppressWarnings("ConstantConditions")
public class SearchbarAutoHideAnimationEx {
    private SearchbarAutoHideAnimationAdapter mSearchbarAutoHideAnimation;
    /**
     * Set by cancelAnimation and consumed by the next changeViewsParams call.
     */
    private boolean mIsCanceled = false;
    private boolean mIsListNeedFollowSlide = true;
    private boolean mIsInAnimation = false;
    private SearchView mSearchView;

    /**
     * the constructed method
     * @param context the context
     * @param expandedAppbarController the foundation interface of collapsing image animations
     * @param searchViewParentLayout the searchbar parent layout
     * @param searchView the searchbar
     */
    public SearchbarAutoHideAnimationEx(@NonNull Context context,
                                        HwExpandedAppbarController expandedAppbarController,
                                        ViewGroup searchViewParentLayout,
                                        SearchView searchView, View listView) {
        // in non adaptive mode the parent layout is not handed to the animation
        if (isNonAdaptiveMode()) {
            searchViewParentLayout = null;
        }
        mSearchView = searchView;
        mSearchbarAutoHideAnimation = new SearchbarAutoHideAnimationAdapter(context,
                expandedAppbarController,
                searchViewParentLayout, searchView, listView);
    }

    /**
     * set the list can scroll or not
     * @param isScroll true can scroll; false can't scroll
     */
    public void setListScrollEnabled(boolean isScroll) {
        if (isNonAdaptiveMode()) {
            // Outside non adaptive mode the request is ignored.
            mSearchbarAutoHideAnimation.setListScrollEnabled(isScroll);
        }
    }

    /**
     * get the animation state
     * @return true it is in animation, or not
     */
    public boolean isInAnimation() {
        // Updated by changeViewsParams on every params change that is not cancelled.
        return mIsInAnimation;
    }

    public void setIsInAnimation(boolean isInAnimation) {
        mIsInAnimation = isInAnimation;
    }

    /**
     * hide or show the animation
     * @param isHide true hide the SearchView, and show the listView; false show the SearchVie, and
     * hide the listView
     * @return under non adaptive mode it is true, others is false
     */
    public boolean startAnimationEx(boolean isHide) {
        boolean isHandle = false;
        if (isNonAdaptiveMode()) {
            // Outside non adaptive mode nothing is started and false is returned, so the caller
            // must handle the change itself.
            mSearchbarAutoHideAnimation.startAnimation(isHide);
            isHandle = true;
        }
        return isHandle;
    }

    /**
     * inner class SearchbarAutoHideAnimationAdapter listener Canceled
     */
    public void cancelAnimation() {
        // This has no immediate effect. The next params change is dropped entirely, including the
        // super call, and then the flag clears.
        mIsCanceled = true;
    }

    /**
     * handle the listen touch action
     * @param motionEvent the touch event
     * @return true handled, or false not handled
     */
    public boolean handleMotionEvent(@NonNull MotionEvent motionEvent) {
        return mSearchbarAutoHideAnimation.handleMotionEvent(motionEvent);
    }

    private boolean isNonAdaptiveMode() {
        // Non adaptive mode depends only on the reported SDK level being 23 or higher.
        return BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 23;
    }

    /**
     * if you don't need to move the list at the animation, you can call this method
     * @param isNeedFollowSlide true (default) when listView need follow slide; false only resizes
     * the searchView
     */
    public void setListFollowSlide(boolean isNeedFollowSlide) {
        // The adapter restores this to true once the search view height reaches 0.
        mIsListNeedFollowSlide = isNeedFollowSlide;
    }

    /**
     * Adapter of the SearchbarAutoHideAnimation interface
     */
    class SearchbarAutoHideAnimationAdapter extends SearchbarAutoHideAnimation {

        private View mListView;

        SearchbarAutoHideAnimationAdapter(@NonNull Context context,
                                          HwExpandedAppbarController expandedAppbarController,
                                          ViewGroup searchViewParentLayout,
                                          SearchView searchView, View listView) {
            super(context, expandedAppbarController, searchViewParentLayout, searchView, listView);
            mListView = listView;
        }

        @Override
        protected void changeViewsParams(int params, boolean needAnim) {
            if (mIsCanceled) {
                mIsCanceled = false;
                return;
            }
            // Params 0 always ends the animation state; other values follow needAnim.
            if (params == 0) {
                setIsInAnimation(false);
            } else {
                setIsInAnimation(needAnim);
            }
            // When the list does not follow, only the search view height is set. Negative params
            // fall through to super instead. Collapsing to 0 makes the next change move the list
            // again.
            if (params >= 0 && !mIsListNeedFollowSlide && null != mSearchView) {
                mSearchView.getLayoutParams().height = params;
                mSearchView.requestLayout();
                if (params == 0) {
                    mIsListNeedFollowSlide = true;
                }
            } else if (!isListViewDataChange()) {
                super.changeViewsParams(params, needAnim);
            } else {
                super.changeViewsParams(params, false);
            }

        }

        /**
         * This is true only for a ListView whose adapter count differs from the list's own count,
         * for example adapter 12 against list 10.
         */
        private boolean isListViewDataChange() {
            boolean isDataChange = false;
            if (mListView instanceof ListView) {
                ListView list = (ListView) mListView;
                ListAdapter listAdapter = list.getAdapter();
                if (listAdapter != null && listAdapter.getCount() != list.getCount()) {
                    isDataChange = true;
                    HwLog.w("SearchbarAutoHideAnimationEx", false, "The listView dataChanged not notify," +
                            " adapterCount %{public}s", listAdapter.getCount());
                    // the adapter count is out of sync with the list: notify the adapter,
                    // the caller then changes the params without animation
                    if (listAdapter instanceof BaseAdapter) {
                        BaseAdapter baseAdapter = (BaseAdapter) listAdapter;
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }
            return isDataChange;
        }
    }
}
