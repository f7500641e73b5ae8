/*
 * Fades a bitmap drawable by applying each integer animated value as its alpha, then invalidates
 * the parent so the change is redrawn.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

class ImageAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BitmapDrawable mDrawable;
    final ViewParent mParent;
    final HwDefaultItemAnimator itemAnimator;

    ImageAlphaUpdateListener(HwDefaultItemAnimator itemAnimator, BitmapDrawable drawable, ViewParent parent) {
        this.itemAnimator = itemAnimator;
        mDrawable = drawable;
        mParent = parent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == null) {
            Log.e("DefaultItemAnimator", "animateMoveImplPre: onAnimationUpdate: animation is null");
            return;
        }
        Object value = valueAnimator.getAnimatedValue();
        // Non-Integer values are ignored. The parent must be a ViewGroup, since it is cast to one
        // for the redraw.
        if (value instanceof Integer) {
            mDrawable.setAlpha((Integer) value);
            ((ViewGroup)mParent).invalidate();
        }
    }
}
