/*
 * Chains animations of the seekable drawable: when the current animator ends, the drawable's next
 * animator starts and its difference is recalculated with false.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SeekableEndListener extends AnimatorListenerAdapter {

    private final HwSeekableGravitationalLoadingDrawable drawable;

    SeekableEndListener(HwSeekableGravitationalLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        drawable.nextAnimator.start();
        drawable.calculateDifference(false);
    }
}
