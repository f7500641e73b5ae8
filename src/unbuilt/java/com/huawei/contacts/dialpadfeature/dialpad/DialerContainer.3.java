package com.huawei.contacts.dialpadfeature.dialpad;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.gravity.SingleHandAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactsPropertyChangeReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImsStateChangeBroadcastReceiver;
import com.huawei.contacts.dialpadfeature.dialpad.util.SingleHandModeManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;
import java.util.HashSet;
import java.util.Optional;

/**
 * Owns the dialpad rows, the single-hand layouts and the tone player, and handles clicks, long
 * clicks, touches, key presses and IMS config or state changes. The owner must forward onPause,
 * onStop and onDestroy. onDestroy removes the receivers, observers and listeners this class uses.
 */
public class DialerContainer implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        DialpadKeyButton.OnPressedListener, ContactImsConfig.ImsConfigChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener {

    protected SplitActionBarView mSplitActionBarView;

    protected TableRow mTableRow0;

    private View mDialerContainer;

    private TableRow mTableRow1;

    private TableRow mTableRow2;

    private TableRow mTableRow3;

    private TableRow mTableRow4;

    @Nullable
    private View mTableRowRcs;

    @Nullable
    private View mTableRowVt;

    private View mLineHorizontalTopTable0;

    private FrameLayout mGravityParent;

    private View mShowDialpadButton;
    private View mDeleteButton;
    private DialerButtonView mDialButtonView;

    private RelativeLayout mLeftHandLayout;
    private RelativeLayout mRightHandLayout;
    private boolean mIsDigitsVisible;
    /**
     * Cleared whenever the top row is hidden, so a recreated view does not show it again.
     */
    private boolean mIsRow0ShownWhenRecreate;
    private DialpadTouchTonePlayer mTonePlayer;

    private View mAdditionalButtonsRow;
    private IDialerCallBack mFragmentStateCallBack;
    private Resources mResource;

    private boolean mIsDeleteCalllogMenuEnable;
    /**
     * Previous container height, compared with the measured height when smart search finishes.
     */
    private int mLastHeight;

    /**
     * Keys currently pressed on the dialpad.
     */
    private final HashSet<Integer> mPressedDialpadKeys;

    protected boolean mCanClickDialpad;

    private boolean mIsPhoneMultiSim;

    private SimPhoneStateListener mPhoneStateLinstenerOne;
    private SimPhoneStateListener mPhoneStateLinstenerTwo;

    private MenuItem mGreetingMenu;
    private boolean mGreetingMenuVisible;
    private String mPhoneAccountId;
    private boolean mIsSingleHandModeSwitchRegister;
    private DialerView mDialerView;
    private ContentObserver mSingleHandModeSwitchObserver;
    private boolean mIsSingleHandModeRegister;
    private final ContactsPropertyChangeReceiver.BigScreenListener mListener;

    private EmptyListAdapter mEmptyListAdapter;
    private ImageView mKeyboardBgView;
    private int mNormalWidth;
    private SingleHandAdapter mSingleHandAdapter;
    private SingleHandModeManager mSingleHandMode;
    private ContentObserver mSingleHandModeObserver;
    private int mSingleHandWidth;
    private float mTranslationX;
    private boolean mShouldShowDialpad;
    private boolean mIsLandscape;
    private boolean mBePause;
    /**
     * 0 and -1 both mean no single-hand mode. 1 and 2 are the single-hand modes set up in
     * onUpdateSinglehandView.
     */
    private int mCurMode;
    private Handler mHandler;
    private Context mContext;
    private HwCustDialpadFragmentHelper mCust;
    private HwCustDialpadFragment mCustDialpadFragment;
    private IRcsDialpadFragment mRcsCust;
    private BroadcastReceiver mBroadcastReceiver;
    private View.OnClickListener mEmptylistbuttonListener;
    private View.OnLayoutChangeListener mKeyboardLayoutListener;
    private Runnable mSetDialButtonBgRunnable;
    private AccessibilityManager.TouchExplorationStateChangeListener mTouchExplorationStateChangeListener;
    private AccessibilityManager mAccessibilityManager;

