/*
 * Lifts a contact search bar above a collapsing app bar when it gains focus, and brings it back
 * when focus is lost or when the collapse button or the mask is used. After getInstance, init
 * supplies the app bar controller and the tab index, and initAnimationParams wires the view
 * listeners and builds mSearchAnimationUtils, which moveAnimation, backAnimation and the lifecycle
 * methods then use without a null check. Each animation plays the library animator together with a
 * padding animator; in adaptive mode an app bar alpha animator is also added. Their listeners
 * toggle the mask, the blur layer, the bottom navigation and the soft input. Flags such as
 * mIsAnimateCompleted, mIsPause, mIsHidden and mCurrentTab carry state between those callbacks and
 * onResume, onPause, onHiddenChanged and onStop, which can set the end state of either animation
 * directly without playing it.
 */
package com.huawei.contact.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.hicall.ContactsUserProfileFragment;
import com.android.contacts.hap.utils.ScreenHugeSizeUtils;
import com.android.contacts.list.DefaultContactBrowseListFragment;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.list.hivoice.HiVoiceReport;
import com.huawei.contacts.list.hivoice.HiVoiceUtil;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.widget.ContactSearchView;
import com.huawei.contacts.widget.MyExploreByTouchHelper;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import huawei.android.view.HwSearchAnimationUtils;
import huawei.android.widget.HwBottomNavigationView;
import huawei.android.widget.appbar.HwExpandedAppbarController;

import java.util.List;

/**
 * the animation utils for search layout to move up
 */
public class SearchViewAnimationUtils {
    private static final String TAG = "AnimationUtils";
    /**
     * Bundle key under which onSaveInstanceState stores mIsMoveAnimationStarted and initBundle
     * reads it back after recreation.
     */
    private static final String IS_MOVE_ANIMATION_STARTED = "is_move_animation_started";

    /**
     * App bar view. Its height and top decide whether the move animation may start, and in
     * adaptive mode its layout height is set to 0 after a move and restored by setAppLayout.
     */
    private View mAppbarLayout;
    private View mMaskLayout;
    private View mSearchViewHolder;
    private View mCollapseBtn;
    private HwExpandedAppbarController mHwExpandedAppbarController;
    private ContactSearchView mContactsSearchView;
    /**
     * Parent of the search view, captured once in initAnimationParams before any animation runs.
     * isSearchViewOutOfLayout compares the current parent with it by reference to tell whether the
     * library animator has moved the view elsewhere.
     */
    private ViewParent mSearchViewParent;
    /**
     * Inner animator of the last move; backAnimation refuses to start while it runs, and onStop
     * cancels and clears it.
     */
    private Animator mMoveAnimation;
    /**
     * Inner animator of the last back animation; moveAnimation refuses to start while it runs, and
     * onStop cancels and clears it.
     */
    private Animator mBackAnimation;
    /**
     * Maximum visible app bar height, read only on the first move while this is still 0.
     * setAppLayout writes it back after adaptive mode has zeroed the app bar height.
     */
    private int mAppbarLayoutHeight = 0;
    /**
     * True once the move has ended and the bar sits at the top. It gates mask touches and hides
     * the bottom navigation, and is cleared by the back reset and the new-intent restore.
     */
    private boolean mIsAnimateCompleted;
    /**
     * Set by onPause and cleared by onResume. The animation start listeners and the focus listener
     * skip their work while it is true.
     */
    private boolean mIsPause = false;
    /**
     * Set by onHiddenChanged. If a move ends while hidden, the end listener shows the bottom
     * navigation again and hides the soft input.
     */
    private boolean mIsHidden = false;
    private ViewGroup mSplitFragmentLayout;
    /**
     * Resting start padding of the search view; getPaddingAnimation interpolates from it to
     * mToPaddingStart on the way up and back on the way down.
     */
    private int mFromPaddingStart;
    private int mToPaddingStart;
    /**
     * Expected search view height. It comes from resources, and with the largest font it is
     * replaced by the measured height; the collapse checks and height restores compare against it.
     */
    private int mSearchHeight;
    private RightBlurLayerListener mRightBlurLayerListener;
    /**
     * Index of the selected bottom tab, updated by onBottemNavItemSelected. Equality with
     * mTabState means this search view's tab is on screen. It starts at 1 until the first
     * selection arrives.
     */
    private int mCurrentTab = 1;
    /**The tab this search view belongs to, compared with the currently selected tab*/
    private int mTabState;
    /**Judging starting or stopped while moving the search contactview animator status,true is start staus*/
    private boolean mIsMoveAnimationStarted = false;
    /**Whether the maximum font size is in use*/
    private boolean isExtraHugeFont = false;
    /**
     * Optional icon shown by initHivoiceShow. It is hidden whenever a back animation starts or the
     * soft input is hidden.
     */
    private ImageView mHiVoiceImageView;
    private HwBubbleLayout mHwBubbleLayout;
    /**Provides the search animators*/
    private HwSearchAnimationUtilsEx mSearchAnimationUtils = null;
    /**Whether the collapse button has been clicked*/
    private boolean mIsClickBackButton = false;
    /**
     * Told after each focus-driven move or back call, whether or not an animator actually started.
     */
    private SearchViewPlayAnimatorCallBack mSearchViewPlayAnimatorCallBack;
    /**
     * Notified before the bottom navigation on every visibility change made by
     * setBottomNavigationAndHwFabVisible.
     */
    private FabChangeListener mFabChangeListener;
    private SwipeRefreshChangeListener mSwipeRefreshChangeListener;
    /**When params did not initialize completed, we did not perform a search layout operation*/
    private boolean mIsParamInitialized = false;
    /**
     * Source of resources, the system services and the PeopleActivity casts used for the bottom
     * navigation and the current tab.
     */
    private Activity mActivity;

    /**
     * Constructor when needing this class, we create object
     * @param activity peopleactivity
     */
    private SearchViewAnimationUtils(Activity activity) {
        // Private, so instances are created only through getInstance, which rejects a null
        // activity.
        mActivity = activity;
    }

    /**
     * Determine the search animation ,if split_screen the contactview should be change one width
     * @param view contact searchview
     * @param hasFocus foucusable condition
     */
    private void setSearchViewGap(View view, boolean hasFocus) {
        // The padding is applied to mContactsSearchView; the view argument only takes part in this
        // null check.
        if (view == null || mActivity == null) {
            HwLog.e(TAG, "view or mActivity is null");
            return;
        }
        // split_screen need set the gap of width
        if (hasFocus) {
            // On focus, the end padding becomes the alphabet scroller width so the bar stays clear
            // of it; start, top and bottom padding are carried over unchanged.
            int searchBarMarginLeft = mActivity.getResources().getDimensionPixelSize(R.
                    dimen.alphaScroller_listview_width);
            mContactsSearchView.setPadding(mContactsSearchView.getPaddingStart(),
                    mContactsSearchView.getPaddingTop(), searchBarMarginLeft,
                    mContactsSearchView.getPaddingBottom());
        } else {
            // view animator disappear, the end point of paddingEnd should be 0
            mContactsSearchView.setPadding(mContactsSearchView.getPaddingStart(),
                    mContactsSearchView.getPaddingTop(),
                    0, mContactsSearchView.getPaddingBottom());
        }
    }

