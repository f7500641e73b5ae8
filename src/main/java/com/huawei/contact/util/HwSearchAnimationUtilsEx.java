/*
 * Wraps a HwSearchAnimation created only when BuildF reports an SDK level of at least 23. Without
 * it, the animator getters fall back to the static HwSearchAnimationUtils methods, the other calls
 * do nothing, and isAdaptiveMode returns true. initViewForAnimation prepares the views only in the
 * animated case, by hiding the placeholder and padding the list by the search view's height.
 */
package com.huawei.contact.util;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.contacts.hwsdk.BuildF;
import com.huawei.contacts.widget.ContactSearchView;

import huawei.android.view.HwSearchAnimation;
import huawei.android.view.HwSearchAnimationUtils;
import huawei.android.widget.appbar.HwExpandedAppbarController;

/**
 * HwSearchAnimationUtilsEx
 */
public class HwSearchAnimationUtilsEx {
    /**
     * An UNSPECIFIED spec lets the view measure at the size it wants, with no limit from a parent.
     */
    private static final int DEFAULT_MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    /**
     * HwSearchAnimation
     */
    private HwSearchAnimation hwSearchAnimation;

    /**
     * HwSearchAnimationUtilsEx
     *
     * @param context context
     * @param appbarController appbarController
     * @param animationParams animationParams
     * @param listView listView
     */
    public HwSearchAnimationUtilsEx(Context context,
            HwExpandedAppbarController appbarController,
            HwSearchAnimationUtils.AnimationParams animationParams,
                                    View listView) {
        // Whether the animated or the fallback path is used is fixed here, once, for the life of
        // this object.
        hwSearchAnimation = initHwSearchAnimation(context, appbarController, animationParams, listView);
    }

    private HwSearchAnimation initHwSearchAnimation(
            Context context,
            HwExpandedAppbarController appbarController,
            HwSearchAnimationUtils.AnimationParams animationParams, View listView) {
        HwSearchAnimation animation = null;
        // At lower levels null is returned, which switches every method to its fallback.
        if (BuildF.Version.INSTANCE.getEMUI_SDK_INT() >= 23) {
            animation = new HwSearchAnimation(appbarController, animationParams, listView);
        }
        return animation;
    }

    /**
     * getBelowAppBarOpenAnimator
     *
     * @param appbarController appbarController
     * @param animationParams animationParams
     * @return Animator
     */
    public Animator getBelowAppBarOpenAnimator(
            HwExpandedAppbarController appbarController,
            HwSearchAnimationUtils.AnimationParams animationParams) {
        // Passing true asks for the open animator; the controller and params passed here are used
        // only in the fallback case.
        return hwSearchAnimation != null ? hwSearchAnimation.getAnimator(true)
                : HwSearchAnimationUtils.getBelowAppBarOpenAnimator(appbarController, animationParams);
    }

    /**
     * getBelowAppBarCancelAnimator
     *
     * @param appbarController appbarController
     * @param animationParams animationParams
     * @return Animator
     */
    public Animator getBelowAppBarCancelAnimator(
            HwExpandedAppbarController appbarController,
            HwSearchAnimationUtils.AnimationParams animationParams) {
        // Same as the open animator, but with false for the cancel direction.
        return hwSearchAnimation != null ? hwSearchAnimation.getAnimator(false)
                : HwSearchAnimationUtils.getBelowAppBarCancelAnimator(appbarController, animationParams);
    }

    /**
     * onConfigurationChanged
     */
    public void onConfigurationChanged() {
        // No-op in fallback mode.
        if (hwSearchAnimation != null) {
            hwSearchAnimation.onConfigurationChanged();
        }
    }

    /**
     * setStatusWithoutAnimator
     *
     * @param isOpen isOpen
     */
    public void setStatusWithoutAnimator(boolean isOpen) {
        if (hwSearchAnimation != null) {
            hwSearchAnimation.setStatusWithoutAnimator(isOpen);
        }
    }

    /**
     * isAdaptiveMode
     *
     * @return boolean
     **/
    public boolean isAdaptiveMode() {
        // True exactly when no HwSearchAnimation was created.
        return hwSearchAnimation == null;
    }

    /**
     * initViewForAnimation
     *
     * @param searchViewHolder searchViewHolder
     * @param contactsSearchView contactsSearchView
     * @param listView listView
     */
    protected void initViewForAnimation(View searchViewHolder, ContactSearchView contactsSearchView, View listView) {
        // The placeholder view is hidden only in the animated mode.
        if (searchViewHolder != null && hwSearchAnimation != null) {
            searchViewHolder.setVisibility(View.GONE);
        }
        // Runs only when all three views are present in animated mode; only the list's top padding
        // is replaced, so the other three padding values are kept.
        if (hwSearchAnimation != null && contactsSearchView != null && listView != null) {
            // Measure the search view so its height is known before layout.
            contactsSearchView.measure(DEFAULT_MEASURE_SPEC, DEFAULT_MEASURE_SPEC);
            // Initialize padding of lv.
            listView.setPadding(listView.getPaddingLeft(), contactsSearchView.getMeasuredHeight(),
                    listView.getPaddingRight(), listView.getPaddingBottom());
            // Let searchView draw beyond listview.
            if (listView instanceof ViewGroup) {
                ((ViewGroup) listView).setClipToPadding(false);
            }
            // Set OverscrollHeader with a transparent bg.
            if (listView instanceof ListView) {
                ((ListView) listView).setOverscrollHeader(new ColorDrawable(0));
            }
        }
    }
}
