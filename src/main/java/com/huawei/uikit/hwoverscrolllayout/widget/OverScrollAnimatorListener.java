package com.huawei.uikit.hwoverscrolllayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends an edge spring: once its animator is cancelled, the runnable stops moving the layout.
 */
class OverScrollAnimatorListener extends AnimatorListenerAdapter {
    final HwOverScrollLayout.EdgeSpringRunnable utils;

    OverScrollAnimatorListener(HwOverScrollLayout.EdgeSpringRunnable utils) {
        this.utils = utils;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        utils.cancel();
    }
}
