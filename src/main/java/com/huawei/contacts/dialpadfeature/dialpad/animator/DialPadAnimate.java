package com.huawei.contacts.dialpadfeature.dialpad.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.huawei.contacts.dialpadfeature.dialpad.DialerButtonView;
import com.huawei.contacts.dialpadfeature.dialpad.DialerView;
import com.huawei.contacts.dialpadfeature.dialpad.animator.transition.DialerTransition;
import com.huawei.contacts.dialpadfeature.dialpad.animator.transition.RoundDoubleRectangleTransition;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonNotchMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

/**
 * Drives the dialpad slide up and down, together with an overlay transition between the dialer
 * button and the floating action button, whose window rects it records and keeps in step with
 * layout, SIM state and configuration changes.
 */
public class DialPadAnimate {
    private static final String TAG = "DialPadAnimate";

    //系统导航栏的高度
    private int mNavigationBar;

    private boolean mIsNavigationBarExist;
    private boolean mIsInMeeTimeMagicWindow;

    // 屏幕宽度
    private int mWindowWidth;

    /**The view that keeps the dialpad board style animation. */
    private DialerTransition mLayerTopView;

    /**Record the values of the left hand layout. */
    private View mLeftHandLayout;

    /**Record the values of the left hand mode button. */
    private View mLeftHandModeButton;

    /**Record the values of the right hand layout. */
    private View mRightHandLayout;

    /**The new Dialpad Button view. */
    private View mDialerButton;

    private boolean mIsAnimationRunning;

    /* The container view that keep the dialer board and the keypad. */
    private View mDialerContainer;

    private View mDialPadKeyboard;

    private View mKeyboardBgView;

    private boolean mIsFirst = true;

    /**The floating action button of the dialer view. */
    private View mHwFab;

    private DialerButtonView mDialerButtonView;

    // Dialer button rect used when the SIM state is not 103.
    private Rect mDialerButtonRect = new Rect();

    private int mDialerContainerHeight;

    // Dialer button rects used when the SIM state is 103.
    private Rect mDialerButtonRect1 = new Rect();

    private Rect mDialerButtonRect2 = new Rect();

    private Rect mHwFabRect = new Rect();

    // Keyboard background up animation.
    private ValueAnimator mKeyboardBgAnimationUp;

    // Keyboard up animation.
    private ValueAnimator mKeyboardAnimationUp;

    // Keyboard background down animation.
    private ValueAnimator mKeyboardBgAnimationDown;

    // Keyboard down animation.
    private ValueAnimator mKeyboardAnimationDown;

    private Context mContext;

    // Dialpad relative animator types.
    private int mCurrentAnimatorType = -1;

    // Record current new dialpad button width
    private int mDialerButtonWidth;

    // Record current new dialpad button height
    private int mDialerButtonHeight;

    // SIM state for which the dialer button location was last recorded
    private int mSimStateForAnimate;

    private int mHwFabWidth;

    private int mHwFabHeight;

    // Mark if the View configuration has changed
    private boolean mIsConfigurationChanged;

    private View mDialerButton1;

    private View mDialerButton2;

    private boolean isHwFabInitializationDone;

    public DialPadAnimate(@NonNull DialerView dialerView, @NonNull DialerButtonView dialerButtonView,
            @NonNull View keyboardView, @NonNull View keyboardBgView) {
        mDialerButtonView = dialerButtonView;
        mDialPadKeyboard = keyboardView;
        mKeyboardBgView = keyboardBgView;
        mDialerView = dialerView;
    }

    /**
     * Must run before startAnimation: it sets the context, the container and the four keyboard
     * animators.
     */
    public void initAnimate(Context context, View dialerContainer) {
        mContext = context;
        mDialerContainer = dialerContainer;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(context);
        mIsInMeeTimeMagicWindow = CommonUtilMethods.isInMeeTimeMagicWindow(context);
        mNavigationBar = CommonNotchMethods.getNavigationHeight(context, true);

        prepareDialPadAnimation(context);
    }