    public void onStop() {
        if (mCust != null) {
            mCust.dismissDialogOnStop();
            mCust.unRegisterVideoCallObserver();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(false);
        }
    }

    public void onDestroy() {
        // Pending dial-button background work is dropped first, so it cannot run against a
        // container that is being torn down.
        mHandler.removeCallbacks(mSetDialButtonBgRunnable);
        if (mCust != null) {
            mCust.resetDialpadListener();
        }
        if (mTonePlayer != null) {
            mTonePlayer.release(true);
        }
        // The receiver must already be registered on mContext. Context.unregisterReceiver throws
        // IllegalArgumentException otherwise, so this method should run once per registration.
        mContext.unregisterReceiver(mBroadcastReceiver);
        ContactsPropertyChangeReceiver.unRegisterBigScreenListener(mListener);
        if (mSingleHandMode != null && mSingleHandMode.isSingleHandFeatureEnabled()) {
            // The registration flags are cleared after unregistering, so a second pass does not
            // unregister the observers again.
            if (mIsSingleHandModeRegister && mSingleHandModeObserver != null
                    && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(mSingleHandModeObserver);
                mIsSingleHandModeRegister = false;
            }
            if (mIsSingleHandModeSwitchRegister
                    && mSingleHandModeSwitchObserver != null && mContext.getContentResolver() != null) {
                mContext.getContentResolver().unregisterContentObserver(mSingleHandModeSwitchObserver);
                mIsSingleHandModeSwitchRegister = false;
            }
        }
        mAccessibilityManager.removeTouchExplorationStateChangeListener(mTouchExplorationStateChangeListener);
        ContactImsConfig.removeCarrierConfigValueChangeListener(this);
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
        if (mKeyboardBgView != null) {
            mKeyboardBgView.removeOnLayoutChangeListener(mKeyboardLayoutListener);
        }
    }

    public void onPause() {
        mBePause = true;
        // Both SIM listeners are passed again with an event mask of 0 while paused. This only
        // happens on multi-SIM phones where both listeners exist.
        if (mIsPhoneMultiSim && mPhoneStateLinstenerOne != null && mPhoneStateLinstenerTwo != null) {
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerOne, 0);
            SimFactoryManager.listenPhoneState(mContext, mPhoneStateLinstenerTwo, 0);
        }

