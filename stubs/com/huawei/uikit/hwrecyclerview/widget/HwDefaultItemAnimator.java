/*
 * Stand-in for com.huawei.uikit.hwrecyclerview.widget.HwDefaultItemAnimator of Huawei's UI kit, which
 * no registry serves: the item animator of HwRecyclerView. Added rows fade in; removed rows fade out
 * and shrink, and while HwRecyclerView deletes rows with an animation, the first removal asks it for
 * the fading of the deleted rows' pictures (ItemDeleteCallBack), which runs beside the removals. Moves
 * and changes land at once.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class HwDefaultItemAnimator extends SimpleItemAnimator {
    private static final float REMOVED_SCALE = 0.9f;

    /** Gives the animation of a pending delete, or null when it is already over. */
    interface ItemDeleteCallBack {
        Animator playDisappearAnimator();
    }

    final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    Animator pendingRemoveAnimator;

    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private ItemDeleteCallBack mItemDeleteCallBack;

    void setItemDeleteCallBack(ItemDeleteCallBack callBack) {
        mItemDeleteCallBack = callBack;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (mItemDeleteCallBack != null) {
            pendingRemoveAnimator = mItemDeleteCallBack.playDisappearAnimator();
        }
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        holder.itemView.setTranslationX(0f);
        holder.itemView.setTranslationY(0f);
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        if (pendingRemoveAnimator != null && !pendingRemoveAnimator.isStarted()) {
            pendingRemoveAnimator.start();
        }
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            View view = holder.itemView;
            ViewPropertyAnimator fade = view.animate();
            Animator shrink = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, REMOVED_SCALE),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, REMOVED_SCALE)).setDuration(getRemoveDuration());
            removeAnimations.add(holder);
            // The shrink starts first so that in the last frame it ends before the fade, whose end
            // puts the scale back for the recycled view.
            shrink.start();
            fade.setDuration(getRemoveDuration()).alpha(0f)
                    .setListener(new RemoveAnimatorListener(this, holder, shrink, fade, view)).start();
        }
        mPendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : mPendingAdditions) {
            View view = holder.itemView;
            ViewPropertyAnimator fade = view.animate();
            addAnimations.add(holder);
            fade.setDuration(getAddDuration()).alpha(1f)
                    .setListener(new AddAnimatorListener(this, holder, view, fade)).start();
        }
        mPendingAdditions.clear();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (mPendingRemovals.remove(holder)) {
            holder.itemView.setAlpha(1f);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            holder.itemView.setAlpha(1f);
            dispatchAddFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
            holder.itemView.animate().cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(addAnimations)) {
            holder.itemView.animate().cancel();
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty();
    }

    /** Tells the list that all animations are over, once none is left. */
    void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