    /**
     * Set the right hand and left hand layouts that move with the dialpad.
     *
     * @param rightHandLayout  is the right hand layout.
     * @param leftHandLayout  is the left hand layout.
     */
    public void setHandLayout(View rightHandLayout, View leftHandLayout) {
        mRightHandLayout = rightHandLayout;
        mLeftHandLayout = leftHandLayout;
    }

    /**
     * Set the left hand mode button view.
     *
     * @param leftHandMode  Is the left hand mode button view.
     */
    public void setHandModeButton(View leftHandMode) {
        mLeftHandModeButton = leftHandMode;
    }

    /**
     * Update the states of the CallButton when the animation is not running, for example
     * when the SIM card state is changed.
     */
    public void updateDialerButtonStates() {
        // Skipped while animating so the overlay's button geometry does not change mid-transition.
        if (mIsAnimationRunning) {
            return;
        }
        View tempDialerViewButton = getDialerButton();
        if (tempDialerViewButton == null || mLayerTopView == null) {
            return;
        }
        mDialerButton = tempDialerViewButton;
        setupDialerButton(mLayerTopView);
    }

    /**
     * Starts the animation of Dialpad.
     *
     * @param dialerAnimator  Is the dialpad animate set.
     * @param dialerContainerHeight  Represents the real height of the dialer container.
     * @param animationFlag  Marks the animate type, 0 moves the dialpad up and 1 moves it down.
     */
    public void startAnimation(AnimatorSet dialerAnimator, int dialerContainerHeight, int animationFlag) {
        // A start request is ignored while another animation is running.
        if (dialerAnimator == null || mIsAnimationRunning) {
            return;
        }
        mCurrentAnimatorType = animationFlag;
        dialerAnimator.addListener(new DialerButtonAnimatorListener());
        // Navigation-bar presence is re-read once, on the first start, because it can differ from
        // the value read in initAnimate.
        if (mIsFirst && (mIsNavigationBarExist != CommonNotchMethods.isNavigationBarExist(mContext))) {
            mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        }
        mIsFirst = false;
        // An unknown animation flag returns before any translation is set and before the set is
        // started.
        if (!isStartDialPadAnimationSuccess(dialerAnimator)) {
            return;
        }
        setStartStatusForAnimator(dialerContainerHeight, animationFlag);
        dialerAnimator.start();
    }


    /**
     * Update the location relative values when Configuration has been changed.
     *
     * @param newConfig  is new configuration for current orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // These flags force the dialer button (in getDialerButton) and the fab (at the next start)
        // to be measured again.
        mIsConfigurationChanged = true;
        isHwFabInitializationDone = false;
        mIsNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
        if (CommonUtilMethods.isInMeeTimeMagicWindow(mContext) || mIsInMeeTimeMagicWindow) {
            // Records the new state whenever either the old or the new state is the magic window, so
            // both entering and leaving take this branch.
            mIsInMeeTimeMagicWindow = CommonUtilMethods.isInMeeTimeMagicWindow(mContext);
            updateHwFabStatusLocation(newConfig, true, false);
        } else {
            boolean isUnfoldedState = CommonUtilMethods.isUnfoldedState();
            // Window width in px from the new configuration's dp width. It is used by the
            // fold-window check.
            mWindowWidth = ContactDpiAdapter.dip2px(mContext, newConfig.screenWidthDp);
            updateHwFabStatusLocation(newConfig, false, isUnfoldedState);
        }
    }

    /**
     * Return the animation is running or not.
     */
    public boolean isAnimateRun() {
        return mIsAnimationRunning;
    }

