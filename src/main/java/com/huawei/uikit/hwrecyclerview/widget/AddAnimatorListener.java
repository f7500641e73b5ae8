/*
 * Listens to an item's add animation and keeps the owning HwDefaultItemAnimator informed. Start is
 * reported as an add starting, and a cancel forces the view fully opaque. On end the listener
 * detaches, the add is reported finished, the holder is dropped from addAnimations, and the
 * animator checks whether every animation is done.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

class AddAnimatorListener extends AnimatorListenerAdapter {
    final RecyclerView.ViewHolder viewHolder;
    final View view;
    final ViewPropertyAnimator viewPropertyAnimator;
    final HwDefaultItemAnimator itemAnimator;

    AddAnimatorListener(HwDefaultItemAnimator itemAnimator, RecyclerView.ViewHolder viewHolder,
        View view, ViewPropertyAnimator viewPropertyAnimator) {
        this.itemAnimator = itemAnimator;
        this.viewHolder = viewHolder;
        this.view = view;
        this.viewPropertyAnimator = viewPropertyAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        itemAnimator.dispatchAddStarting(viewHolder);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancel can leave the view partway through its fade, so alpha is forced to 1;
        // onAnimationEnd still follows and does the bookkeeping.
        view.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        viewPropertyAnimator.setListener(null);
        itemAnimator.dispatchAddFinished(viewHolder);
        // The holder leaves addAnimations before dispatchFinishedWhenDone, so that check no longer
        // counts it as running.
        itemAnimator.addAnimations.remove(viewHolder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
