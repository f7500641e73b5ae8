/*
 * Supplies the item animator's delete step. When asked for a disappear animation, it checks the
 * recycler view's delete state and the list of deleted items. It then moves the drawable of each
 * fully transparent, not-yet-removed item onto that item's overlay. Finally it either hands back
 * the view's delete animator or clears the delete state and reports the result at once.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroupOverlay;

import java.util.List;

class DeleteAnimatorCallback implements HwDefaultItemAnimator.ItemDeleteCallBack {
    final HwRecyclerView recyclerView;
    final HwDefaultItemAnimator itemAnimator;
    final List deleteItemInfos;

    DeleteAnimatorCallback(HwRecyclerView recyclerView, HwDefaultItemAnimator itemAnimator,
            List deleteItemInfos) {
        this.recyclerView = recyclerView;
        this.itemAnimator = itemAnimator;
        this.deleteItemInfos = deleteItemInfos;
    }

    @Override
    public Animator playDisappearAnimator() {
        // Detaches this callback from the animator first, whichever of the branches below then
        // runs.
        itemAnimator.setItemDeleteCallBack(null);
        Animator animator = null;
        // A negative last visible position or an empty list both end the delete immediately,
        // reported as a failure with a null animator.
        if (recyclerView.lastVisiblePosForDelete < 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: mLastVisiblePosForDelete is size is 0");
            recyclerView.clearDeleteState();
            recyclerView.deleteCallback.notifyResult(false);
        } else if (deleteItemInfos == null || deleteItemInfos.size() == 0) {
            Log.w("HwRecyclerView", "setDeleteAnimatorInfoCallBack: size of deleteItemInfos is 0");
            recyclerView.clearDeleteState();
            recyclerView.deleteCallback.notifyResult(false);
        } else {
            int size = deleteItemInfos.size();
            int addCount = 0;
            // 将已隐藏（透明度为0）的删除项绘制内容添加到覆盖层
            for (int i = 0; i < size; i++) {
                HwRecyclerView.DeleteItemInfo deleteItemInfo = (HwRecyclerView.DeleteItemInfo) deleteItemInfos.get(i);
                if (!deleteItemInfo.removed) {
                    View view = deleteItemInfo.view;
                    // Only views already hidden at alpha 0 get their drawable drawn on the
                    // overlay. For example, with three infos where one is removed and one still
                    // has alpha 1, addCount ends at 1.
                    if (view != null && view.getAlpha() == 0.0F) {
                        ViewGroupOverlay overlay = deleteItemInfo.overlay;
                        if (overlay != null) {
                            HwRecyclerView.DeleteItemDrawable drawable = deleteItemInfo.drawable;
                            if (drawable != null) {
                                overlay.add(drawable);
                                deleteItemInfo.added = true;
                                addCount++;
                            }
                        }
                    }
                }
            }
            // If nothing was added there is nothing to animate, so the delete finishes here and is
            // reported as a success.
            if (addCount <= 0) {
                recyclerView.clearDeleteState();
                recyclerView.deleteCallback.notifyResult(true);
            } else {
                animator = recyclerView.createDeleteAnimator();
            }
        }
        // This is null in every branch except when at least one drawable was added.
        return animator;
    }
}