    /**
     * Reset the translation of the dialpad keyboard, its background and the hand layouts.
     */
    public void resetDialPadAnim() {
        // The keyboard is compared against a translation of 0.
        boolean isDialPadKeyboardChanged = isViewAnimStateChanged(mDialPadKeyboard, 0);
        boolean isKeyboardBgViewChanged = isViewAnimStateChanged(mKeyboardBgView);
        if ((isDialPadKeyboardChanged || isKeyboardBgViewChanged)
            && mDialPadKeyboard != null && mKeyboardBgView != null) {
            mDialPadKeyboard.setTranslationY(0);
            mKeyboardBgView.setTranslationY(0);
        }

        boolean isLeftHandLayoutChanged = isViewAnimStateChanged(mLeftHandLayout, 0);
        boolean isLeftHandModeButtonChanged = isViewAnimStateChanged(mLeftHandModeButton);
        if (isLeftHandLayoutChanged || isLeftHandModeButtonChanged) {
            mLeftHandLayout.setTranslationY(0);
        }

        boolean isRightHandLayoutChanged = isViewAnimStateChanged(mRightHandLayout, 0);
        if (isRightHandLayoutChanged || isLeftHandModeButtonChanged) {
            mRightHandLayout.setTranslationY(0);
        }
    }

    private DialerView mDialerView;

