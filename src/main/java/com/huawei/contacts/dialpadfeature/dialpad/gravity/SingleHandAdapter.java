package com.huawei.contacts.dialpadfeature.dialpad.gravity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Moves the dial pad to one side in single-hand mode: it narrows the dial pad and slides it to the
 * left or the right, and tells its listener when the move starts and ends.
 */
public class SingleHandAdapter {
    private static final long DURATION_MS = 250L;

    private AnimatorListener mAnimatorListener;
    private GravityView mGravityView;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float mTranslationX;

    /**
     * Told when a move starts and ends.
     */
    public interface AnimatorListener {
        void onAnimatorStart(ObjectAnimator animator);

        void onAnimatorEnd(ObjectAnimator animator);
    }

    public SingleHandAdapter(Context context) {
    }

    public void setAnimatorListener(AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /**
     * The views single-hand mode moves: the dial pad; the side views and the parent stay.
     */
    public void setAnimatedViews(RelativeLayout rightHandLayout, RelativeLayout leftHandLayout, GravityView gravityView,
            FrameLayout parent) {
        mGravityView = gravityView;
    }

    /**
     * The dial pad's size and its move to the side for the next animation.
     */
    public void initAnimatorSet(int width, int height, float translationX) {
        mWidth = width;
        mHeight = height;
        mTranslationX = translationX;
    }

    /**
     * Resizes the dial pad (when isResize) and moves it to the side of the hand mode.
     *
     * @param handMode 0 none, 1 left, 2 right
     * @param isPlayAnimation false moves it at once
     */
    public void startAnimatorUpdateView(boolean isResize, int handMode, boolean isPlayAnimation) {
        if (mGravityView == null) {
            return;
        }
        if (isResize && mGravityView.getLayoutParams() != null) {
            mGravityView.getLayoutParams().width = mWidth;
            mGravityView.getLayoutParams().height = mHeight;
            mGravityView.requestLayout();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mGravityView, View.TRANSLATION_X,
                handMode == 0 ? 0 : mTranslationX);
        animator.setDuration(isPlayAnimation ? DURATION_MS : 0L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimatorStart(animator);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorListener != null) {
                    mAnimatorListener.onAnimatorEnd(animator);
                }
            }
        });
        animator.start();
    }
}