    /**
     * judgment splitscreen
     * @return splitscreen status
     */
    private boolean isSplitScreen() {
        // Split screen here means a tablet in landscape. Orientation is read on every call, so a
        // rotation is picked up immediately.
        return (mActivity != null && Constants.IS_TABLET &&
                mActivity.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Judging activity is empty or no,if activity is not null,we create the object
     * @param activity Activity
     * @return return the object
     */
    public static SearchViewAnimationUtils getInstance(Activity activity) {
        // Each call builds a new object rather than returning a shared one. A null activity yields
        // null, so callers must check before calling init.
        if (activity != null) {
            return new SearchViewAnimationUtils(activity);
        } else {
            return null;
        }
    }

    /**
     * Initialize parameters for HwExpandedAppbarController
     * @param hwExpandedAppbarController appbar scroll status
     * @param appbarLayout appbarLayout object
     * @param tabState judging telephone tab
     */
    public void init(HwExpandedAppbarController hwExpandedAppbarController, View appbarLayout, int
            tabState) {
        // Must run before moveAnimation, backAnimation or onResume, which use the controller and
        // the app bar.
        mHwExpandedAppbarController = hwExpandedAppbarController;
        mAppbarLayout = appbarLayout;
        mTabState = tabState;
        // Paddings and the search height are read once here; a later change in resources is not
        // seen unless init runs again.
        calculationDimens();
    }

    /**
     * Retrieve movable state of Restore
     * @param savedInstanceState Save the current activity state
     */
    public void initBundle(Bundle savedInstanceState) {
        //if the screen has changed, just get the isMoveStarted
        if (savedInstanceState != null) {
            // Restoring this flag lets onResume tell a genuine search-mode restore (flag true)
            // from a resume caused by onNewIntent (flag false, the default).
            mIsMoveAnimationStarted = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                    IS_MOVE_ANIMATION_STARTED, false);
        }
    }

    /**
     * Initialize the relevant data to create the object
     * @param contactsSearchView contactsearchview object
     * @param maskLayout Init contactlist alpha
     * @param searchViewHolder searchview controls the space
     * @param collapseBtn search_view go back button
     * @param listView  contactlist view
     */
    public void initAnimationParams(@NonNull ContactSearchView contactsSearchView,
                                    @NonNull View maskLayout, @NonNull View searchViewHolder,
                                    @NonNull View collapseBtn,
                                    @NonNull View listView) {
        mContactsSearchView = contactsSearchView;
        // Read before any animation can reparent the view, so it records the resting parent.
        mSearchViewParent = contactsSearchView.getParent();
        mMaskLayout = maskLayout;
        mSearchViewHolder = searchViewHolder;
        mCollapseBtn = collapseBtn;
        mListView = listView;
        // Reset the back button width
        BaseWindow.Companion.resetBackImageWidth(mCollapseBtn);
        // With the largest font, the search view and holder switch to WRAP_CONTENT so the text is
        // not clipped. changeSearchHeight then swaps mSearchHeight for the height measured after
        // layout.
        isExtraHugeFont = ScreenHugeSizeUtils.isMaxFont(mActivity);
        if (isExtraHugeFont) {
            ViewGroup.LayoutParams contactsSearchViewParams = mContactsSearchView.getLayoutParams();
            contactsSearchViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContactsSearchView.setLayoutParams(contactsSearchViewParams);
            ViewGroup.LayoutParams params = mSearchViewHolder.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSearchViewHolder.setLayoutParams(params);
            changeSearchHeight();
        }
        // Set listener to trigger dropdown animation behaviour
        mContactsSearchView.setOnQueryTextFocusChangeListener(mOnFocusChangeListener);
        mCollapseBtn.setOnClickListener(mCollapseBtnListener);
        mMaskLayout.setOnTouchListener(mMaskLayoutOnTouchListener);

        // The same four views are passed to the library; moveAnimation and backAnimation build
        // fresh params from them on each call.
        HwSearchAnimationUtils.AnimationParams animationParams = new
                HwSearchAnimationUtils.AnimationParams(mContactsSearchView,
                mMaskLayout, mSearchViewHolder, mCollapseBtn);
        // Built with the application context. Every later isAdaptiveMode and animator query goes
        // through this object.
        mSearchAnimationUtils = new HwSearchAnimationUtilsEx(mActivity.
                getApplicationContext(), mHwExpandedAppbarController, animationParams, mListView);
        mSearchAnimationUtils.initViewForAnimation(mSearchViewHolder, contactsSearchView,
                mListView);
        // Read through isParamInitialized; nothing in this class sets it back to false.
        mIsParamInitialized = true;
    }

    /**
     * Add animation callback object
     * @param callBack SearchViewPlayAnimatorCallBack object
     */
    public void setSearchViewPlayAnimatorCallBack(SearchViewPlayAnimatorCallBack callBack) {
        mSearchViewPlayAnimatorCallBack = callBack;
    }

    /**
     * Obtain the animation of the search bar padding left relative value
     */
    private void calculationDimens() {
        if (mActivity != null) {
            // The start padding travels between these two values. For example, with 48 and 16 px,
            // the move animates the start padding 48→16 and the back animation 16→48.
            mFromPaddingStart = BaseWindow.Companion.
                    getSearchViewPaddingStart(mActivity);
            mToPaddingStart = mActivity.getResources().getDimensionPixelSize(R.dimen.
                    search_view_padding_start_for_animation);
            mSearchHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.search_view_height);
        }
    }

    /**
     * Create RightBlurLayer object
     * @param rightBlurLayerListener RightBlurLayerListener object
     */
    public void addRightBlurLayerListener(RightBlurLayerListener rightBlurLayerListener) {
        mRightBlurLayerListener = rightBlurLayerListener;
    }

    /**
     * Notify the right blur layer listener of the visibility change
     * @param visible animation visiable
     */
    private void setRightBlurLayerVisible(boolean visible) {
        // No-op until addRightBlurLayerListener has been called.
        if (mRightBlurLayerListener != null) {
            mRightBlurLayerListener.onVisibleChange(visible);
        }
    }

    /**
     * Set the landscape of the contactview coordinate layout
     * @param splitFragmentLayout contactview layout,in split screen,we create each pane with one coordinator layout
     */
    public void setSplitFragmentLayout(ViewGroup splitFragmentLayout) {
        mSplitFragmentLayout = splitFragmentLayout;
    }

    /**
     * Clip the children of the split fragment layout
     */
    private void setClipChildrenForSplit() {
        // Clipping is only ever switched on here; nothing in this class switches it back off.
        if (mSplitFragmentLayout != null) {
            mSplitFragmentLayout.setClipChildren(true);
        }
    }

    /**
     * Click the back button
     * @return true means click the buttion
     */
    public boolean isClickBackButton() {
        // Inside this class, only the collapse button listener sets this to true; clearing it is
        // left to callers of setClickBackButton.
        return mIsClickBackButton;
    }

    /**
     * Record whether the back button has been clicked
     * @param clickBackButton true if clicked
     */
    public void setClickBackButton(boolean clickBackButton) {
        mIsClickBackButton = clickBackButton;
    }