    private void updateHwFabStatusLocation(Configuration newConfig, boolean isScreenSwitching,
            boolean isScreenUnFold) {
        View tempHwFab = mDialerView.getFab();
        if (tempHwFab == null) {
            HwLog.w(TAG, false, "initHwFab fab is null");
            return;
        }

        final Rect rect = new Rect();
        // With no configuration, the fab is measured right away. If the rect is still empty, for
        // instance because the fab is not visible, a layout listener does the measuring later.
        if (newConfig == null) {
            initTargetViewLocation(tempHwFab, rect);
            if (!rect.isEmpty()) {
                mHwFab = tempHwFab;
                mHwFabRect = rect;
                mHwFabWidth = tempHwFab.getWidth();
                mHwFabHeight = tempHwFab.getHeight();
                setupHwFab(mLayerTopView);
                isHwFabInitializationDone = true;
                return;
            }
        }

        final ViewTreeObserver viewTreeObserver = tempHwFab.getViewTreeObserver();
        if (null == viewTreeObserver) {
            HwLog.w(TAG, false, "viewTreeObserver is null");
            return;
        }

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // In the null-configuration path the listener waits until the fab has a nonzero
                // height.
                if (newConfig == null) {
                    initHwFabStatusLocation(tempHwFab, rect, this);
                    return;
                }
                initTargetViewLocation(tempHwFab, rect);
                // After a configuration change the listener stays registered across layout passes
                // until the fab rect falls in the expected region. Only then is the new geometry
                // stored.
                boolean isFabInSpecialWindow = isScreenSwitching
                    ? checkHwFabMeeTimeMagicWindow(rect, newConfig)
                    : checkHwFabScreenFoldWindow(rect, isScreenUnFold);
                if (isFabInSpecialWindow) {
                    tempHwFab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mHwFabRect = rect;
                    mHwFabWidth = tempHwFab.getWidth();
                    mHwFabHeight = tempHwFab.getHeight();
                    setupHwFab(mLayerTopView);
                    isHwFabInitializationDone = true;
                }
            }
        });

        // The fab is recorded before the listener fires, so setupHwFab has a view to read even
        // when the rect is filled in later.
        mHwFab = tempHwFab;
    }

    private void initHwFabStatusLocation(View fab, Rect rect,
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
        if (fab.getHeight() > 0) {
            fab.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            initTargetViewLocation(fab, rect);
            mHwFabRect = rect;
            mHwFabWidth = fab.getWidth();
            mHwFabHeight = fab.getHeight();
            setupHwFab(mLayerTopView);
            isHwFabInitializationDone = true;
        }
    }

    private boolean checkHwFabScreenFoldWindow(Rect fabRect, boolean isScreenUnFold) {
        boolean isFabInScreenFold;
        if (isScreenUnFold) {
            // Example with mWindowWidth 1080: when unfolded, left must be above 540; otherwise
            // left must be between 541 and 1079. mWindowWidth is set only in the non-magic-window
            // branch of onConfigurationChanged.
            isFabInScreenFold = fabRect.left > mWindowWidth / 2;
        } else {
            isFabInScreenFold = fabRect.left < mWindowWidth && fabRect.left > mWindowWidth / 2;
        }
        return isFabInScreenFold;
    }

    private boolean checkHwFabMeeTimeMagicWindow(Rect fabRect, Configuration newConfig) {
        int tempScreenWidth = ContactDpiAdapter.dip2px(mContext, newConfig.screenWidthDp);
        int tempScreenHeight = ContactDpiAdapter.dip2px(mContext, newConfig.screenHeightDp);
        // Accepts the fab when its bottom is in the lowest quarter of the new screen and its left
        // is inside the width. With a height of 2400, the bottom must be between 1800 and 2400,
        // exclusive.
        return fabRect.bottom < tempScreenHeight && fabRect.left < tempScreenWidth
                && fabRect.bottom > tempScreenHeight * 0.75f;
    }

    private class DialerButtonAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsAnimationRunning = true;

            // Hides the real dialer button while the overlay draws the transition. It is shown
            // again on end or cancel.
            mDialerButtonView.hideOrShowDialerButton(true);
            addLayerTopViewGroup();
            if (mLayerTopView != null) {
                mLayerTopView.startTransitionAnimator();
            }
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            mDialerButtonView.hideOrShowDialerButton(false);
            if (mLayerTopView != null) {
                mLayerTopView.onTransitionAnimatorEnd();
            }
            DialPadAnimate.this.removeLayerTopViewGroup();

            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
            // An Animator calls onAnimationEnd after onAnimationCancel, so the overlay is removed
            // there as well.
            resetDialPadAnim();
            mDialerButtonView.hideOrShowDialerButton(false);
            mIsAnimationRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }
    }

    private void setStartStatusForAnimator(int dialerContentHeight, int animationFlag) {
        mDialerContainerHeight = dialerContentHeight;
        if (null != mDialPadKeyboard) {
            // Places the views at the first-frame position before start: flag 0 starts them a full
            // container height below, and flag 1 starts them at 0. This must run before
            // dialerAnimator.start().
            mDialPadKeyboard.setTranslationY(animationFlag == 0 ? dialerContentHeight : 0);
        }
        if (null != mKeyboardBgView) {
            mKeyboardBgView.setTranslationY(animationFlag == 0 ? dialerContentHeight : 0);
        }
        if (null != mLeftHandLayout) {
            mLeftHandLayout.setTranslationY(animationFlag == 0 ? dialerContentHeight : 0);
        }
        if (null != mRightHandLayout) {
            mRightHandLayout.setTranslationY(animationFlag == 0 ? dialerContentHeight : 0);
        }
    }

    /**
     * Record the location relative to the window top left for DialerView's target view
     * mDialerButtonRect, Rect(left, top, right, bottom)
     */
    private void prepareDialerViewLocation(int simStateForAnimate, View tempDialerView) {
        // For SIM state 103 two buttons are used, and the second is taken from the first view's
        // tag. If the tag is not a View, neither rect is recorded, although mDialerButton1 is
        // still set.
        if (simStateForAnimate != 103) {
            mDialerButtonHeight = tempDialerView.getHeight();
            mDialerButtonWidth = tempDialerView.getWidth();
            initTargetViewLocation(tempDialerView, mDialerButtonRect);
        } else {
            mDialerButton1 = tempDialerView;
            Object viewTag = tempDialerView.getTag();
            if (viewTag instanceof View) {
                mDialerButton2 = (View) viewTag;
                initTargetViewLocation(mDialerButton1, mDialerButtonRect1);
                initTargetViewLocation(mDialerButton2, mDialerButtonRect2);
            }
        }
    }

    /**
     * Prepare the animators for Dialpad.
     *
     * @param context is the context used to load the interpolator.
     */
    private void prepareDialPadAnimation(Context context) {
        // All four animators share this interpolator and a 500 ms duration. The up ones run 0→1
        // and the down ones 1→0.
        final Interpolator interpolator
                = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);

        // Initialize the keyboard background translation animator.
        mKeyboardBgAnimationUp = ValueAnimator.ofFloat(0f, 1f);
        mKeyboardBgAnimationUp.setDuration(500);
        mKeyboardBgAnimationUp.setInterpolator(interpolator);
        mKeyboardBgAnimationUp.addUpdateListener(animation ->
                DialPadAnimate.this.onDialPadAnimationUpdate(2, animation));

        // Initialize the keyboard translation animator.
        mKeyboardAnimationUp = ValueAnimator.ofFloat(0f, 1f);
        mKeyboardAnimationUp.setDuration(500);
        mKeyboardAnimationUp.setInterpolator(interpolator);
        mKeyboardAnimationUp.addUpdateListener(animation ->
                DialPadAnimate.this.onDialPadAnimationUpdate(0, animation));

        // Initialize the keyboard background translation animator.
        mKeyboardBgAnimationDown = ValueAnimator.ofFloat(1f, 0f);
        mKeyboardBgAnimationDown.setDuration(500);
        mKeyboardBgAnimationDown.setInterpolator(interpolator);
        mKeyboardBgAnimationDown.addUpdateListener(animation ->
                DialPadAnimate.this.onDialPadAnimationUpdate(3, animation));

        // Initialize the keyboard translation animator.
        mKeyboardAnimationDown = ValueAnimator.ofFloat(1f, 0f);
        mKeyboardAnimationDown.setDuration(500);
        mKeyboardAnimationDown.setInterpolator(interpolator);
        mKeyboardAnimationDown.addUpdateListener(animation ->
                DialPadAnimate.this.onDialPadAnimationUpdate(1, animation));
    }

    private boolean isStartDialPadAnimationSuccess(AnimatorSet dialerAnimator) {
        // The fab location is recorded lazily when it was never done, was reset by a configuration
        // change, or gave an empty rect.
        if (!isHwFabInitializationDone || null == mHwFab || mHwFabRect.isEmpty()) {
            updateHwFabStatusLocation(null, false, false);
        }
        if (mCurrentAnimatorType == 0) {
            dialerAnimator.playTogether(mKeyboardBgAnimationUp, mKeyboardAnimationUp);
        } else if (mCurrentAnimatorType == 1) {
            dialerAnimator.playTogether(mKeyboardBgAnimationDown, mKeyboardAnimationDown);
        } else {
            HwLog.w(TAG, false, "animatorType is unknown");
            return false;
        }
        return true;
    }

    /**
     * Check if the vertical translation of the given view differs from the given offset.
     *
     * @param view  is the view to check.
     * @param matchOffset  is the translation the view is compared to.
     */
    private boolean isViewAnimStateChanged(View view, float matchOffset) {
        return view != null && view.getTranslationY() != matchOffset;
    }

    private boolean isViewAnimStateChanged(View view) {
        return view != null && isViewAnimStateChanged(view, 0);
    }

    private void addLayerTopViewGroup() {
        // Only a FrameLayout container gets the overlay. Otherwise mLayerTopView keeps its
        // previous value.
        if (!(mDialerContainer instanceof FrameLayout)) {
            return;
        }
        // A new overlay is created for each start and removed again in onAnimationEnd.
        mLayerTopView = createDialerView();
        FrameLayout dialerContainerView = (FrameLayout) mDialerContainer;
        dialerContainerView.addView(mLayerTopView);
    }

    /**
     * Create the transition animation instance; the dialpad button view and its rect
     * depend on the SIM state, so the transition is chosen by that state.
     */
    private DialerTransition createDialerView() {
        mDialerButton = getDialerButton();
        int simState = mDialerButtonView.getSimStateForAnimate();
        // The transition kind is chosen from the SIM state. A null result is passed through
        // unchanged.
        DialerTransition dialerViewGroup = DialerTransition.newDialerTransition(simState, mContext);
        if (dialerViewGroup != null) {
            setupHwFab(dialerViewGroup);
            setupDialerButton(dialerViewGroup);
            // Runs after the fab and button are set up, so the transition starts from their
            // recorded geometry.
            dialerViewGroup.prepareAnimationStart(mCurrentAnimatorType);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            dialerViewGroup.setLayoutParams(layoutParams);
        }
        return dialerViewGroup;
    }

    /**
     * Get the dialpad button view for the current SIM state, and update its recorded
     * location when the SIM state or the configuration has changed.
     */
    private View getDialerButton() {
        int simStateForAnimate = mDialerButtonView.getSimStateForAnimate();
        View tempDialerView = mDialerButtonView.getDialerViewFromSimState(simStateForAnimate);
        // The location is re-measured only when the SIM state or the configuration changed. The
        // configuration flag is cleared here.
        if (tempDialerView != null && (mSimStateForAnimate != simStateForAnimate || mIsConfigurationChanged)) {
            prepareDialerViewLocation(simStateForAnimate, tempDialerView);
            mSimStateForAnimate = simStateForAnimate;
            mIsConfigurationChanged = false;
            setDialerButtonObserved(tempDialerView);
        }
        return tempDialerView;
    }

    private void setDialerButtonObserved(final View view) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Once the button shown for the recorded SIM state is a different
                            // view, this listener removes itself so a stale view no longer
                            // rewrites the shared rects.
                            if (view != mDialerButtonView.getDialerViewFromSimState(mSimStateForAnimate)) {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                checkDialerButtonRect(view, this);
                            }
                        }
                    });
        }
    }

    private void checkDialerButtonRect(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Re-records the location on every layout pass until checkButtonRect accepts it. Only then
        // is the listener removed.
        prepareDialerViewLocation(mSimStateForAnimate, view);
        Rect tempDialerButtonRect = (mSimStateForAnimate == 103)
                ? mDialerButtonRect1 : mDialerButtonRect;
        boolean isReLocationSuccess = checkButtonRect(mHwFabRect, tempDialerButtonRect);
        if (isReLocationSuccess) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            if (mLayerTopView != null) {
                setupDialerButton(mLayerTopView);
            }
        }
    }

    private boolean checkButtonRect(Rect anotherButtonRect, Rect dialerButtonRect) {
        if (anotherButtonRect == null || anotherButtonRect.isEmpty() || dialerButtonRect.isEmpty()
                || mDialPadKeyboard == null) {
            return false;
        }
        // Removes the keyboard's current translation so the comparison uses the button's rest
        // position.
        int keyboardOffset = (int) mDialPadKeyboard.getTranslationY();
        int anotherButtonOffset = dialerButtonRect.top - keyboardOffset;
        // The dialer button counts as settled when its top, with the keyboard translation taken
        // out, lies strictly within 40 px of the fab's vertical span. Example: fab top 2000 and
        // bottom 2150, button top 2600, keyboard translation 500. That gives 2100, which is inside
        // (1960, 2190), so the rect is shifted up by 500 to its resting place.
        boolean isOffsetOverlapped = (anotherButtonOffset < (anotherButtonRect.bottom + 40))
                && (anotherButtonOffset > (anotherButtonRect.top - 40));
        if (isOffsetOverlapped) {
            // Shifts the caller's rect in place, so the stored button rect keeps the rest position
            // rather than the mid-animation one.
            dialerButtonRect.offset(0, -keyboardOffset);
            return true;
        }
        return false;
    }

    private void setupDialerButton(DialerTransition dialerViewGroup) {
        if (dialerViewGroup != null) {
            boolean isNavigationBarExist = CommonNotchMethods.isNavigationBarExist(mContext);
            if (isNavigationBarExist != mIsNavigationBarExist) {
                mIsNavigationBarExist = isNavigationBarExist;
                // When the navigation bar appears, the views move up by its height, and when it
                // disappears they move down. The recorded button and fab rects are shifted to
                // match.
                int tempNavigationBarOffset = isNavigationBarExist ? -mNavigationBar : mNavigationBar;
                Rect tempDialerButtonRect = (mSimStateForAnimate == 103)
                        ? mDialerButtonRect1 : mDialerButtonRect;
                tempDialerButtonRect.offset(0, tempNavigationBarOffset);
                mHwFabRect.offset(0, tempNavigationBarOffset);
            }
            if (dialerViewGroup instanceof RoundDoubleRectangleTransition) {
                RoundDoubleRectangleTransition.CardViewButtonInfo info1
                        = RoundDoubleRectangleTransition.CardViewButtonInfo.createInfo(mDialerButton1, mDialerButtonRect1);
                RoundDoubleRectangleTransition.CardViewButtonInfo info2
                        = RoundDoubleRectangleTransition.CardViewButtonInfo.createInfo(mDialerButton2, mDialerButtonRect2);
                ((RoundDoubleRectangleTransition) dialerViewGroup).configuratDialerButton(info1, info2);
            } else {
                dialerViewGroup.setupDialerButton(mDialerButton, mDialerButtonWidth, mDialerButtonHeight,
                        mDialerButtonRect);
            }
        }
    }

    private void removeLayerTopViewGroup() {
        if (mLayerTopView != null && mDialerContainer instanceof FrameLayout) {
            FrameLayout dialerContainerView = (FrameLayout) mDialerContainer;
            dialerContainerView.removeView(mLayerTopView);
        }
    }

    /**
     * Write the location of the given view in its window to the
     * parameter targetOutRect(left, top, right, bottom); nothing is written
     * when the view is null or not visible.
     *
     * @param targetView  Is the view whose location relative to the window's top left corner is recorded.
     * @param targetOutRect  Stands for the left, top, right, bottom position values.
     */
    private void initTargetViewLocation(View targetView, Rect targetOutRect) {
        // The rect is left untouched for a null or non-visible view, so callers check isEmpty
        // before trusting it.
        if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);
        targetOutRect.left = targetLocation[0];
        targetOutRect.top = targetLocation[1];
        targetOutRect.right = targetLocation[0] + targetView.getWidth();
        targetOutRect.bottom = targetLocation[1] + targetView.getHeight();
    }

    private void setupHwFab(DialerTransition dialerViewGroup) {
        if (dialerViewGroup != null) {
            // Align the recorded fab rect with the fab's current left position.
            if (mHwFab != null && mHwFab.getLeft() != 0 && mHwFab.getLeft() != mHwFabRect.left) {
                int offsetHorizontal = mHwFab.getLeft() - mHwFabRect.left;
                mHwFabRect.offset(offsetHorizontal, 0);
            }
            dialerViewGroup.setupHwFab(mHwFab, mHwFabWidth, mHwFabHeight, mHwFabRect);
        }
    }

    private void onDialPadAnimationUpdate(int typeOffset, ValueAnimator animation) {
        if (null == mDialPadKeyboard || null == mKeyboardBgView || null == animation) {
            HwLog.e(TAG, "DialerContainer#onDialpadAnimationUpdate failed due to NPE.");
            return;
        }
        float fraction = (Float) animation.getAnimatedValue();
        // Maps the animated fraction to a downward offset. With a container height of 800, a
        // fraction of 0.25 gives 600. The up animators run 0→1, moving the views from 800 to 0,
        // and the down animators run 1→0, moving them from 0 to 800.
        float dialpadTranslationY = mDialerContainerHeight * (1 - fraction);
        // Types 0 and 1 move the keyboard, and types 2 and 3 move its background. Both also move
        // the hand layouts, so those follow whichever animator updates.
        switch (typeOffset) {
            case 0:
            case 1:
                if (null != mLeftHandLayout) {
                    mLeftHandLayout.setTranslationY(dialpadTranslationY);
                }
                if (null != mRightHandLayout) {
                    mRightHandLayout.setTranslationY(dialpadTranslationY);
                }
                mDialPadKeyboard.setTranslationY(dialpadTranslationY);
                break;
            case 2:
            case 3:
                if (null != mLeftHandLayout) {
                    mLeftHandLayout.setTranslationY(dialpadTranslationY);
                }
                if (null != mRightHandLayout) {
                    mRightHandLayout.setTranslationY(dialpadTranslationY);
                }
                mKeyboardBgView.setTranslationY(dialpadTranslationY);
                break;
            default:
                break;
        }
    }

}
