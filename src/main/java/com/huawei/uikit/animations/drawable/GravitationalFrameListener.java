/*
 * Turns each frame of an animator that carries the named values "degrees", "alpha" and "scale"
 * into one painter update on the owning drawable, then asks the drawable to redraw.
 */
package com.huawei.uikit.animations.drawable;

import android.animation.ValueAnimator;
import android.util.Log;

class GravitationalFrameListener implements ValueAnimator.AnimatorUpdateListener {

    private final HwGravitationalLoadingDrawable drawable;

    GravitationalFrameListener(HwGravitationalLoadingDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (animator == null) {
            Log.e("HwLoadingAnim", "onAnimationUpdate: null animator");
            return;
        }
        // The casts assume these three names exist with float, int and float values; a missing
        // name or a different type throws here instead of updating the frame.
        float degree = (float) animator.getAnimatedValue("degrees");
        int alpha = (int) animator.getAnimatedValue("alpha");
        float scaler = (float) animator.getAnimatedValue("scale");
        drawable.painter.updateFrame(degree, alpha, scaler);
        drawable.invalidateSelf();
    }
}
