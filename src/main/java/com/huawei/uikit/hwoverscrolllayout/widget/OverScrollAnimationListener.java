/*
 * Turns the animator's integer values into incremental moves, passing each positive step since the
 * previous update to the spring runnable's moveByDirection.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Overscroll animation entity class
 */
class OverScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Value seen at the previous update; it starts at 0, so the first step equals the first
     * animated value.
     */
    int lastValue = 0;
    final HwOverScrollLayout.EdgeSpringRunnable utils;

    /**
     * Creates a listener that overscrolls the view contents as the animation progresses.
     */
    OverScrollAnimationListener(HwOverScrollLayout.EdgeSpringRunnable utils) {
        this.utils = utils;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.w("HwOverScrollLayout", "onAnimationUpdate: animation is null");
            return;
        }
        Object mValue = animation.getAnimatedValue();
        if (mValue != null) {
            int value = (int) mValue;
            // Values 0, 5, 12 yield steps 5 then 7; zero or negative steps only update lastValue.
            final int delta = value - lastValue;
            lastValue = value;
            if (delta > 0) {
                utils.moveByDirection(delta);
            }
        }
    }
}
