package com.huawei.uikit.hwprogressbar.graphics.drawable;

import android.animation.ValueAnimator;

/**
 * Passes the animated value of the loading animation to the drawable as its progress.
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwLoadingDrawableImpl drawable;

    /**
     * Creates a listener that updates the progress of the given drawable.
     */
    ProgressUpdateListener(HwLoadingDrawableImpl drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
            // The cast needs a Float animated value, as from ValueAnimator.ofFloat; any other type
            // throws ClassCastException.
            drawable.setProgress((float) animation.getAnimatedValue());
        }
    }
}
