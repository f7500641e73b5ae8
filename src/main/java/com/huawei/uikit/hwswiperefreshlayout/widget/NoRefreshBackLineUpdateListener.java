/*
 * Moves the head view back when no refresh happens, driven by an Integer-valued animator. Each
 * frame negates the animated value, stores it as dragOffset, and passes it to setNoRefreshBackLine
 * and updateHeadViewPosition before redrawing the head view.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Update listener that moves the head view back when no refresh happens.
 *
 */
class NoRefreshBackLineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwSwipeRefreshLayout layout;

    NoRefreshBackLineUpdateListener(HwSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.w("HwSwipeRefreshLayout", "onAnimationUpdate: the input animation is null");
            return;
        }
        // A value of 25 yields offSet -25, which is used as a float for the back line and as an
        // int for the head position.
        int offSet = 0 - ((Integer) animation.getAnimatedValue());
        float offSetValue = offSet;
        layout.dragOffset = (int) offSetValue;
        layout.setNoRefreshBackLine(offSetValue);
        layout.updateHeadViewPosition(offSet);
        layout.invalidateHeadView();
    }
}