        // Make sure we don't leave this activity with a tone still playing.
        mPressedDialpadKeys.clear();
        mTonePlayer.stop();
        if (mGravityParent != null) {
            mGravityParent.clearAnimation();
        }
    }

    /**Sets the listener of the empty list button
     * @param listener listener
     */
    public void setEmptyListButtonListener(View.OnClickListener listener) {
        mEmptylistbuttonListener = listener;
    }

    /**Shows or hides the additional buttons
     * @param isShow isShow
     * @param enabled enabled
     */
    public void showAddtionButtons(boolean isShow, final boolean enabled) {
        if (mIsLandscape) {
            showAddtionButtonsLandscape(isShow, enabled);
        } else {
            showAddtionButtonsNormal(isShow, enabled);
        }
    }

    public void changeDialerDigitsHeight() {
        if (mIsLandscape) {
            setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
        } else {
            // In portrait nothing changes unless the fragment is attached, the screen is not a
            // HiCar screen, and the dialpad is meant to be shown.
            if (mFragmentStateCallBack.isFragmentAdded() && !HiCarUtils.isInHiCarScreen(mContext)) {
                boolean isSinglehandModeOn = (mSingleHandMode != null && isInLeftOrRightState());
                int totalHeight = getDialerHeight(true);
                int buttonHeight = 0;

                if (mShouldShowDialpad) {
                    setContainerParentHeight(totalHeight);

                    final Resources resources = mContext.getResources();
                    // Checks run in priority order. Single-hand mode wins over foldable and
                    // MeeTime sizes, and the plain item height is the last resort.
                    if (isSinglehandModeOn) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_singlehandmode, mContext);
                    } else if ((CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode())
                            || CommonUtilMethods.isInMeeTimeMagicWindow(mContext)) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_foldable, mContext);
                    } else if (CommonUtilMethods.isInMeeTimePCModeSmall(mContext)) {
                        buttonHeight = ContactDpiAdapter.getDialerPixelFromId(
                                R.dimen.dialpad_huawei_item_height_meetime_pc, mContext);
                    } else {
                        buttonHeight =
                                ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_huawei_item_height, mContext);
                    }

                    // Single-hand mode uses zero row padding. Other modes take their padding from
                    // updateTableRowPadding.
                    if (isSinglehandModeOn) {
                        setTableRowsPadding(new TableRow[] {mTableRow1, mTableRow2, mTableRow3, mTableRow4}, 0, 0, 0, 0);
                    } else {
                        updateTableRowPadding();
                    }

                    // The top function row always gets the same fixed height, whatever the hand
                    // mode.
                    if (mTableRow0 != null) {
                        ViewGroup.LayoutParams mButton = mTableRow0.getLayoutParams();
                        if (mButton != null) {
                            mButton.height = resources.getDimensionPixelSize(R.dimen.dialpad_huawei_function_row_height);
                            mTableRow0.setLayoutParams(mButton);
                        }
                    }

                    HwLog.i("DialerContainer", false, "totalHeight:" + totalHeight + ", buttonHeight:" + buttonHeight);
                    setTableRowsLayout(buttonHeight, isSinglehandModeOn);
                }
            }
        }
    }

    /**
     * Updates the dialpad layout for the given hand mode.
     * @param currentMode currentMode
     * @param isSaveMode isSaveMode
     * @param isFromMotion isFromMotion
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveMode, boolean isFromMotion) {
        // A second animation is not started while one is already running. The layout still updates
        // without it.
        boolean isPlayAnimationOn = true;
        if (mDialerView.isAnimationInProgress()) {
            isPlayAnimationOn = false;
        }
        updateDialpadHandModeView(currentMode, isSaveMode, isFromMotion, isPlayAnimationOn);
    }
    /**change the mode view
     * @param currentMode currentMode
     * @param isSaveMode isSaveMode
     * @param isFromMotion isFromMotion
     * @param needAnimation needAnimation
     */
    public void updateDialpadHandModeView(int currentMode, boolean isSaveMode, boolean isFromMotion,
            boolean needAnimation) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialerContainer", false,
                    "updateDialpadHandModeView currentMode : %{public}i needAnimation: %{public}b",
                    currentMode, needAnimation);
        }
        if (mSingleHandMode != null) {
            if (isSaveMode) {
                mSingleHandMode.saveUserSelectionHandMode(currentMode);
            }
            // The mode is re-read from the manager, so with isSaveMode it reflects the value just
            // saved.
            mCurMode = mSingleHandMode.getCurrentHandMode();
        }
        // The mode is 0 or -1 when switching back to normal, but a hand layout that is still
        // showing still forces the single-hand setup to run, so the layouts get hidden again. When
        // mSingleHandMode is null, mCurMode keeps its previous value.
        if ((mCurMode != 0 && mCurMode != -1)
                || (mRightHandLayout != null && mRightHandLayout.getVisibility() != View.GONE)
                || (mLeftHandLayout != null && mLeftHandLayout.getVisibility() != View.GONE)) {
            initSingleHandMode();
            setUpViewsVisibilityInSingleHandMode(currentMode, isFromMotion, needAnimation);
        }
    }

    /**update the view in single hand mode
     * @param mode mode
     * @param isSaveMode isSaveMode
     * @param isPlayAnimationOn isPlayAnimationOn
     * */
    public void onUpdateSinglehandView(final int mode, final boolean isSaveMode, boolean isPlayAnimationOn) {
        int currentMode = mode;
        HwLog.d("DialerContainer", false, "onUpdateSinglehandView mIsAnimationInProgress: %{public}b"
                        + " mCanClickDialpad: %{public}b currentMode: %{public}i",
                mDialerView.isAnimationInProgress(), mCanClickDialpad, currentMode);
        // Returns before touching mCurMode if either hand layout or the mode manager is missing.
        if (mRightHandLayout == null || mLeftHandLayout == null || mSingleHandMode == null) {
            return;
        }
        if (mDialerView.isAnimationInProgress()) {
            isPlayAnimationOn = false;
        }
        mCurMode = currentMode;
        // When the digits are hidden, the animation height is the hidden-buttons height. Otherwise
        // it is the full dialer height including the digits.
        int gravityHeight = mResource.getDimensionPixelSize(R.dimen.dialpad_additional_buttons_layout_hidden_height);
        if (mIsDigitsVisible) {
            gravityHeight = getDialerHeight(mIsDigitsVisible);
        }
        // Both hand layouts are made visible before the animator starts, whichever side the mode
        // selects.
        if (mRightHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mRightHandLayout, View.VISIBLE);
        }
        if (mLeftHandLayout.getVisibility() == View.GONE) {
            setSingleHandViewGone(mLeftHandLayout, View.VISIBLE);
        }
        // Mode 1 and mode 2 both pass mNormalWidth minus mSingleHandWidth (e.g. 1080 - 216 = 864);
        // only mode 2 adds mTranslationX. Any other mode passes the full mNormalWidth, is treated
        // as 0 and is not saved.
        if (currentMode == 1) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityHeight, 0);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else if (currentMode == 2) {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth - mSingleHandWidth, gravityHeight, mTranslationX);
            mSingleHandMode.saveUserSelectionHandMode(currentMode);
        } else {
            mSingleHandAdapter.initAnimatorSet(mNormalWidth, gravityHeight, 0);
            currentMode = 0;
        }
        mSingleHandAdapter.startAnimatorUpdateView(true, currentMode, isPlayAnimationOn);
        // Row heights and padding are recomputed after the animation starts, so they follow the
        // newly chosen mode.
        changeDialerDigitsHeight();
    }

    public void setGreetingMenuVisible(final String activedId) {
        if (mContext == null) {
            HwLog.d("DialerContainer", false, "onVoicemailStatusFetched return;");
            return;
        }
        HwLog.d("DialerContainer", false, "onVoicemailStatusFetched : %{public}s", activedId);
        // The greeting menu is shown only with a non-null account id while the call log is on its
        // VVM tab. Otherwise the stored id becomes null, and getPhoneAccountId returns null.
        if (activedId != null && mFragmentStateCallBack.isCallLogInVvmTab()) {
            mGreetingMenuVisible = true;
            mPhoneAccountId = activedId;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, true);
            }
            // The menu item may not exist yet. mGreetingMenuVisible keeps the state for when it is
            // created.
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(true);
            }
        } else {
            mGreetingMenuVisible = false;
            mPhoneAccountId = null;
            if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
                mSplitActionBarView.setVisibility(3, false);
            }
            if (mGreetingMenu != null) {
                mGreetingMenu.setVisible(false);
            }
        }
    }

    public boolean phoneIsInUse() {
        boolean phoneInUse = false;
        TelecomManager telecomManager = (TelecomManager)mContext.getSystemService(
                Context.TELECOM_SERVICE);
        // Both checks must agree. The telecom check runs only when originPhoneIsInUse() is true.
        if (originPhoneIsInUse() && telecomManager.isInCall()) {
            phoneInUse = true;
        }
        return phoneInUse;
    }

    /**
     * Hide tableRow0
     */
    public void hideTableTopRowAndHeader() {
        setTableTopRowVisibility(View.GONE, false);
        // Clearing the flag keeps the top row hidden after the view is recreated.
        mIsRow0ShownWhenRecreate = false;
    }

    public void setTableRowRcsGone () {
        Optional.ofNullable(mTableRowRcs).ifPresent(it -> it.setVisibility(View.GONE));
    }

    /**
     * Shows or hides the VT call button
     * @param visibility visibility
     */
    public void setVtCallButtonVisibility(int visibility) {
        // Ignored in landscape, when the VT row is absent, or outside the contacts app. Only
        // VISIBLE and GONE are handled; INVISIBLE just logs.
        if (!mIsLandscape) {
            Optional.ofNullable(mTableRowVt).ifPresent(it -> {
                if (FeatureHubServiceKt.isCurrentAppContacts(it.getContext())) {
                    switch (visibility) {
                        case View.VISIBLE:
                            // View.VISIBLE is 0, so OR-ing it changes nothing and the row gets
                            // exactly the value of getNewContactVisibility(), which may be
                            // something other than VISIBLE.
                            it.setVisibility(View.VISIBLE | getNewContactVisibility());
                            VtLteUtils.updateVideoCallViewStatus(it);
                            break;
                        case View.GONE:
                            it.setVisibility(View.GONE);
                            break;
                        default:
                            HwLog.d("DialerContainer", false, "setVtCallButtonVisibility: do nothing");
                            break;
                    }
                }
            });
        }
    }

    /**
    * Set the split action bar view's visibility
    * @param actionBarViewVisible true do something
    */
    public void setActionBarViewVisibility(boolean actionBarViewVisible) {
        // Acts only in landscape with a split screen and an existing split action bar.
        if (mIsLandscape && CommonUtilMethods.calcIfNeedSplitScreen(mContext) && mSplitActionBarView != null) {
            if (!actionBarViewVisible) {
                mSplitActionBarView.setVisibility(View.GONE);
                mSplitActionBarView.setEnable(2, mIsDeleteCalllogMenuEnable);
            } else {
                mSplitActionBarView.setVisibility(View.GONE);
            }
            HwLog.i("DialerContainer", false, "setActionBarViewVisibility splitActionBarView visible %{public}b",
                    !actionBarViewVisible);
        }
    }

    /**Creates the empty list adapter if there is none yet
     */
    public void setFreqContactsTitle() {
        // Created once and reused on later calls.
        if (mEmptyListAdapter == null) {
            mEmptyListAdapter = new EmptyListAdapter(mContext);
        }
    }

    /**
     * set view after smart search finished,to decide what view should be showed
     * @param enabled enabled
     */
    public void setViewInSmartSearchFinished(final boolean enabled) {
        int oldTableRow0Vi = View.GONE;
        int oldHeight = mLastHeight;
        if (!mIsLandscape && mTableRow0 != null) {
            oldTableRow0Vi = mTableRow0.getVisibility();
        }
        if (!mIsLandscape && mTableRow0 != null && mDialerContainer != null) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialerContainer", false,
                        "row0State:%{public}i s:%{public}i height:%{public}i"
                                + " mHeight:%{public}i realHeight:%{public}i",
                        oldTableRow0Vi, mTableRow0.getVisibility(),
                        oldHeight, mLastHeight, mDialerContainer.getHeight());
            }
            // Single-hand layout is re-applied only when the top row visibility or the container
            // height differs from the recorded values.
            if (oldTableRow0Vi != mTableRow0.getVisibility()
                    || oldHeight != mDialerContainer.getHeight()) {
                if (mSingleHandMode != null) {
                    setUpViewsVisibilityInSingleHandMode(mSingleHandMode.getCurrentHandMode(), false, false);
                }
            }
        }
        if (PLog.DEBUG) {
            PLog.d(0, "DialpadFragment updateDialpadList");
        }

        // Encrypt-call views update only when that feature is on and digits have been typed. Row
        // heights are then recomputed because the top row may have changed.
        if (HapEncryptCallUtils.isEncryptCallEnabled() && !mDialerView.isDigitsEmpty()) {
            if (enabled) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewWithDialpadList(mTableRow0);
            } else {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0, mDialButtonView
                        .encryptCallView, mShowDialpadButton, mLineHorizontalTopTable0, mIsLandscape);
            }
            changeDialerDigitsHeight();
        }
    }

    public String getPhoneAccountId() {
        return mPhoneAccountId;
    }

    /**
     * Lets the RCS customization set up the RCS call view.
     */
    public void setRcsCallView() {
        // Requires setCust to have supplied mRcsCust and mShowDialpadButton to be bound.
        ImageView rcsIcon = mShowDialpadButton.findViewById(R.id.menu_item_image);
        mRcsCust.setRcsCallView(mShowDialpadButton, rcsIcon);
    }

    /**
     * Lets the RCS customization set up the RCS call row.
     */
    public void setTableRowRcs() {
        // No-op when the layout has no RCS row.
        Optional.ofNullable(mTableRowRcs).ifPresent(it -> {
            View tableRowRcsView = it.findViewById(R.id.rcs_call_view);
            TextView rcsTextView = it.findViewById(R.id.rcs_call_text);
            mRcsCust.setTableRowRcs(it, mLineHorizontalTopTable0, tableRowRcsView, rcsTextView);
        });
    }

    /**
     * initViews in the additional buttons row
     */
    public void initViewsInAddHeader() {
        // Landscape only. Here mShowDialpadButton is rebound to the search button in the
        // additional row, and that row must contain a delete button.
        if (mIsLandscape && mAdditionalButtonsRow != null) {
            mShowDialpadButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);

            mDeleteButton = mAdditionalButtonsRow.findViewById(R.id.deleteButton);
            ImageView imageButton = mDeleteButton.findViewById(R.id.menu_item_image);
            setDialpadDeletedIcon(mContext, imageButton);
            mDeleteButton.setOnClickListener(this);
            mDeleteButton.setOnLongClickListener(this);
        }
    }

    /**
     * A GradientDrawable from the reflective HwWidgetUtils call is used directly, and setShape
     * changes that drawable itself. Otherwise the selector drawable is used, with the HiCar
     * variant on a HiCar screen. With a null context, the result is empty.
     */
    private static Optional<Drawable> getHwAnimatedGradientDrawable(Context context, boolean asOval) {
        Optional<Drawable> o = Optional.empty();
        Optional<Object> util = callReflectStaticMethod("huawei.android.widget.HwWidgetUtils",
                "getHwAnimatedGradientDrawable", new Class[] {Context.class, int.class}, new Object[] {context, 0});
        if (util.isPresent() && util.get() instanceof GradientDrawable) {
            GradientDrawable button = (GradientDrawable) util.get();
            if (asOval) {
                button.setShape(GradientDrawable.OVAL);
            }
            o = Optional.of(button);
        } else if (context != null) {
            HwLog.w("DialerContainer", false, "Fallback to dial_btn_background_selector.");
            o = !HiCarUtils.isInHiCarScreen(context) ? Optional.ofNullable(context.getDrawable(
                    R.drawable.dial_btn_background_selector))
                    : Optional.ofNullable(context.getDrawable(R.drawable.dial_btn_background_selector_hicar));
        } else {
            HwLog.w("DialerContainer", false, "No button drawable retrieved");
        }
        return o;
    }

    /**
     * setter for the customization helpers
     * @param cust cust
     * @param custDialpadFragment custDialpadFragment
     * @param rcsCust rcsCust
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment,
            IRcsDialpadFragment rcsCust) {
        this.mCust = cust;
        this.mCustDialpadFragment = custDialpadFragment;
        mRcsCust = rcsCust;
    }
}
