/*
 * Moves display safe insets onto registered views, either by enlarging left and right margins or
 * by replacing padding. Each view is recorded once with its margins or padding as they were when
 * it was added, and those recorded values act as the baseline that later updates grow from or
 * return to. shareSafeInsets walks the views and asks the insets object for a layout pass only
 * when some view changed, while a configuration change puts margin-shared views back to their
 * baseline margins. The map of views is plain state with no locking.
 */
package com.huawei.uikit.hwwidgetsafeinsets.widget;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import huawei.android.widget.HwSafeInsetsShareable;

import java.util.HashMap;
import java.util.Map;

/**
 * A class used to share safe insets
 */
public class HwSafeInsetsShareImpl implements HwSafeInsetsShareable {

    /**
     * View is shared by margin
     */
    private static final int MODE_MARGIN = 1;

    /**
     * View is shared by padding
     */
    private static final int MODE_PADDING = 2;

    /**
     * collection for storing shared Views
     */
    private Map<View, SharedViewState> sharedViews = new HashMap<View, SharedViewState>();

    /*
     * {@inheritDoc}
     */
    @Override
    public void addSharedView(View view, int mode) {
        // Null views and views already present are ignored, so a view's baseline is fixed on its
        // first addition and a second call with another mode changes nothing.
        if (view != null && !sharedViews.containsKey(view)) {
            SharedViewState sharedViewState = new SharedViewState(view, mode);
            sharedViews.put(view, sharedViewState);
        }
    }

    /**
     * The new configuration is not read; margins simply return to their baseline so the next share
     * starts again from the original values, and padding is left as it is.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        restoreAllMargins();
    }

    /**
     * One layout request is posted after the loop rather than one per view; if no view changed,
     * none is posted.
     */
    public void shareSafeInsets(@NonNull HwWidgetSafeInsets safeInsets) {
        boolean updateMarginFlag = false;
        for (SharedViewState sharedViewState : sharedViews.values()) {
            boolean insetsChangedFlag = updateSharedView(sharedViewState, safeInsets);
            if (insetsChangedFlag) {
                updateMarginFlag = true;
            }
        }

        if (updateMarginFlag) {
            safeInsets.postRequestLayout();
        }
    }

    /**
     * Updates only the given view and posts no layout request, so the caller must trigger layout;
     * a view never added is skipped.
     */
    public void shareSafeInsets(@NonNull View view, @NonNull HwWidgetSafeInsets safeinsets) {
        SharedViewState sharedViewState = sharedViews.get(view);
        if (sharedViewState != null) {
            updateSharedView(sharedViewState, safeinsets);
        }
    }

    /**
     * Returns whether the view's margins or padding were changed, which drives the layout request
     * in the loop above.
     */
    private boolean updateSharedView(@NonNull SharedViewState viewState, @NonNull HwWidgetSafeInsets safeInsets) {
        switch (viewState.mode) {
            case MODE_PADDING:
                return applyPaddingInsets(viewState, safeInsets);
            case MODE_MARGIN:
                return applyMarginInsets(viewState, safeInsets);
            default:
                return false;
        }
    }

