package com.android.contacts.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

/**
 * SIM card in contacts detail
 */
public abstract class AbstractExpandableViewAdapter {

    /**
     * Animation used to show/hide other lines in contacts detail
     */
    public static class ExpandCollapseAnimation extends Animation {
        private static final String TAG = "ExpandCollapseAnimation";

        /**
         * The view which need to be animated
         */
        private View mAnimatedView;
        /**
         * The height of the mAnimatedView
         */
        private int mEndHeight;
        private LinearLayout.LayoutParams mLayoutParams;

        private int mType;

        /**
         * Constructor
         *
         * @param view the view which need to be animated
         * @param type the type of animation, 0 to expand the view, any other value to collapse it
         */
        public ExpandCollapseAnimation(View view, int type) {
            this.mAnimatedView = view;
            // The height is read once, at construction. A view that has not been measured yet
            // reports 0, so the fixed row height is used instead.
            this.mEndHeight = mAnimatedView.getMeasuredHeight();
            if (mEndHeight == 0) {
                // measured height of xml layout is 0 in reality  .
                mEndHeight = mAnimatedView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.detail_sim_line_item_height);
            }
            // This cast needs the view's parent to be a LinearLayout. Any other LayoutParams type
            // throws ClassCastException.
            mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            mType = type;
            // Expanding starts with the bottom margin at minus the full height, so the view is
            // pulled up and hidden. Collapsing starts at zero.
            mLayoutParams.bottomMargin = mType == 0 ? -mEndHeight
                    : 0;
            view.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                // With mEndHeight 120 and interpolatedTime 0.25, expanding gives -120 + 30 = -90
                // and collapsing gives -30.
                mLayoutParams.bottomMargin = mType == 0 ? -mEndHeight
                        + (int) (mEndHeight * interpolatedTime)
                        : -(int) (mEndHeight * interpolatedTime);
                HwLog.d(TAG, false, "anim height: %f. ", mLayoutParams.bottomMargin);
                mAnimatedView.requestLayout();
            } else if (mType == 0) {
                mLayoutParams.bottomMargin = 0;
                mAnimatedView.requestLayout();
            } else {
                mLayoutParams.bottomMargin = -mEndHeight;
                // At the end of a collapse the view is set to GONE, so it takes no space even if
                // its margin is changed later.
                mAnimatedView.setVisibility(View.GONE);
                mAnimatedView.requestLayout();
            }
        }
    }

    /**
     * create an Animation.
     * @param view the view which need to be animated
     * @param type the type of animation, 0 to expand the view, any other value to collapse it
     */
    public static void animateView(View view, int type) {
        // Duration in milliseconds.
        final int sDuration = 280;
        Animation anim = new ExpandCollapseAnimation(view, type);
        anim.setDuration(sDuration);
        view.startAnimation(anim);
    }

}
