/*
 * Stretches the buttons under a swipeable row when the row is dragged past its open position,
 * spreading the extra distance over the gaps around those buttons. A drag listener registered in
 * the constructor drives everything: on the first usable drag it measures the bottom view and
 * records each gap between its children, then on every drag it recomputes the gaps and lays the
 * children out again. The outer gap on the drag side grows by a fixed one sixth of the extra
 * distance, while the rest is shared out in proportion to each gap's original size. setDragEdge
 * must be called before the first drag, since both the measuring and the edge filter read it.
 */
package com.huawei.contact.util;

import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.hap.CommonUtilMethods;

import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * @Description : Helper for SwipeLayout animation
 */
public class SwipeLayoutAnimationHelper {
    private SwipeLayout mSwipeLayout;
    private View mSurfaceView;
    private View mCurrentBottomView;
    private int mCloseLimit;
    private int mOpenLimit;
    private int mDragDistance;
    private List<View> mItemViews = new ArrayList<>();
    /**
     * One entry per gap, the space before each child plus the trailing space after the last, so it
     * holds one more entry than mItemViews.
     */
    private List<Integer> mOriginMargins = new ArrayList<>();
    /**
     * Same layout as mOriginMargins, holding the stretched gaps for the current drag.
     */
    private List<Float> mCurrentMargins = new ArrayList<>();
    /**
     * Sum of all original gaps minus the fixed-growth gap; it is the denominator for proportional
     * growth.
     */
    private int mAllItemMargin;
    /**
     * Index of the gap that grows by a fixed share, paired with mDelItemViewIndex for the child
     * beside it.
     */
    private int mDelMarginIndex;
    private int mDelItemViewIndex;
    private boolean mIsRTLMode = false;
    private boolean mIsInitialized = false;
    private SwipeLayout.DragEdge mDragEdge;

    private SwipeLayout.OnDragListener mOnDragListener = new SwipeLayout.OnDragListener() {
        @Override
        public void onDrag(float fraction, SwipeLayout.Status status, boolean isSelected) {
            // If the surface or bottom view is still null, initialization returns early and is
            // retried on the next drag. It runs before the edge check, so it uses whatever edge
            // was set at that moment.
            if (isNeedInit()) {
                initLimitStatus();
            }

            if (mSwipeLayout.getDragEdge() != mDragEdge) {
                return;
            }

            // Example: width 1000, no padding, drag distance 300 and a right edge give an open
            // limit of 700; a fraction of 0.65 gives currentLeft 650 and a drag value of 50.
            int currentLeft = (int) (mSwipeLayout.getMeasuredWidth() * fraction);
            int dragValue = Math.abs(currentLeft - mOpenLimit);
            // Statuses mapped to 0, 1 or 2 force the drag value to zero, which restores every gap
            // to its original size; only Viscous, Limit and Full stretch the gaps.
            if (getValue(status) <= 2) {
                dragValue = 0;
            }
            computeViscousItemMargin(dragValue, mCurrentMargins);
            updateItemsPosition();
        }
    };

    public SwipeLayoutAnimationHelper(SwipeLayout swipeLayout) {
        mSwipeLayout = swipeLayout;
        mSwipeLayout.addOnDragListener(mOnDragListener);
    }

    private boolean isNeedInit() {
        return !mIsInitialized;
    }

    /**
     * Numbers the statuses so onDrag can test a range; any status not listed maps to 0.
     */
    private int getValue(SwipeLayout.Status status) {
        int statusValue = 0;
        switch (status) {
            case Middle:
                statusValue = 1;
                break;
            case Open:
                statusValue = 2;
                break;
            case Viscous:
                statusValue = 3;
                break;
            case Limit:
                statusValue = 4;
                break;
            case Full:
                statusValue = 5;
                break;
            default:
                break;
        }
        return statusValue;
    }

    /**
     * Set swipeLayout drag direction
     *
     * @param dragEdge drag direction
     */
    public void setDragEdge(SwipeLayout.DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    private void initLimitStatus() {
        mSurfaceView = mSwipeLayout.getSurfaceView();
        mCurrentBottomView = mSwipeLayout.getCurrentBottomView();
        mDragDistance = mSwipeLayout.getDragDistance();
        if (mSurfaceView == null || mCurrentBottomView == null) {
            return;
        }

        // The open limit sits one drag distance inward from the closed edge on the side being
        // dragged.
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            mCloseLimit = mSwipeLayout.getMeasuredWidth() - mSwipeLayout.getPaddingRight();
            mOpenLimit = mCloseLimit - mDragDistance;
        } else {
            mCloseLimit = mSwipeLayout.getPaddingLeft();
            mOpenLimit = mCloseLimit + mDragDistance;
        }
        mIsRTLMode = CommonUtilMethods.isLayoutRTL();

        // Order matters: children are collected before gaps are measured, and gaps before the
        // fixed-growth index is chosen, since that index depends on both list sizes.
        initItemView();
        initItemLimit();
        // Set only after a full measurement, so the lists are filled once.
        mIsInitialized = true;
    }

    /**
     * Returns empty when the bottom view is not a ViewGroup or the index is past the last child,
     * which makes initItemLimit skip the subtraction.
     */
    private Optional<View> getDelView(int index) {
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return Optional.empty();
        }