    /**
     * Perform a pull-slide animation
     */
    public void moveAnimation() {
        // if the back animator is running, do nothing here.
        if (mBackAnimation != null && mBackAnimation.isRunning()) {
            // Starting while the back animation runs would leave two animators writing the same
            // view properties.
            return;
        }
        // Check whether the move animation may start
        if (!checkOpenAnimatorIsStart()) {
            // When the app bar is not laid out yet, this check may also register a layout listener
            // that calls moveAnimation again later.
            return;
        }
        // In non-adaptive mode, skip when the search view is already out of its layout
        if (isSearchViewOutOfLayout() && !mSearchAnimationUtils.isAdaptiveMode()) {
            HwLog.i(TAG, false, "moveAnimation skip");
            return;
        }
        // Makes sure the search view and its parent are visible before the animator reads their
        // state.
        setSearchViewVisible();
        // For extra huge fost style, need setting the height in real time.
        if (isExtraHugeFont) {
            // With the largest font, the collapse button is centred on the current measured search
            // height before the animator moves it.
            changeCollapseBtnLocation(mSearchHeight);
        }

        // A new animator is requested from the library on each call and kept so the other
        // direction and onStop can inspect it.
        mMoveAnimation = mSearchAnimationUtils.getBelowAppBarOpenAnimator(mHwExpandedAppbarController,
                new HwSearchAnimationUtils.AnimationParams(mContactsSearchView, mMaskLayout,
                mSearchViewHolder, mCollapseBtn));
        //in order to prevent search bar 's move animation overlay contact list above
        setClipChildrenForSplit();
        // The remaining steps need an AnimatorSet. If the library returns anything else, the
        // animator is stored but never started here.
        if (mMoveAnimation instanceof AnimatorSet) {
            // Captured only once, while the app bar is still at full height, for later use by
            // setAppLayout.
            if (mAppbarLayoutHeight == 0) {
                mAppbarLayoutHeight = mHwExpandedAppbarController.getMaxVisibleHeight();
            }
            // Saved by onSaveInstanceState so onResume can tell a restored search from a new
            // intent.
            mIsMoveAnimationStarted = true;
            // In adaptive mode, adds the app bar fade to the set before it starts.
            resetAnimatorSet((AnimatorSet) mMoveAnimation, true);
            // The listener sits on the inner set, so its start and end follow that set's timing
            // rather than the wrapper's.
            mMoveAnimation.addListener(initMoveAnimationListener());
            // The padding animator lasts the full delay plus duration of the set so both finish
            // together. For example, a 100 ms delay and a 300 ms child give a 400 ms padding
            // animation.
            long totalDuration = mMoveAnimation.getTotalDuration();
            Animator animator = getPaddingAnimation(totalDuration, true);
            AnimatorSet animatorSetRet = new AnimatorSet();
            // The wrapper plays both together. mMoveAnimation still refers to the inner set, which
            // is what isRunning and onStop look at.
            animatorSetRet.play(mMoveAnimation).with(animator);
            animatorSetRet.start();
        }
        HwLog.i(TAG, false, "moveAnimation end");
    }

