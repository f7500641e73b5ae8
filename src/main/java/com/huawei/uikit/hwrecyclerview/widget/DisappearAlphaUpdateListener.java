/*
 * On each frame of a disappear animation, applies the animator's current integer value as alpha to
 * the snapshot drawable of each visible delete item held in an overlay. Items not in an overlay
 * are skipped. A null drawable is logged and skipped, and the other items still update.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class DisappearAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HwRecyclerView recyclerView;

    DisappearAlphaUpdateListener(HwRecyclerView hwRecyclerView) {
        this.recyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Either null case drops only this frame, and the animation keeps running.
        if (recyclerView.visibleItemInfos == null) {
            Log.e("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mVisibleItemInfos is null");
            return;
        }
        if (valueAnimator == null) {
            Log.e("HwRecyclerView", "addUpdateListener: onAnimationUpdate: animation is null");
            return;
        }
        // The animator must produce Integer values, because the animated value is cast straight to
        // int.
        int alpha = (int)valueAnimator.getAnimatedValue();
        int length = recyclerView.visibleItemInfos.size();
        for (int index = 0; index < length; index++) {
            HwRecyclerView.DeleteItemInfo itemInfo = recyclerView.visibleItemInfos.get(index);
            if (itemInfo.isInOverlay) {
                HwRecyclerView.AnimDrawable animDrawable = itemInfo.animDrawable;
                if (animDrawable != null) {
                    animDrawable.setAlpha(alpha);
                } else {
                    Log.w("HwRecyclerView", "startDisappearAnimator: onAnimationUpdate: mAnimDrawable is null.");
                }
            }
        }
    }
}
