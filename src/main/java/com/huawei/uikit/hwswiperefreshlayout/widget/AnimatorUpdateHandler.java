/*
 * Forwards each frame of a value animator to the layout's static handleAnimationUpdate, along with
 * the layout given at construction; a null animation is only logged.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Animator update listener for HwSwipeRefreshLayout.
 *
 */
class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Layout whose animation frames are forwarded; it is set once and never replaced.
     */
    final HwSwipeRefreshLayout layout;

    AnimatorUpdateHandler(HwSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null == animation) {
            Log.w("HwSwipeRefreshLayout", "onAnimationUpdate: the input animation is null!");
        } else {
            HwSwipeRefreshLayout.handleAnimationUpdate(layout, animation);
        }
    }
}
