/*
 * Stand-in for the Huawei framework class huawei.android.view.HwSearchAnimationUtils, which no registry
 * serves: the animations of a search box below the app bar. Opening collapses the app bar, hides the
 * box's holder and fades in the mask and the collapse button; cancelling does the reverse.
 */
package huawei.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import huawei.android.widget.appbar.HwExpandedAppbarController;

public class HwSearchAnimationUtils {
    private static final long DURATION = 250L;

    /** The views the animations move: the search view, the mask, the search view's holder, the collapse button. */
    public static class AnimationParams {
        final View mSearchView;
        final View mMask;
        final View mSearchViewHolder;
        final View mCollapseButton;

        public AnimationParams(View searchView, View mask, View searchViewHolder, View collapseButton) {
            mSearchView = searchView;
            mMask = mask;
            mSearchViewHolder = searchViewHolder;
            mCollapseButton = collapseButton;
        }
    }

    public static Animator getBelowAppBarOpenAnimator(HwExpandedAppbarController controller, AnimationParams params) {
        return animator(controller, params, true);
    }

    public static Animator getBelowAppBarCancelAnimator(HwExpandedAppbarController controller,
            AnimationParams params) {
        return animator(controller, params, false);
    }

    static Animator animator(HwExpandedAppbarController controller, AnimationParams params, boolean open) {
        float to = open ? 1f : 0f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(params.mMask, View.ALPHA, 1f - to, to),
                ObjectAnimator.ofFloat(params.mCollapseButton, View.ALPHA, 1f - to, to));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                params.mMask.setVisibility(View.VISIBLE);
                params.mCollapseButton.setVisibility(View.VISIBLE);
                if (controller != null) {
                    controller.setExpanded(!open, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setOpen(params, open);
            }
        });
        return set;
    }

    static void setOpen(AnimationParams params, boolean open) {
        params.mMask.setAlpha(1f);
        params.mCollapseButton.setAlpha(1f);
        params.mMask.setVisibility(open ? View.VISIBLE : View.GONE);
        params.mCollapseButton.setVisibility(open ? View.VISIBLE : View.GONE);
        params.mSearchViewHolder.setVisibility(open ? View.GONE : View.VISIBLE);
    }
}
