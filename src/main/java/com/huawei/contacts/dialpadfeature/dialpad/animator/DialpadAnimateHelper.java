package com.huawei.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.huawei.contacts.dialpadfeature.dialpad.DialerView;

/**
 * Slides the search list when the dial pad shows or hides: the list moves down by the header's
 * height while the pad shows, and back up when it hides.
 */
public class DialpadAnimateHelper {
    private static final long DURATION_MS = 200L;

    private View mListContainer;
    private DialpadAnimatorListener mListener;
    private ObjectAnimator mAnimator;
    private int mTranslateHeight;

    /**
     * Told when a slide starts and ends.
     */
    public interface DialpadAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * The list the slides move.
     */
    public void initView(Activity activity, DialerView dialerView, View listContainer) {
        mListContainer = listContainer;
    }

    public void setListener(DialpadAnimatorListener listener) {
        mListener = listener;
    }

    /**
     * How far the list moves.
     */
    public void setTranslateHeight(int translateHeight) {
        mTranslateHeight = translateHeight;
    }

    /**
     * Whether a slide can play: there is a list and no slide plays.
     */
    public boolean isCanPlay() {
        return mListContainer != null && (mAnimator == null || !mAnimator.isRunning());
    }

    /**
     * Slides the list for the dial pad showing or hiding.
     */
    public void play(boolean isShowDialpad) {
        if (!isCanPlay()) {
            return;
        }
        float from = isShowDialpad ? -mTranslateHeight : 0f;
        float to = isShowDialpad ? 0f : -mTranslateHeight;
        mAnimator = ObjectAnimator.ofFloat(mListContainer, View.TRANSLATION_Y, from, to);
        mAnimator.setDuration(DURATION_MS);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListContainer.setTranslationY(0f);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Stops a slide and puts the list back in place.
     */
    public void reset() {
        cancel();
        if (mListContainer != null) {
            mListContainer.setTranslationY(0f);
        }
    }
}
