/*
 * Sends each frame of a single-value animator to the seekable drawable's painter as its secondary
 * value and invalidates the drawable so it redraws.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class SeekableValueListener implements ValueAnimator.AnimatorUpdateListener {

    private final HwSeekableGravitationalLoadingDrawable drawable;

    SeekableValueListener(HwSeekableGravitationalLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate:null animator");
            return;
        }
        float rotateDegree = (float) animator.getAnimatedValue();
        // Only the secondary value changes here; SeekableProgressListener sets the primary value
        // on the same painter.
        drawable.painter.updateSecondaryValue(rotateDegree);
        drawable.invalidateSelf();
    }
}