    /**
     * Set the movement duration listener
     * @return AnimatorListenerAdapter object
     */
    @NonNull
    private AnimatorListenerAdapter initMoveAnimationListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HwLog.i(TAG, false, "onMoveAnimationStart, mIsPause= %{public}b", mIsPause);
                // While paused, the start steps are skipped; onResume later sets the matching
                // state directly.
                if (mIsPause) {
                    return;
                }
                // Bottom tab children are not clickable during the move; the end handler makes
                // them clickable again.
                setBottomNavigationClickable(false);
                mIsAnimateCompleted = false;
                if (mMaskLayout != null) {
                    // With an empty query, the mask and blur layer cover the list; with typed
                    // text, both stay hidden so the results stay visible.
                    if (isSearchViewEmpty()) {
                        mMaskLayout.setVisibility(View.VISIBLE);
                        setRightBlurLayerVisible(true);
                    } else {
                        mMaskLayout.setVisibility(View.GONE);
                        setRightBlurLayerVisible(false);
                    }
                }
                setBottomNavigationAndHwFabVisible(false);
                // The search view background switches to its raised look as the move begins; the
                // back end handler switches it back.
                mContactsSearchView.setBackGroundEx(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimateCompleted = true;
                setBottomNavigationClickable(true);
                // If the page became hidden during the move, the bottom navigation returns and the
                // keyboard is closed, since the raised state is not on screen.
                if (mIsHidden) {
                    setBottomNavigationAndHwFabVisible(true);
                    hideSoftInputWindow();
                }

                // Snaps the collapse button to the search view's final vertical offset so the two
                // line up when the animation ends.
                if (null != mCollapseBtn && null != mContactsSearchView && mCollapseBtn.getTranslationY() != mContactsSearchView.getTranslationY()) {
                    HwLog.i(TAG, "mCollapseBtn TranslationY and mContactsSearchView TranslationY are different");
                    mCollapseBtn.setTranslationY(mContactsSearchView.getTranslationY());
                }
                HwLog.i(TAG, false, "onMoveAnimationEnd mIsPause=%{public}s", mIsPause);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                HwLog.i(TAG, false, "onAnimationCancel mIsPause=%{public}s", mIsPause);
            }
        };
    }

    /**
     * Click on the back button to perform the back animation
     */
    public void backAnimation() {
        // Mirrors the guard in moveAnimation: no back animation while a move is still running.
        if (mMoveAnimation != null && mMoveAnimation.isRunning()) {
            return;
        }
        // Check whether the back animation may start
        if (!checkCancelAnimatorIsStart()) {
            // Passes only when the search view margin start equals the collapse button width,
            // which is the raised layout set by resetViewStateAfterMoveAnimation.
            return;
        }
        // In non-adaptive mode, skip when the search view is still inside its layout
        if (!isSearchViewOutOfLayout() && !mSearchAnimationUtils.isAdaptiveMode()) {
            HwLog.i(TAG, false, "backAnimation : skip");
            return;
        }
        // A fresh back animator is requested from the library each time and kept for the move
        // guard and for onStop.
        mBackAnimation = mSearchAnimationUtils.getBelowAppBarCancelAnimator(mHwExpandedAppbarController,
                new HwSearchAnimationUtils.AnimationParams(mContactsSearchView, mMaskLayout,
                        mSearchViewHolder, mCollapseBtn));
        HwLog.i(TAG, false, "backAnimation : setClipChildrenForSplit");
        setClipChildrenForSplit();
        // Same pairing as moveAnimation, but the padding runs from mToPaddingStart back to
        // mFromPaddingStart and the app bar children fade in.
        if (mBackAnimation instanceof AnimatorSet) {
            resetAnimatorSet((AnimatorSet) mBackAnimation, false);
            mBackAnimation.addListener(initBackAnimationListener());
            long totalDuration = mBackAnimation.getTotalDuration();
            Animator animator = getPaddingAnimation(totalDuration, false);
            AnimatorSet animatorSetRet = new AnimatorSet();
            animatorSetRet.play(mBackAnimation).with(animator);
            animatorSetRet.start();
        }
        // The icon and the bubble are hidden as soon as the call gets this far, even if no
        // AnimatorSet was returned.
        if (mHiVoiceImageView != null) {
            mHiVoiceImageView.setVisibility(View.GONE);
        }
        if (mHwBubbleLayout != null) {
            mHwBubbleLayout.setVisibility(View.GONE);
        }
        HwLog.i(TAG, false, "backAnimation end");
    }

    /**
     * Set a listener to complete the end of the back animation
     * @return AnimatorListenerAdapter
     */
    @NonNull
    private Animator.AnimatorListener initBackAnimationListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                HwLog.i(TAG, false, "onBackAnimationStart mIsPause=%{public}b", mIsPause);
                // While paused, the start steps are skipped, but the end handler below still
                // resets the views.
                if (mIsPause) {
                    return;
                }
                mIsAnimateCompleted = false;
                // The mask goes away at the start so the list is visible while the bar returns.
                if (mMaskLayout != null && mMaskLayout.getVisibility() == View.VISIBLE) {
                    mMaskLayout.setVisibility(View.GONE);
                }

                // Restores the app bar's own alpha; its children are faded separately by the
                // adaptive alpha animator.
                mAppbarLayout.setAlpha(1.0f);
                setRightBlurLayerVisible(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                HwLog.i(TAG, false, "onBackAnimationEnd mIsPause=%{public}s", mIsPause);
                // The bottom navigation is decided first, then the views return to their resting
                // layout and the background switches back.
                setBottomNavigationVisibility();
                resetViewStateAfterBackAnimation();
                mContactsSearchView.setBackGroundEx(false);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                HwLog.i(TAG, false, "onAnimationCancel mIsPause=%{public}s", mIsPause);
            }
        };
    }

    /**
     * Set the bottom navigation bar visibility
     */
    private void setBottomNavigationVisibility() {
        // On the dialer tab, the favourites or yellow-page tab, or this view's own tab, the bottom
        // navigation is shown. On the default and profile tabs, it stays hidden only while that
        // fragment is still in search mode.
        if (mCurrentTab == ActionBarAdapter.TabState.getDialerTabIndex() ||
                mCurrentTab == ActionBarAdapter.TabState.getFavorOrYellowPageTabIndex() ||
                mTabState == mCurrentTab) {
            setBottomNavigationAndHwFabVisible(true);
        } else {
            // Outside PeopleActivity, the bottom navigation is left as it is.
            if (mActivity instanceof PeopleActivity) {
                Fragment currentFragment = ((PeopleActivity) mActivity).getCurrentFragment();
                if (mCurrentTab == ActionBarAdapter.TabState.getDefaultTabIndex()) {
                    if (currentFragment instanceof DefaultContactBrowseListFragment &&
                            ((DefaultContactBrowseListFragment) currentFragment).isSearchMode()) {
                        setBottomNavigationAndHwFabVisible(false);
                    } else {
                        setBottomNavigationAndHwFabVisible(true);
                    }
                } else if (mCurrentTab == ActionBarAdapter.TabState.getUserProfileTabIndex()) {
                    if (currentFragment instanceof ContactsUserProfileFragment &&
                            ((ContactsUserProfileFragment) currentFragment).isSearchMode()) {
                        setBottomNavigationAndHwFabVisible(false);
                    } else {
                        setBottomNavigationAndHwFabVisible(true);
                    }
                } else {
                    // Other tabs keep their current bottom navigation state.
                    HwLog.i(TAG, false, "onBackAnimationEnd no set bottom");
                }
            }
        }
    }

    /**
     * In adaptive mode, replace the app bar animator with an alpha animator
     * @param objectAnimatorSet ObjectAnimator
     * @param isUp Determine the direction of the animation
     * @return  Animator
     */
    private Animator resetAnimatorSet(AnimatorSet objectAnimatorSet, boolean isUp) {
        // Only adaptive mode changes the set. The first child is taken as the app bar animator if
        // it is an ObjectAnimator; otherwise the second child is. The other child is passed on as
        // alphaAnimator, and with a single child both references point to the same animator.
        if (mSearchAnimationUtils.isAdaptiveMode()) {
            List<Animator> animatorList = objectAnimatorSet.getChildAnimations();
            Animator appBarAnimator = animatorList.get(0);
            Animator bottomNavAnimator = appBarAnimator;
            if (animatorList.size() > 1) {
                bottomNavAnimator = objectAnimatorSet.getChildAnimations()
                        .get(1);
            }
            ObjectAnimator animator;
            ValueAnimator alphaAnimator;
            if (appBarAnimator instanceof ObjectAnimator) {
                animator = (ObjectAnimator) appBarAnimator;
                alphaAnimator = (ValueAnimator) bottomNavAnimator;
            } else {
                animator = (ObjectAnimator) bottomNavAnimator;
                alphaAnimator = (ValueAnimator) appBarAnimator;
            }

            // playTogether registers the new app bar alpha animator to run alongside alphaAnimator
            // in the same set.
            objectAnimatorSet.playTogether(getAppBarAnimator(animator, isUp), alphaAnimator);
        }
        return objectAnimatorSet;
    }

    /**
     * Create the app bar alpha animator with the timing of the given animator
     * @param appBarAnimator ObjectAnimator
     * @param isUp Determine moveanimation
     * @return Animator
     */
    private Animator getAppBarAnimator(ObjectAnimator appBarAnimator, boolean isUp) {
        // Delay, duration and interpolator are copied so the fade follows the app bar animator's
        // timing.
        long startDelay = appBarAnimator.getStartDelay();
        long duration = appBarAnimator.getDuration();
        TimeInterpolator timeInterpolator = appBarAnimator.getInterpolator();
        ValueAnimator appBarValueAnimator;
        // Moving up fades the children 1→0 at once. Moving down fades them 0→1 after the original
        // delay; for example, with a 150 ms delay and a 250 ms duration, the children stay hidden
        // until 150 ms and are fully visible at 400 ms.
        if (isUp) {
            appBarValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            appBarValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            appBarValueAnimator.setStartDelay(startDelay);
        }
        appBarValueAnimator.setInterpolator(timeInterpolator);
        appBarValueAnimator.setDuration(duration);
        // Each frame pushes the animated value to every app bar child through setInnerAlpha.
        appBarValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float value = (float) animation.getAnimatedValue();
                    setInnerAlpha(value);
                }
            }
        });
        return appBarValueAnimator;
    }

    /**
     * Set the alpha of the app bar children
     * @param value  transparent value
     */
    private void setInnerAlpha(float value) {
        // Only the children fade; the container itself is held at alpha 1. An app bar that is not
        // a ViewGroup is left untouched.
        if (mAppbarLayout instanceof ViewGroup) {
            mAppbarLayout.setAlpha(1.0f);
            ViewGroup viewGroup = (ViewGroup) mAppbarLayout;
            int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i += 1) {
                View view = viewGroup.getChildAt(i);
                if (view != null) {
                    view.setAlpha(value);
                }
            }
        }
    }

    /**
     * The setting of the padding Animator for contactsSearchView
     * @param duration animator time
     * @param isUp Determine moveanimation
     * @return Animator
     */
    private Animator getPaddingAnimation(long duration, boolean isUp) {
        final int fromStart;
        final int toStart;
        // The direction picks the endpoints: up goes from the resting to the raised padding, down
        // the other way.
        if (isUp) {
            fromStart = mFromPaddingStart;
            toStart = mToPaddingStart;
        } else {
            fromStart = mToPaddingStart;
            toStart = mFromPaddingStart;
        }
        // Top, bottom and end padding are captured once, when the animator is built, and reused on
        // every frame.
        int paddingTop = mContactsSearchView.getPaddingTop();
        int paddingBottom = mContactsSearchView.getPaddingBottom();
        int paddingEnd = mContactsSearchView.getPaddingEnd();
        ValueAnimator animator = ValueAnimator.ofInt(fromStart, toStart);
        animator.setDuration(duration);
        // The padding follows fast_out_slow_in rather than the library set's interpolators.
        animator.setInterpolator(AnimationUtils.loadInterpolator(mActivity,
                android.R.interpolator.fast_out_slow_in));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mContactsSearchView != null && animation != null && animation.getAnimatedValue()
                        instanceof Integer) {
                    int value = (int) animation.getAnimatedValue();
                    // In split screen on the way back, once setSearchViewGap has set the end
                    // padding to 0, frames keep it at 0 instead of restoring the end padding
                    // captured when the animator was built.
                    if (isSplitScreen() && mContactsSearchView.getPaddingEnd() == 0&&!isUp) {
                        mContactsSearchView.setPaddingRelative(value,
                                paddingTop, 0, paddingBottom);
                    } else {
                        mContactsSearchView.setPaddingRelative(value,
                                paddingTop, paddingEnd, paddingBottom);
                    }
                }
            }
        });
        return animator;
    }

    /**
     * Check for reverse animation
     */
    private boolean checkCancelAnimatorIsStart() {
        // Back is allowed only when the margin start equals the collapse button's layout width;
        // any other value, or non-margin params, returns false.
        ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart() == mCollapseBtn.
                    getLayoutParams().width) {
                return true;
            }
        }
        return false;
    }

    /**
     * check for anim
     */
    private boolean checkOpenAnimatorIsStart() {
        if (mAppbarLayout != null) {
            // distance is -(height + top). A height of 0 at top 0 gives 0, and a height of 200
            // scrolled to top -200 also gives 0, so both wait for layout; a height of 200 at top
            // -50 gives -150 and continues.
            int distance = - (mAppbarLayout.getHeight() + mAppbarLayout.getTop());
            if (distance >= 0) {
                // The listener is only added when the app bar has zero height and no move has
                // completed; otherwise the attempt is simply dropped.
                addViewTreeObseverForAppbarLayout();
                return false;
            }
        }
        ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Starts only from the resting layout: the search view is not partly collapsed, and
            // its margin start is still 0.
            if (!cleanSearchViewFocus(layoutParams) && ((ViewGroup.MarginLayoutParams)
                    layoutParams).getMarginStart() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Record the real height of the search view once it has been laid out
     */
    private void changeSearchHeight() {
        // If the view already has a height, mSearchHeight keeps its resource value. Otherwise the
        // listener waits for the first positive height, stores it and removes itself.
        if (mContactsSearchView.getHeight() == 0) {
            mContactsSearchView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int currentHeight = mContactsSearchView.getHeight();
                            if (currentHeight > 0) {
                                mContactsSearchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mSearchHeight = currentHeight;
                            }
                        }
                    });
        }
    }

    private void changeCollapseBtnLocation(int height) {
        ViewGroup.LayoutParams layoutParams = mCollapseBtn.getLayoutParams();
        // Centres the button vertically. For example, a height of 120 and a button height of 48
        // give top 36 and bottom 84. Only the current bounds change, so a later layout pass may
        // move it again.
        int top = (height - layoutParams.height) / 2;
        mCollapseBtn.setTop(top);
        mCollapseBtn.setBottom(top + layoutParams.height);
    }


    /**
     * Loose contactsSearchView's focus
     * @param layoutParams the param of contacts searchview
     */
    private boolean cleanSearchViewFocus(ViewGroup.LayoutParams layoutParams){
        // With the largest font and a view not yet measured, this reports not collapsed, because
        // mSearchHeight may still be the resource value.
        if(isExtraHugeFont && mContactsSearchView.getHeight() > 0){
            return changeSearchViewFocus(layoutParams);
        } else if(!isExtraHugeFont) {
            return changeSearchViewFocus(layoutParams);
        }
        return false;
    }


    /**
     * Check whether the search view is partly collapsed, clearing its focus when the query is empty
     * @param layoutParams The param of contacts searchview
     */
    private boolean changeSearchViewFocus(ViewGroup.LayoutParams layoutParams){
        // Collapsed means a layout height strictly between 0 and mSearchHeight. WRAP_CONTENT and
        // MATCH_PARENT are negative constants and never count. For example, with mSearchHeight 56,
        // a height of 30 counts and 56 does not.
        if(layoutParams.height < mSearchHeight && layoutParams.height > 0){
            // Focus is dropped only when nothing is typed, so a view holding text keeps its focus
            // while partly collapsed.
            if (mContactsSearchView.hasFocus() && TextUtils.isEmpty(mContactsSearchView.getQuery())) {
                mContactsSearchView.clearFocus();
            }
            return true;
        }
        return false;
    }


    /**
     * Listening whether appbarlayout is set the height
     */
    private void addViewTreeObseverForAppbarLayout() {
        // The listener is registered only while the app bar has zero height and no move has
        // completed.
        if (mAppbarLayout.getHeight() == 0 && !mIsAnimateCompleted) {
            mAppbarLayout.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int appbarLayoutHeight;
                        appbarLayoutHeight = mAppbarLayout.getHeight();
                    // Waits for the first layout that gives the app bar a positive height, then
                    // removes itself so it runs once.
                    if (appbarLayoutHeight > 0) {
                        mAppbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        boolean hasQuery = (mContactsSearchView != null &&
                                !TextUtils.isEmpty(mContactsSearchView.getQuery()));
                        // The deferred move is replayed only when the query holds text; with an
                        // empty query, nothing happens.
                        if (hasQuery) {
                            HwLog.i(TAG, "onGlobalLayout, moveAnimation");
                            int searchViewHeight = mContactsSearchView.getHeight();
                            // With the largest font, the measured search height replaces the
                            // stored one before the move reads it.
                            if (isExtraHugeFont && searchViewHeight > 0) {
                                mSearchHeight = searchViewHeight;
                            }

                            moveAnimation();
                        }
                    }
                }
            });
        }
    }

    /**
     * Triggered when the bottom view click event are blocked and restored
     * @param clickable event
     */
    private void setBottomNavigationClickable(boolean clickable) {

        // Only PeopleActivity exposes the bottom navigation; for any other activity this does
        // nothing.
        if (mActivity instanceof PeopleActivity ) {
            HwBottomNavigationView bottomNav = ((PeopleActivity) mActivity).getmBottomNavigationView();
            if (bottomNav != null) {
                int size = bottomNav.getChildCount();
                for (int i = 0; i < size; i += 1) {
                    View view = bottomNav.getChildAt(i);
                    if (view != null) {
                        view.setClickable(clickable);
                    }
                }
            }
        }
    }

    /**
     * Create the execution animation object
     * @param swipeRefreshChangeListener Record the animation state
     */
    public void addSwipeRefreshChangeListener(SwipeRefreshChangeListener swipeRefreshChangeListener) {
        mSwipeRefreshChangeListener = swipeRefreshChangeListener;
    }

    /**
     * Change the visibility of bottom tab bar in pull-down state and shown Hwfab
     * @param visible shown or hide visibility bottom button
     */
    private void setBottomNavigationAndHwFabVisible(boolean visible) {
        // The FAB listener is told first; the bottom navigation view itself is then shown or
        // removed with GONE.
        if (mFabChangeListener != null) {
            mFabChangeListener.onVisibleChange(visible);
        }
        if ( mActivity instanceof PeopleActivity) {
            HwBottomNavigationView bottomNav = ((PeopleActivity) mActivity).getmBottomNavigationView();
            if (bottomNav != null) {
                bottomNav.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reset the view state BackAnimationEnd after a pull-down
     */
    private void resetViewStateAfterBackAnimation() {
        // Marks the bar as resting, which turns off mask touches and lets setBottomNavigation show
        // the bottom bar.
        setIsAnimateCompleted(false);
        if (mContactsSearchView != null && mSearchViewHolder != null) {
            ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
            // Clearing the margins undoes the margin start equal to the collapse button width set
            // after a move, and the start padding returns to its resting value.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = 0;
                mContactsSearchView.setPaddingRelative(mFromPaddingStart,
                        mContactsSearchView.getPaddingTop(), mContactsSearchView.getPaddingEnd(),
                        mContactsSearchView.getPaddingBottom());
                // The holder takes the search view's layout height so the reserved space matches
                // the bar.
                mSearchViewHolder.getLayoutParams().height = layoutParams.height;
                mSearchViewHolder.requestLayout();
            }
            // Any vertical offset left by the animator is cleared before the relayout.
            mContactsSearchView.setTranslationY(0);
            mContactsSearchView.requestLayout();
        }
        if (mMaskLayout != null && mMaskLayout.getVisibility() == View.VISIBLE) {
            mMaskLayout.setVisibility(View.GONE);
        }
        if (mCollapseBtn != null && mCollapseBtn.getVisibility() == View.VISIBLE) {
            mCollapseBtn.setVisibility(View.GONE);
        }
        setRightBlurLayerVisible(false);
        // Brings the app bar children back to full opacity after an adaptive fade.
        setInnerAlpha(1.0f);
    }

    /**
     * Set appBarLayoutParams.height values
     */
    private void setAppLayout() {
        // Acts only in adaptive mode, when the app bar height was zeroed and a positive max
        // visible height was captured during a move.
        if (mSearchAnimationUtils.isAdaptiveMode() && mAppbarLayout != null) {
            ViewGroup.LayoutParams layoutParams = mAppbarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int appBarLayoutParamsHeight = ((ViewGroup.MarginLayoutParams) layoutParams).height;
                if (appBarLayoutParamsHeight == 0 && mHwExpandedAppbarController != null &&
                        mAppbarLayoutHeight > 0) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).height = mAppbarLayoutHeight;
                    // Bounds are set directly so the app bar has its height before the next layout
                    // pass, and the controller is expanded without animation.
                    mAppbarLayout.setBottom(mAppbarLayoutHeight + mAppbarLayout.getTop());
                    mAppbarLayout.requestLayout();
                    mHwExpandedAppbarController.setExpanded(true, false);
                }
            }
        }
    }

    /**
     * Determine the position of the search bar
     * @return Valid return true, otherwise false
     */
    private boolean isSearchViewOnWindowTop() {
        // In adaptive mode, the bar counts as at the top when the app bar layout height is 0.
        // Otherwise, the visible height must be non-zero, equal to the controller's minimum, and
        // the search view must have left its original parent.
        if ((mSearchAnimationUtils != null && mSearchAnimationUtils.isAdaptiveMode())) {
            if (mAppbarLayout != null) {
                ViewGroup.LayoutParams layoutParams = mAppbarLayout.getLayoutParams();
                // The instanceof test also rules out null layout params.
                return layoutParams instanceof ViewGroup.LayoutParams &&
                        layoutParams.height == 0;
            }
        } else if (mHwExpandedAppbarController != null) {
            if (mHwExpandedAppbarController.getCurrentVisibleHeight() == 0) {
                return false;
            } else {
                return mHwExpandedAppbarController.getCurrentVisibleHeight() ==
                        mHwExpandedAppbarController.getMinVisibleHeight() && isSearchViewOutOfLayout();
            }
        }
        return false;
    }

    /**
     * Reset the view state MoveAnimationEnd after a pull-down
     * @param isCallResume whether the mask may be shown when the query is empty
     */
    private void resetViewStateAfterMoveAnimation(boolean isCallResume) {
        // The mask is shown only when isCallResume is true and the query is empty.
        boolean showMask = false;
        if (mAppbarLayout != null) {
            ViewGroup.LayoutParams layoutParams = mAppbarLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).height = 0;
            }
            // A zero app bar height is the adaptive raised state; setAppLayout later restores it
            // from mAppbarLayoutHeight.
            mAppbarLayout.requestLayout();
            mIsAnimateCompleted = true;
        }
        if (mContactsSearchView != null && mCollapseBtn != null && mSearchViewHolder != null) {
            // The collapse button is shown fully opaque at its resting offset beside the raised
            // bar.
            mCollapseBtn.setVisibility(View.VISIBLE);
            mCollapseBtn.setTranslationY(0);
            mCollapseBtn.setAlpha(1.0f);
            setSearchViewVisible();
            // The margin start becomes the collapse button width, the exact value
            // checkCancelAnimatorIsStart looks for before a back animation.
            int start = mCollapseBtn.getLayoutParams().width;
            ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(start);
                // Heights are only raised to mSearchHeight, never lowered, so a taller layout is
                // kept.
                if (layoutParams.height < mSearchHeight) {
                    layoutParams.height = mSearchHeight;
                }
            }
            ViewGroup.LayoutParams params = mSearchViewHolder.getLayoutParams();
            if (params.height < mSearchHeight) {
                params.height = mSearchHeight;
                mSearchViewHolder.requestLayout();
            }
            // Uses the raised start padding, the value the move padding animator ends at.
            mContactsSearchView.setPaddingRelative(mToPaddingStart,
                    mContactsSearchView.getPaddingTop(), mContactsSearchView.getPaddingEnd(),
                    mContactsSearchView.getPaddingBottom());
            mContactsSearchView.setTranslationY(0);
            mContactsSearchView.requestLayout();
        }
        if (isCallResume && isSearchViewEmpty()) {
            showMask = true;
        }
        if (mMaskLayout != null) {
            // Alpha 0.2 is above 0, so isMaskTouchAble can pass once the mask is visible.
            mMaskLayout.setAlpha(0.2f);
            mMaskLayout.setVisibility(showMask ? View.VISIBLE : View.GONE);
        }
        // On this view's own tab, the raised state keeps the bottom navigation and FAB hidden.
        if (mTabState == mCurrentTab) {
            setBottomNavigationAndHwFabVisible(false);
        }
        setRightBlurLayerVisible(showMask);
    }

    /**
     * Reset the search view to its position in the search layout, restoring its height
     * when it is lower than the search height
     */
    public void resetViewStateFromNewIntent() {
        // When any view is missing, only the completion flag is reset.
        if (mContactsSearchView != null && mSearchViewHolder != null && mCollapseBtn != null) {
            setSearchViewVisible();
            ViewGroup.LayoutParams layoutParams = mContactsSearchView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
                // Heights are fixed only when the measured height is below mSearchHeight. With the
                // largest font, the WRAP_CONTENT params are kept and only the bounds are set.
                if (mContactsSearchView.getHeight() < mSearchHeight) {
                    if (!isExtraHugeFont) {
                        mSearchViewHolder.getLayoutParams().height = mSearchHeight;
                        layoutParams.height = mSearchHeight;
                    }
                    mContactsSearchView.setBottom(mSearchHeight + mContactsSearchView.getTop());
                    mSearchViewHolder.setBottom(mSearchHeight + mSearchViewHolder.getTop());
                    // The collapse button belongs to the raised state, so it is hidden with the
                    // bar back at rest.
                    mCollapseBtn.setVisibility(View.GONE);
                    mContactsSearchView.requestLayout();
                    mSearchViewHolder.requestLayout();
                }
            }
            // The bar is treated as resting, so mask touches are ignored and the bottom navigation
            // may show.
            mIsAnimateCompleted = false;
        } else {
            mIsAnimateCompleted = false;
            HwLog.i(TAG, false, "resetViewStateFromNewIntent params is null");
        }
    }

    /**
     * Set the search view is visible
     */
    private void setSearchViewVisible() {
        if (mContactsSearchView != null) {
            if (mContactsSearchView.getVisibility() != View.VISIBLE) {
                mContactsSearchView.setVisibility(View.VISIBLE);
            }
            // The parent is made visible too, since a hidden parent would keep the search view off
            // screen.
            ViewParent viewParent = mContactsSearchView.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) viewParent;
                if (parent.getVisibility() != View.VISIBLE) {
                    parent.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Judging whether the mask view for touch event
     * @return true 
     */
    private boolean isMaskTouchAble() {
        // Touches count only when the mask is visible, not fully transparent, and the move has
        // finished.
        boolean result = mMaskLayout != null && mMaskLayout.getVisibility() == View.VISIBLE
                && (mMaskLayout.getAlpha() > 0f);
        return result && isAnimateCompleted();
    }

    /**
     * Judging whether ending move animation
     * @return true if ending
     */
    public boolean isAnimateCompleted() {
        return mIsAnimateCompleted;
    }

    /**
     * Modifying whether ending the detection flag
     * @param isAnimateCompleted animatecompleted 
     */
    public void setIsAnimateCompleted(boolean isAnimateCompleted) {
        mIsAnimateCompleted = isAnimateCompleted;
    }

    /**
     * Judging whether the contentsearchview is empty
     * @return true 
     */
    private boolean isSearchViewEmpty() {
        // A missing search view counts as not empty, so the mask stays hidden in that case.
        return mContactsSearchView != null && TextUtils.isEmpty(mContactsSearchView.getQuery());
    }

    /**
     * Hide the HiVoice icon and the soft input window
     */
    private void hideSoftInputWindow() {
        // The icon is hidden together with the keyboard.
        if (mHiVoiceImageView != null) {
            mHiVoiceImageView.setVisibility(View.GONE);
        }
        if (mContactsSearchView != null && mActivity != null) {
            // The keyboard is closed using the search view's window token.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContactsSearchView.getWindowToken(), 0);
        }
    }

    /**
     * Determining the state of the activity is right, need to check the color layer state
     * @param isSearchMode the judging statement
     */
    public void onResume(boolean isSearchMode) {
        HwLog.i(TAG, false, "onResume: %{public}s, s : %{public}s, !m : %{public}s",
                mTabState, isSearchMode, !mIsMoveAnimationStarted);
        if (mContactsSearchView != null) {
            // Focusable is turned off here; only the focus listener turns it back on.
            mContactsSearchView.setFocusable(false);
        }
        mIsPause = false;
        // to avoid onNewIntent trigger resume
        if (isSearchMode && !mIsMoveAnimationStarted) {
            HwLog.i(TAG, false, "onResume: search restore for onNewIntent");
            // The flag is false, so the resume came from a new intent rather than a restored
            // search; the bar is put back in its resting layout.
            resetViewStateFromNewIntent();
        } else if (isSearchMode) {
            HwLog.i(TAG, false, "onResume: search restore, adaptive= %{public}s " +
                    "outOfPosition= %{public}s ", mSearchAnimationUtils.isAdaptiveMode(),
                    isSearchViewOutOfLayout());
            // A restored search shows the raised state without the mask.
            setStateForSearchMode();
        } else {
            // Outside search mode, the current position decides whether to set the raised or the
            // resting end state.
            boolean isSearchViewOnWindowTop = isSearchViewOnWindowTop();
            HwLog.i(TAG, false, "onResume: else, isSearchViewOnWindowTop= %{public}b", isSearchViewOnWindowTop);
            if (isSearchViewOnWindowTop) {
                setStateAfterMoveAnimation();
            } else {
                setStateAfterBackAnimation();
            }
        }
        // Runs after every branch so the bottom navigation matches mIsAnimateCompleted.
        setBottomNavigation();
    }

    /**
     * Reset the views to the state after the back animation
     */
    public void resetStateAfterBackAnimation() {
        // In non-adaptive mode with the view moved, the library is told to set its resting state
        // without animation, and the start padding is restored.
        if (!mSearchAnimationUtils.isAdaptiveMode() && isSearchViewOutOfLayout()) {
            mSearchAnimationUtils.setStatusWithoutAnimator(false);
            restoreSearchViewLayout();
        }
        // Puts back the adaptive app bar height before the views are reset.
        setAppLayout();
        resetViewStateAfterBackAnimation();
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(false);
            mContactsSearchView.clearFocus();
        }
        setBottomNavigation();
    }

    /**
     * Update the bottom navigation visibility for the current tab
     */
    private void setBottomNavigation() {
        // On this view's own tab, the bar is hidden while raised and shown while resting; other
        // tabs are left alone.
        if (mTabState == mCurrentTab) {
            if (isAnimateCompleted()) {
                setBottomNavigationAndHwFabVisible(false);
            } else {
                setBottomNavigationAndHwFabVisible(true);
            }
        }
    }

    /**
     * Reset to the list state mask layer alpha value
     */
    private void setStateForSearchMode() {
        // Non-adaptive mode marks the move as complete and primes the mask at alpha 0.2 but keeps
        // it hidden.
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            setSearchViewVisible();
            if (null != mMaskLayout) {
                mMaskLayout.setAlpha(0.2f);
                mMaskLayout.setVisibility(View.GONE);
            }
            setRightBlurLayerVisible(false);
            setIsAnimateCompleted(true);
        } else {
            // Adaptive mode rebuilds the raised layout with the mask kept hidden.
            resetViewStateAfterMoveAnimation(false);
        }
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(true);
        }
    }

    /**
     * Reset BackAnimation status after a pull-down
     */
    private void setStateAfterBackAnimation() {
        // Same resting restore as resetStateAfterBackAnimation, but without setAppLayout or the
        // bottom navigation update.
        if (!mSearchAnimationUtils.isAdaptiveMode() && isSearchViewOutOfLayout
                ()) {
            mSearchAnimationUtils.setStatusWithoutAnimator(false);
            restoreSearchViewLayout();
        }
        resetViewStateAfterBackAnimation();
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(false);
            mContactsSearchView.clearFocus();
        }
    }

    /**
     * Reset Move Animation status after a pull-down
     */
    private void setStateAfterMoveAnimation() {
        // Non-adaptive mode jumps the library to its raised state and shows the mask whatever the
        // query holds. Adaptive mode shows it only for an empty query.
        if (!mSearchAnimationUtils.isAdaptiveMode()) {
            mSearchAnimationUtils.setStatusWithoutAnimator(true);
            setSearchViewVisible();
            if (mMaskLayout != null) {
                mMaskLayout.setAlpha(0.2f);
                mMaskLayout.setVisibility(View.VISIBLE);
            }
            setIsAnimateCompleted(true);
        } else {
            resetViewStateAfterMoveAnimation(true);
        }
        if (mContactsSearchView != null) {
            mContactsSearchView.setBackGroundEx(true);
        }
    }

    /**
     * Reset ContactSearchView paddingleft value
     */
    private void restoreSearchViewLayout() {
        // Padding is written only when the left padding differs from the resting start value.
        if (mContactsSearchView != null && mContactsSearchView.getPaddingLeft() != mFromPaddingStart) {
            mContactsSearchView.setPaddingRelative(mFromPaddingStart,
                    mContactsSearchView.getPaddingTop(), mContactsSearchView.getPaddingEnd(),
                    mContactsSearchView.getPaddingBottom());
        }
    }

    /**
     * Judging whether the search view has left its original parent
     * @return true if the parent of the search view has changed
     */
    private boolean isSearchViewOutOfLayout() {
        if (mContactsSearchView != null) {
            ViewParent viewParent = mContactsSearchView.getParent();
            // A reference comparison: any parent other than the one captured at init counts as out
            // of layout.
            if (mSearchViewParent != viewParent) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mark as paused and hide the soft input window
     */
    public void onPause() {
        // Set before the keyboard is hidden so that animation start listeners firing afterwards
        // skip their work.
        mIsPause = true;
        hideSoftInputWindow();
    }

    /**
     * According to whether the cumulative hidden status to reflect
     * @param hidden  the judging statement
     */
    public void onHiddenChanged(boolean hidden) {
        mIsHidden = hidden;
        // Hiding closes the keyboard. Showing again while raised on this view's own tab keeps the
        // bottom navigation hidden.
        if (hidden) {
            hideSoftInputWindow();
        } else {
            if (mIsAnimateCompleted && mTabState == mCurrentTab) {
                setBottomNavigationAndHwFabVisible(false);
            }
        }
    }

    /**
     * Cancel the running search animations
     */
    public void onStop() {
        // Update listeners of the inner set's ValueAnimator children are removed before
        // cancelling, so those children stop driving view properties. The cancel itself still
        // delivers onAnimationEnd to the listeners attached above.
        if (mBackAnimation instanceof AnimatorSet) {
            List<Animator> animatorList = ((AnimatorSet) mBackAnimation).getChildAnimations();
            for (Animator animator : animatorList) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
            }
        }
        // The field is cleared, so the next guard in moveAnimation sees no running back animation.
        if (mBackAnimation != null) {
            HwLog.i(TAG, false, "cancel search back animations ");
            mBackAnimation.cancel();
            mBackAnimation = null;
        }
        if (mMoveAnimation instanceof AnimatorSet) {
            List<Animator> animatorList = ((AnimatorSet) mMoveAnimation).getChildAnimations();
            for (Animator animator : animatorList) {
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).removeAllUpdateListeners();
                }
            }
        }
        if (mMoveAnimation != null) {
            HwLog.i(TAG, false, "cancel search move animations ");
            mMoveAnimation.cancel();
            mMoveAnimation = null;
        }
    }

    /**
     * Forward the configuration change to the search animation utils
     */
    public void onConfigurationChanged() {
        // Does nothing before initAnimationParams has built the utils object.
        if (null != mSearchAnimationUtils) {
            mSearchAnimationUtils.onConfigurationChanged();
        }
    }

    /**
     * The currently selected tab reload
     * @param position  currently selected tab.
     */
    public void onBottemNavItemSelected(int position) {
        // Only updates the stored index; the visibility checks that compare it with mTabState read
        // it on their next run.
        mCurrentTab = position;
    }

    /**
     * Save the fragment state
     * @param outState to save fragment 
     */
    public void onSaveInstanceState(Bundle outState) {
        // When split screen is needed, nothing is saved, and initBundle then keeps the default
        // false.
        if (!CommonUtilMethods.calcIfNeedSplitScreen()) {
            outState.putBoolean(IS_MOVE_ANIMATION_STARTED, mIsMoveAnimationStarted);
        }
    }

    /**
     * Click listener of the hivoice icon
     */
    private View.OnClickListener mHivoiceAnimationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reports the click, then opens the voice activity through HiVoiceUtil.
            HiVoiceReport.reportHivoice(mActivity, 1, 2);
            HiVoiceUtil.startActivityToHiVoice(mActivity);
        }
    };

    /**
     * mMakLayer touch event
     * Change the search bar to hide the pattern
     */
    private View.OnTouchListener mMaskLayoutOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch is consumed only when the mask is touchable, which closes the keyboard and
            // starts the back animation; otherwise it passes through.
            if (isMaskTouchAble()) {
                hideSoftInputWindow();
                backAnimation();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Click listener of the collapse button
     */
    private View.OnClickListener mCollapseBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets the back flag, closes the keyboard, then clears the query before animating
            // back.
            setClickBackButton(true);
            hideSoftInputWindow();
            if (mContactsSearchView != null) {
                // The list's vertical scroll bar is turned off before the bar returns.
                mListView.setVerticalScrollBarEnabled(false);
                mContactsSearchView.setQuery("", true);
                backAnimation();
            }
        }
    };

    /**
     * FocusChange Listeners
     * Plays the search animation when the search view focus changes
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Notified on every focus change, including those the checks below ignore.
            if (mSwipeRefreshChangeListener != null) {
                mSwipeRefreshChangeListener.onRefreshChange();
            }
            boolean isCurrentTabProfile = false;
            if (mActivity instanceof PeopleActivity) {
                // Continues only when this view's tab is the activity's current tab. Outside
                // PeopleActivity this stays false, so nothing animates.
                isCurrentTabProfile = (mTabState == ((PeopleActivity) mActivity).getCurrentTab());
            }
            if (mContactsSearchView == null || !isCurrentTabProfile || mIsPause) {
                HwLog.e(TAG, false, "mContactsSearchView is null : %{public}b, isDefaultContactsFragment :" +
                        " %{public}b, mIsPause : %{public}b", mContactsSearchView == null, isCurrentTabProfile,
                        mIsPause);
                return;
            }
            // Re-enables focus, which onResume turned off.
            mContactsSearchView.setFocusable(true);

            // In split screen, the end padding is set or cleared before the animation starts.
            if (isSplitScreen()) {
                setSearchViewGap(mContactsSearchView, hasFocus);
            }
            HwLog.i(TAG, false, "current searchView: " + mContactsSearchView +
                    ", focused view is " + mActivity.getCurrentFocus());

            if (hasFocus) {
                // Recorded only when the search view gains focus.
                MainUsageReport.report(1145);
            }
            // Animation and accessibility changes run only while the view is attached to a window.
            if (mContactsSearchView.isAttachedToWindow()) {
                playAnimator(hasFocus);
                setAccessibility(hasFocus);
            }
        }

        /**
         * Configure actions to call anim
         * @param hasFocus need search mode or no
         */
        private void playAnimator(boolean hasFocus) {
            HwLog.i(TAG, false, "playAnimator hasFocus= %{public}b", hasFocus);
            if (hasFocus) {
                // Reports the event, then tries the move; each animation method may still return
                // early on its own guards.
                HiVoiceReport.reportHivoice(mActivity, 1, 1);
                moveAnimation();
            } else {
                backAnimation();
            }
            // The callback hears the focus state whether or not an animator actually started.
            if (null != mSearchViewPlayAnimatorCallBack) {
                mSearchViewPlayAnimatorCallBack.searchViewPlayAnimator(hasFocus);
            }
        }


        /**
         * Monitor state of the important accessibility
         */
        private void setAccessibility(boolean hasFocus) {
            if (mActivity == null || mListView == null) {
                HwLog.i(TAG, "activity or listView is null");
                return;
            }

            // If the index view is not found, accessibility is left unchanged.
            View pickerLayout = mActivity.findViewById(R.id.virtual_view_index);
            if (pickerLayout == null) {
                HwLog.i(TAG, "virtual view is null");
                return;
            }

            if (hasFocus) {
                // While searching, the list and the index picker are hidden from accessibility
                // services, and the helper's cached child list is cleared.
                mListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                MyExploreByTouchHelper.getChildList().clear();
                pickerLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            } else {
                // On losing focus, both views become important for accessibility again.
                mListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                pickerLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
    };

    /**
     * The contact list view
     */
    private View mListView;
    /**
     * Receives the visibility passed to setBottomNavigationAndHwFabVisible.
     */
    public interface FabChangeListener {
        void onVisibleChange(boolean visiable);
    }

    /**
     * Add the listener interface
     */
    public interface RightBlurLayerListener {
        void onVisibleChange(boolean visiable);
    }

    /**
     * Invoked at the start of every focus change on the search view.
     */
    public interface SwipeRefreshChangeListener {
        void onRefreshChange();
    }

    /**
     * Receives the focus state after moveAnimation or backAnimation has been called.
     */
    public interface SearchViewPlayAnimatorCallBack {
        void searchViewPlayAnimator(boolean hasFocus);
    }

    /**
     * True once initAnimationParams has completed; nothing in this class clears it.
     */
    public boolean isParamInitialized() {
        return mIsParamInitialized;
    }

    /**
     * initHivoice component
     * @param hiVoiceShow hivoice icon view
     * @param cannotSupport bubblelayout view
     */
    public void initHivoiceShow(ImageView hiVoiceShow, HwBubbleLayout cannotSupport) {
        // A null icon leaves both fields as they were, including the bubble layout.
        if (hiVoiceShow == null) {
            HwLog.i(TAG, false, "initHivoiceShow imageView is null");
        } else {
            mHiVoiceImageView = hiVoiceShow;
            mHwBubbleLayout = cannotSupport;
            // The icon is shown and clickable only when the feature is supported and the device is
            // not a wifi-only tablet; otherwise it is hidden.
            if (HiVoiceUtil.isFeatureSupport(mActivity) && !CommonUtilMethods.IS_WIFIONLY_TABLET) {
                mHiVoiceImageView.setVisibility(View.VISIBLE);
                mHiVoiceImageView.setOnClickListener(mHivoiceAnimationListener);
            } else {
                mHiVoiceImageView.setVisibility(View.GONE);
            }
        }
    }
}
