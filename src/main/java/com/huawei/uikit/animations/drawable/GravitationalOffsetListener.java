/*
 * Turns an animator's "offset" value into the owning drawable's current shift on each frame and
 * requests a redraw.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class GravitationalOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    private final HwGravitationalLoadingDrawable drawable;

    GravitationalOffsetListener(HwGravitationalLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("HwLoadingAnim", "onAnimationUpdate:null animator");
            return;
        }
        float offset = (float) animator.getAnimatedValue("offset");
        // The animated value is a fraction of the drawable's spacing, so an offset of 0.5 with
        // spacing 20 gives a current offset of 10.
        drawable.currentOffset = offset * drawable.params.spacing;
        drawable.invalidateSelf();
    }
}
