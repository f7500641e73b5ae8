/*
 * Holds the shared fast-out-slow-in interpolator and lerp, which rounds the scaled difference:
 * lerp(0, 10, 0.25f) gives 3.
 */
package com.huawei.uikit.hwsubtab.widget;

import android.view.animation.Interpolator;

/**
 *  animation of hw subTab
 */
class TabAnimationUtils {
    static final Interpolator FAST_OUT_SLOW_IN = new HwFastOutSlowInInterpolator();

    static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