        ViewGroup rawViewGroup = (ViewGroup) mCurrentBottomView;
        int childCount = rawViewGroup.getChildCount();
        if (index >= childCount) {
            return Optional.empty();
        }
        return Optional.of(rawViewGroup.getChildAt(index));
    }

    private void initItemView() {
        if (!(mCurrentBottomView instanceof ViewGroup)) {
            return;
        }
        ViewGroup rawViewGroup = (ViewGroup) mCurrentBottomView;
        int childCount = rawViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = rawViewGroup.getChildAt(i);
            mItemViews.add(item);
        }
    }

    private static <T> Optional<T> getValueFromList(List<T> list, int index) {
        if (list == null || list.size() == 0 || index < 0 || index >= list.size()) {
            return Optional.empty();
        }
        return Optional.ofNullable(list.get(index));
    }

    private void initItemLimit() {
        initOriginMargin();
        updateDelItemIndex();

        Optional<View> delView = getDelView(mDelItemViewIndex);
        if (!delView.isPresent()) {
            return;
        }

        getValueFromList(mOriginMargins, mDelMarginIndex).ifPresent(margin -> mAllItemMargin -= margin);
    }

    private void initOriginMargin() {
        int pre = 0;
        int cur;

        // Left-to-right gaps start at the left edge: the first is the first child's left, each
        // next one is the space after the previous child's right, and the last runs to the bottom
        // view's width. Example: width 300 with children at 10..100 and 120..280 gives gaps 10, 20
        // and 20.
        if (!mIsRTLMode) {
            pre = 0;
            for (View v : mItemViews) {
                cur = v.getLeft();
                int margin = cur - pre;
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);
                pre = v.getRight();
            }
            int lastMargin = mCurrentBottomView.getWidth() - pre;
            mOriginMargins.add(lastMargin);
            mCurrentMargins.add((float) lastMargin);
            mAllItemMargin += lastMargin;
        } else {
            // Mirrored layout: gaps are measured leftward from the right edge, so index 0 is the
            // rightmost gap and the last entry is the child-free space at the left.
            pre = mCurrentBottomView.getWidth();
            for (View v : mItemViews) {
                cur = v.getRight();
                int margin = pre - cur;
                mAllItemMargin += margin;
                mOriginMargins.add(margin);
                mCurrentMargins.add((float) margin);
                pre = v.getLeft();
            }
            int lastMargin = pre;
            mOriginMargins.add(lastMargin);
            mCurrentMargins.add((float) lastMargin);
            mAllItemMargin += lastMargin;
        }
    }

    private void updateDelItemIndex() {
        // The fixed-growth gap is the outermost one on the dragged side: for a right edge that is
        // the rightmost gap, the last entry in left-to-right mode and the first in RTL, and the
        // reverse for a left edge.
        if (mIsRTLMode) {
            if (mDragEdge == SwipeLayout.DragEdge.Right) {
                mDelMarginIndex = 0;
                mDelItemViewIndex = 0;
            } else {
                mDelMarginIndex = mOriginMargins.size() - 1;
                mDelItemViewIndex = mItemViews.size() - 1;
            }
            return;
        }
        if (mDragEdge == SwipeLayout.DragEdge.Right) {
            mDelMarginIndex = mOriginMargins.size() - 1;
            mDelItemViewIndex = mItemViews.size() - 1;
        } else {
            mDelMarginIndex = 0;
            mDelItemViewIndex = 0;
        }
    }

    private void computeViscousItemMargin(int dragValue, List<Float> currentMargins) {
        // Example: gaps 10, 20 and 20 with the last one fixed give mAllItemMargin 30; a drag value
        // of 60 adds 10 to the fixed gap and shares the other 50 as 10/30 and 20/30 of it, giving
        // 26.7, 53.3 and 30, a total growth of 60.
        float delItemMarginValue = dragValue / 6.0f;
        float otherMarginGrowthValue;
        for (int i = 0; i < mOriginMargins.size(); i++) {
            float originMargin = mOriginMargins.get(i);
            if (i == mDelMarginIndex) {
                // item closed to bottom need fix growth size instead of proportion
                otherMarginGrowthValue = originMargin + delItemMarginValue;
                currentMargins.set(i, otherMarginGrowthValue);
            } else {
                otherMarginGrowthValue = originMargin / mAllItemMargin * (dragValue - delItemMarginValue) + originMargin;
                currentMargins.set(i, otherMarginGrowthValue);
            }
        }
    }

    private void updateItemsPosition() {
        // Children are placed one after another from the right edge, each pushed left by its
        // stretched gap; the running boundary stays a float so rounding errors do not add up. The
        // trailing gap is never applied and is simply the space that remains.
        if (mIsRTLMode) {
            float leftDownBoundary = mCurrentBottomView.getWidth();
            for (int i = 0; i < mItemViews.size(); i++) {
                View item = mItemViews.get(i);
                float margin = mCurrentMargins.get(i);
                float leftPos = leftDownBoundary - margin;
                // Adding 0.5 before truncating rounds a non-negative position to the nearest
                // pixel.
                int left = (int) (leftPos + 0.5f);
                int right = left - item.getWidth();
                item.layout(right, item.getTop(), left, item.getBottom());
                leftDownBoundary = leftPos - item.getWidth();
            }
        } else {
            // Same placement from the left edge: each child starts its stretched gap after the
            // previous child's unrounded right side.
            float rightTopBoundary = 0;
            for (int i = 0; i < mItemViews.size(); i++) {
                View item = mItemViews.get(i);
                float margin = mCurrentMargins.get(i);
                float leftPos = rightTopBoundary + margin;
                int left = (int) (leftPos + 0.5f);
                int right = left + item.getWidth();
                item.layout(left, item.getTop(), right, item.getBottom());
                rightTopBoundary = leftPos + item.getWidth();
            }
        }
    }

    /**
     * Close the SwipeLayout and restore the alpha and scale of the item views
     */
    public void resetSwipeLayoutStatus() {
        // Closes the row with animation and restores alpha and scale on the children; their
        // positions are not reset here and are laid out again on the next drag.
        if (mSwipeLayout != null) {
            mSwipeLayout.close(true);
            for (View view : mItemViews) {
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
        }
    }
}
