/*
 * Forwards an overscroll animator's lifecycle to the recycler view, calling onOverScrollStart when
 * the animation starts and onOverScrollEnd when it ends.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class OverScrollAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView recyclerView;

    OverScrollAnimatorListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        recyclerView.onOverScrollStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        recyclerView.onOverScrollEnd();
    }
}
