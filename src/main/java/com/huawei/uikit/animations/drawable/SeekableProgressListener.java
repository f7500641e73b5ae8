/*
 * Sends each frame of a single-value animator to the seekable drawable's painter as its primary
 * value, then invalidates the drawable so the new value is drawn.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class SeekableProgressListener implements ValueAnimator.AnimatorUpdateListener {
    private final HwSeekableGravitationalLoadingDrawable drawable;

    SeekableProgressListener(HwSeekableGravitationalLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("HwSeekableLoadingAnim", "onAnimationUpdate: null animator");
            return;
        }
        // The unnamed getAnimatedValue reads the animator's first property, which must hold a
        // float or this cast fails.
        float rotateDegree = (float) animator.getAnimatedValue();
        drawable.painter.updatePrimaryValue(rotateDegree);
        drawable.invalidateSelf();
    }
}
