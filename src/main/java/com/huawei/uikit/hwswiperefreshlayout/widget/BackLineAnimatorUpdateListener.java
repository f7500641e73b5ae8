/*
 * Moves the head view back while an Integer-valued animator runs. Each frame's value is negated
 * into the layout's dragOffset, then the layout's back-line state, head-view position and
 * head-view redraw are updated from that offset.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.animation.ValueAnimator;
import android.util.Log;

/**
 * Back line animator update listener for HwSwipeRefreshLayout.
 *
 */
class BackLineAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwSwipeRefreshLayout layout;

    BackLineAnimatorUpdateListener(HwSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.w("HwSwipeRefreshLayout", "onAnimationUpdate: the input animation is null");
            return;
        }
        // The cast requires an animator that produces Integer values, otherwise a
        // ClassCastException is thrown; a value of 40 becomes an offset of -40.
        int offSet = 0 - ((Integer) animation.getAnimatedValue());
        float offSetValue = offSet;
        layout.dragOffset = (int) offSetValue;
        layout.setNoRefreshBackLine(offSetValue);
        layout.updateHeadViewPosition(offSet);
        layout.invalidateHeadView();
    }
}