    private boolean applyMarginInsets(SharedViewState viewState, HwWidgetSafeInsets safeInsets) {
        boolean insetsChanged = false;
        View targetView = viewState.view;
        // A view with zero width or height is skipped and reports no change, so margins are only
        // adjusted once the view has a size.
        if (targetView.getWidth() == 0 || targetView.getHeight() == 0) {
            return false;
        }
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams newLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            Rect hwInsets = safeInsets.getSafeInsets();
            Rect originInsets = viewState.targetInsets;
            Rect currentInsets = safeInsets.getDisplaySafeInsets(targetView, originInsets);
            Rect lastInsets = getMarginRect(targetView);
            // When neither side has an inset, both side margins return to the baseline, but only
            // if any of the four margins differs from it, which avoids needless layout.
            if (hwInsets.left == 0 && hwInsets.right == 0) {
                if (!originInsets.equals(lastInsets)) {
                    newLayoutParams.leftMargin = originInsets.left;
                    newLayoutParams.rightMargin = originInsets.right;
                    insetsChanged = true;
                }
            } else {
                if (hwInsets.left > 0) {
                    // Margins only grow here: with a baseline left of 16, a returned left of 96
                    // and a current margin of 16, leftMargin becomes 96; a later call returning 96
                    // again changes nothing.
                    if (currentInsets.left > lastInsets.left) {
                        newLayoutParams.leftMargin = currentInsets.left;
                        insetsChanged = true;
                    }
                } else if (lastInsets.left > originInsets.left) {
                    newLayoutParams.leftMargin = originInsets.left;
                    insetsChanged = true;
                }
                if (hwInsets.right > 0) {
                    if (currentInsets.right > lastInsets.right) {
                        newLayoutParams.rightMargin = currentInsets.right;
                        insetsChanged = true;
                    }
                } else if (lastInsets.right > originInsets.right) {
                    newLayoutParams.rightMargin = originInsets.right;
                    insetsChanged = true;
                }
            }
            // Layout params are set again only on change, since editing the fields alone does not
            // prompt the view to re-layout.
            if (insetsChanged) {
                targetView.setLayoutParams(newLayoutParams);
            }
        }
        return insetsChanged;
    }

    private boolean applyPaddingInsets(SharedViewState viewState, HwWidgetSafeInsets safeInsets) {
        View targetView = viewState.view;
        Rect originInsets = viewState.targetInsets;
        Rect expectInsets = safeInsets.getDisplaySafeInsets(targetView, originInsets);
        Rect lastInsets = getPaddingRect(targetView);

        boolean insetsChanged = false;
        // Padding is replaced on all four sides whenever the expected rect differs from the
        // current padding, so unlike margins it can shrink as well as grow.
        if (!expectInsets.equals(lastInsets)) {
            targetView.setPadding(expectInsets.left, expectInsets.top, expectInsets.right, expectInsets.bottom);
            insetsChanged = true;
        }

        return insetsChanged;
    }

    private void restoreAllMargins() {
        for (SharedViewState sharedViewState : sharedViews.values()) {
            restoreMargins(sharedViewState);
        }
    }

    /**
     * Sets only left and right margins, the sides that margin sharing changes; top and bottom stay
     * as they are.
     */
    private void restoreMargins(SharedViewState viewState) {
        // padding-shared views keep their padding in targetInsets, not margins
        if (viewState.mode != MODE_MARGIN) {
            return;
        }
        View targetView = viewState.view;
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams newLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            Rect originInsets = viewState.targetInsets;
            newLayoutParams.leftMargin = originInsets.left;
            newLayoutParams.rightMargin = originInsets.right;
            targetView.setLayoutParams(newLayoutParams);
        }
    }

    /**
     * Views without margin layout params give an all-zero rect, which then serves as their
     * baseline.
     */
    private Rect getMarginRect(View sharedView) {
        Rect rect = new Rect();
        ViewGroup.LayoutParams lp = sharedView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            rect.set(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin);
        }
        return rect;
    }

    private Rect getPaddingRect(View sharedView) {
        Rect resultRect = new Rect();
        if (sharedView != null) {
            resultRect.set(sharedView.getPaddingLeft(), sharedView.getPaddingTop(), sharedView.getPaddingRight(),
                    sharedView.getPaddingBottom());
        }
        return resultRect;
    }

    /**
     * Inner class so it can use the outer mode constants and rect helpers; one instance per shared
     * view holds the view, its mode and its baseline rect.
     */
    class SharedViewState {
        View view;

        int mode = MODE_MARGIN;

        Rect targetInsets = new Rect();

        SharedViewState(View sharedView, int sharedMode) {
            this.view = sharedView;
            // Any mode other than padding leaves the margin default in place.
            if (sharedMode == MODE_PADDING) {
                this.mode = sharedMode;
            }
            initInsets();
        }

        /**
         * Reads the baseline from the view's current padding or margins, so adding a view before
         * its layout params are set records a zero baseline.
         */
        private void initInsets() {
            View targetView = this.view;
            if (mode == MODE_PADDING) {
                targetInsets.set(getPaddingRect(targetView));
            } else {
                targetInsets.set(getMarginRect(targetView));
            }
        }
    }

}
