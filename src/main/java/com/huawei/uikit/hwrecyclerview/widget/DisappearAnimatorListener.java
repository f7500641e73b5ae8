/*
 * When the disappear animation ends, each overlaid item's snapshot drawable is removed from its
 * overlay and its overlay flag is cleared. HwRecyclerView then ends the delete animation and
 * reports through deleteCallback. The result is true after cleanup, or false when there is no
 * visible-item list. In both paths finishDeleteAnimation runs before notifyResult.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.ViewGroupOverlay;

class DisappearAnimatorListener extends AnimatorListenerAdapter {
    final HwRecyclerView recyclerView;

    DisappearAnimatorListener(HwRecyclerView hwRecyclerView) {
        this.recyclerView = hwRecyclerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // With no list there is nothing to clean up, but the delete is still closed so the caller
        // gets a result.
        if (recyclerView.visibleItemInfos == null) {
            Log.e("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mVisibleItemInfos is null");
            recyclerView.finishDeleteAnimation();
            recyclerView.deleteCallback.notifyResult(false);
            return;
        }
        int length = recyclerView.visibleItemInfos.size();
        for (int index = 0; index < length; index++) {
            HwRecyclerView.DeleteItemInfo itemInfo = recyclerView.visibleItemInfos.get(index);
            // Take the snapshot drawables of animated items back out of the overlay.
            if (itemInfo.isInOverlay) {
                ViewGroupOverlay viewOverlay = itemInfo.viewOverlay;
                HwRecyclerView.AnimDrawable animDrawable = itemInfo.animDrawable;
                if (viewOverlay != null && animDrawable != null) {
                    viewOverlay.remove(animDrawable);
                } else {
                    Log.w("HwRecyclerView", "getDisappearAnimatorListener: onAnimationEnd: mViewOverlay/mAnimDrawable is null.");
                }
                // The flag is cleared even when removal was skipped, so the item is no longer
                // treated as overlaid.
                itemInfo.isInOverlay = false;
            }
        }
        recyclerView.finishDeleteAnimation();
        recyclerView.deleteCallback.notifyResult(true);
    }
}
