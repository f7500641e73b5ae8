/*
 * Stand-in for the Huawei UI kit class HwFastOutSlowInInterpolator, which no registry serves: the
 * "fast out, slow in" easing curve (cubic Bezier 0.4, 0, 0.2, 1).
 */
package com.huawei.uikit.hwsubtab.widget;

import android.view.animation.PathInterpolator;

public class HwFastOutSlowInInterpolator extends PathInterpolator {
    public HwFastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
