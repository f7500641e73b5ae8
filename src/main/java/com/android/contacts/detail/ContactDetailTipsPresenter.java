/*
 * Shows a one-time bubble tip above a view once that view is fully on screen and the detail list
 * has stopped scrolling. initViewTips registers a pre-draw listener on the target view. On each
 * pre-draw the listener checks the stored flag and the view's visibility, caches the view and
 * itself in the presenter's fields, and shows the tip if scrolling has stopped. popTipsView is the
 * other entry point and takes the current scroll state; when it shows the bubble it stores a
 * shared-preference flag and unregisters the listener, after which neither path shows the tip
 * again.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.hap.utils.ScreenUtils;
import com.android.contacts.hap.widget.BubblePopupWindow;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.R;

import java.lang.ref.WeakReference;

public class ContactDetailTipsPresenter {
    /**
     * Built from the activity, while mContext keeps only the application context.
     */
    private BubblePopupWindow mBubblePopupWindow;
    private Context mContext;
    //where to show tips
    private View mCacheTipsView = null;
    //predraw listener of mCacheTipsView
    private TipsPreDrawListener mCacheTipsPreDrawListener = null;
    //scroll status of contactdetail
    private boolean mIsScrollStopStatus = true;
    //whether the tips listener has already been attached to a view
    private boolean mIsInitFirstShareDeviceItem = false;

    public ContactDetailTipsPresenter(@NonNull Activity activity) {
        // The application context is enough for the preference and resource lookups, so this field
        // holds no activity reference.
        mContext = activity.getApplicationContext();
        mBubblePopupWindow = new BubblePopupWindow(activity);
    }

    /**
     * Setting this back to false lets initViewTips register a listener again.
     */
    public void setIsInitFirstShareDeviceItem(boolean isInitFirstShareDeviceItem) {
        mIsInitFirstShareDeviceItem = isInitFirstShareDeviceItem;
    }

    /**
     * The scroll state is stored even when nothing is shown, so a later onPreDraw can show the tip
     * once scrolling stops; the listener must first have cached a fully visible view.
     */
    public void popTipsView(boolean isScrollStopStatus) {
        mIsScrollStopStatus = isScrollStopStatus;
        if (mIsScrollStopStatus
                && mCacheTipsView != null && mCacheTipsPreDrawListener != null
                && canPopUpShow()) {
            mBubblePopupWindow.showBySelfAdaption(mCacheTipsView, Gravity.TOP,
                    R.string.hicall_press_device_note);
            // The flag is written before the listener is removed, so canPopUpShow turns false and
            // later pre-draws or initViewTips calls do nothing.
            savePopupShow(true);
            mCacheTipsView.getViewTreeObserver().removeOnPreDrawListener(mCacheTipsPreDrawListener);
        }
    }

    public void initViewTips(View view) {
        // The guard limits the presenter to one registered listener until it is reset through
        // setIsInitFirstShareDeviceItem.
        if (view != null && !mIsInitFirstShareDeviceItem && canPopUpShow()) {
            mIsInitFirstShareDeviceItem = true;
            view.getViewTreeObserver().addOnPreDrawListener(new TipsPreDrawListener(view));
        }
    }

    /**
     * The stored flag defaults to false, so the tip is allowed until savePopupShow(true) has run.
     */
    private boolean canPopUpShow() {
        return !SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext)
                .getBoolean("key_edit_note_promp", false);
    }

    private void savePopupShow(boolean isShown) {
        SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext)
                .edit().putBoolean("key_edit_note_promp", isShown).apply();
    }

    private class TipsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        /**
         * A weak reference keeps the view-tree registration from holding the view alive.
         */
        private WeakReference<View> mWeakRef;

        private TipsPreDrawListener(View view) {
            mWeakRef = new WeakReference<>(view);
        }

        /**
         * Returns the screen y-coordinate the view's bottom must not pass; for example, a real
         * height of 2340 in portrait, minus a 126 navigation bar and a 150 split bar, gives 2064.
         * Returns 0 when no WindowManager is available.
         */
        private int getMenuTop() {
            int menuTop = 0;
            Object service = mContext.getSystemService(Context.WINDOW_SERVICE);
            if (!(service instanceof WindowManager)) {
                return menuTop;
            }
            WindowManager windowManager = (WindowManager) service;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            menuTop = displayMetrics.heightPixels;
            if (ContactDpiAdapter.isNaviBarEnabled(mContext.getContentResolver())
                    && !ScreenUtils.isLandscape(mContext)) {
                menuTop -= ContactDpiAdapter.getNavigationBarHeight(mContext);
            }
            if (!ScreenUtils.isLandscape(mContext)) {
                menuTop -= mContext.getResources().getDimensionPixelSize(
                        R.dimen.contact_split_bar_height);
            }
            return menuTop;
        }

        private boolean isVisible() {
            View view = mWeakRef.get();
            if (view == null) {
                return false;
            }
            Rect globalVisibleRect = new Rect();
            // A view with zero measured height has not been laid out and is treated as hidden; for
            // example, a view measured at 120 whose visible rect runs from 900 to 1020 counts as
            // visible when the menu top is 2064, but the same view clipped to 60 rows of pixels
            // does not.
            if (view.getGlobalVisibleRect(globalVisibleRect) && view.getMeasuredHeight() > 0) {
                // if the visible height equals the measured height, the whole view is visible and tips can be shown.
                return globalVisibleRect.bottom - globalVisibleRect.top
                        == view.getMeasuredHeight()
                        && getMenuTop() >= globalVisibleRect.bottom;
            }
            return false;
        }

        @Override
        public boolean onPreDraw() {
            // Clearing the cache means a scroll-stop call to popTipsView does nothing until the
            // view is fully visible again; returning true never cancels the draw.
            if (!canPopUpShow() || !isVisible()) {
                mCacheTipsView = null;
                mCacheTipsPreDrawListener = null;
                return true;
            }
            View view = mWeakRef.get();
            if (view != null) {
                mCacheTipsView = view;
                // Cached so that popTipsView, when called on a scroll stop, can show the tip over
                // this view and remove this listener.
                mCacheTipsPreDrawListener = this;
                if (mIsScrollStopStatus) {
                    popTipsView(mIsScrollStopStatus);
                }
            }
            return true;
        }
    }
}
