/*
 * Tracks an item's remove animation for HwDefaultItemAnimator and shares its pendingRemoveAnimator
 * field. Start reports the remove as starting. Cancel also cancels the paired animator and any
 * pending remove animator, then clears the field. End clears the field, detaches the listener,
 * restores alpha and scale to 1, reports the remove finished, drops the holder from
 * removeAnimations, and lets the item animator check for overall completion.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class RemoveAnimatorListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder viewHolder;
    final Animator animator;
    final ViewPropertyAnimator viewPropertyAnimator;
    final View view;
    final HwDefaultItemAnimator itemAnimator;

    RemoveAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder viewHolder,
        Animator animator, ViewPropertyAnimator viewPropertyAnimator, View view) {
        this.itemAnimator = itemAnimator;
        this.viewHolder = viewHolder;
        this.animator = animator;
        this.viewPropertyAnimator = viewPropertyAnimator;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator cancelAnimator) {
        // Cancelling the view animation also stops the paired animator, so the two do not keep
        // running apart.
        animator.cancel();
        if (itemAnimator.pendingRemoveAnimator != null) {
            itemAnimator.pendingRemoveAnimator.cancel();
            itemAnimator.pendingRemoveAnimator = null;
        }
    }

    @Override
    public void onAnimationEnd(Animator endAnimator) {
        // Cleared on every end, including one after a cancel, so a finished remove leaves no
        // pending animator behind.
        itemAnimator.pendingRemoveAnimator = null;
        viewPropertyAnimator.setListener(null);
        // The fade and scale are undone so the view is back at full size and opacity once the
        // remove completes.
        view.setAlpha(1.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        itemAnimator.dispatchRemoveFinished(viewHolder);
        itemAnimator.removeAnimations.remove(viewHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        itemAnimator.dispatchRemoveStarting(viewHolder);
    }
}
