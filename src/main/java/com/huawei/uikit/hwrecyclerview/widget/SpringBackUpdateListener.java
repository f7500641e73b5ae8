/*
 * Drives the recycler view's spring-back: on every animation frame it passes the current animated
 * value to the view and requests a redraw.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class SpringBackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView recyclerView;

    SpringBackUpdateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "mSpringBackAnimator: onAnimationUpdate: animation is null");
        } else {
            // The cast assumes a float-valued animator; any other value type throws
            // ClassCastException.
            recyclerView.onOverScrollRunning((Float) animation.getAnimatedValue());
            recyclerView.invalidate();
        }
    }
}
