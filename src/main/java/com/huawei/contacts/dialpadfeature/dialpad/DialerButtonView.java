/*
 * Chooses, sizes and wires the call buttons under a dialpad from the current SIM presence, enabled
 * cards, selected SIP account, emergency or VoIP digits, IMS registration and screen mode. The
 * owner builds DialerButtonView with a callback, then calls init with the inflated layout, a
 * DialerView and a DialerContainer, and drives onCreate, onResume, onPause and onDestroy so
 * observers and listeners are registered and released in pairs. Most refresh paths end in
 * updateButtonStates, which reads SIM status, installs click listeners and dispatches to the
 * no-SIM, one-SIM or both-SIM layout routines. Two weak-reference handlers apply work later on the
 * constructing thread: one for recommended-card highlighting and a delayed enabled-state check,
 * one for debounced updates after the digits change. Static helpers fill the card-name text and
 * call icons and read the shared static sCust.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telephony.HwCarrierConfigManager;
import android.telephony.HwTelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.cspcommon.util.ViewUtil;
import com.huawei.contacts.dialpadfeature.dialpad.hap.dialer.PhoneAccountUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.BackgroundGenricHandler;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactImsConfig;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.EncryptCallDialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.EncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.VtLteUtils;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.manager.WifionlyVirtualModemManager;
import com.huawei.contacts.standardlib.model.ImsState;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.HwFocusedOutlineDrawable;
import com.huawei.simstate.SimCardName;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateUtils;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.lang.ref.WeakReference;

/**
 * The instance is also the dial wrapper's own click listener, registered in
 * idForButtonLayoutWithIp when config_show_onscreen_dial_button is true. The view fields stay null
 * until init runs, so any method that touches mCardNameDial2, mDialButtonWrapper, dialButton or
 * mDialerView needs init to have run first.
 */
public class DialerButtonView implements OnClickListener {
    /**
     * Static, so one value is shared by every instance and by the static icon helpers below.
     * setCust replaces it for all instances; while it is null every customisation branch is
     * skipped and the default drawables are used.
     */
    private static HwCustDialpadFragmentHelper sCust = null;
    /**
     * Default IMS state passed wherever a caller supplies none. Code also swaps it in when a given
     * state's sub id does not match the slot being drawn, and the isInitiative check on it then
     * decides whether cached values or fresh telephony queries are used.
     */
    private static final ImsState EMPTY_IMS_STATE = new ImsState(false);
    private static final String TAG = "DialButtonView";
    /**
     * Reported to accessibility services as the class name, so custom layouts are announced the
     * way a Button would be.
     */
    private static final String TALKBACK_CLASS_NAME = Button.class.getName();

    /**
     * Used to invalidate the options menu after a wrapper click, to check whether the fragment is
     * added before resizing, and to drop delayed updates once the fragment state is invalid.
     */
    private IDialerCallBack mFragmentStateCallBack;
    private Handler mHandler;
    private Context mContext;
    protected ImageButton dialButton;
    /**
     * Debounces updates after the digits change; messages 9000 and 9001 are posted 500 ms ahead
     * and removed again if a newer change arrives first.
     */
    protected DelayedUpdateModeHandler delayedUpdateModeHandler;

    @Nullable
    protected View encryptCallView = null;
    /**
     * Row holding the dial wrapper, dial button, search button and the switcher layout; assigned
     * in init and again in idForButtonLayoutWithIp from the same id.
     */
    protected View additionalButtonsRow = null;

    private View mSearchButton;
    private LinearLayout mDialButtonSwitcher1;
    private LinearLayout mDialButtonSwitcher2;
    private LinearLayout mDialButtonSwitcherLayout;
    /**
     * Four slide animations loaded in initExtremeSimplicityMode: index 0 slide in left, 1 slide
     * out left, 2 slide in right, 3 slide out right. onActionMove pairs 2 with 1 for a leftward
     * swipe and 0 with 3 for a rightward swipe.
     */
    private Animation[] mAnimations;
    /**
     * mCardNameDial2 is the button bound to slot 0 and mCardNameDial3 the button bound to slot 1,
     * as the listeners and names set in setOnDialButtonClickListener and setDial2And3VisibleButton
     * show.
     */
    private LinearLayout mCardNameDial2;
    private LinearLayout mCardNameDial3;
    private View mLineHorizontalTopTable0;
    private LinearLayout mDialButtonWrapper;
    private TableRow mTableRow0;

    /**
     * Default slot read from SimFactoryManager in doSimBoth and in the emergency path; it is used
     * directly as the view switcher's child index, so only 0 or 1 lines up with the two switcher
     * children.
     */
    private int mExtremeSimpleDefaultSimcard;
    private boolean mIsLandscape = false;
    /**
     * True between onPause and onResume; updateButtonStatesIfNotPause skips all work while it is
     * set.
     */
    private boolean mIsBePause = false;
    /**
     * True only after onCreate registered the card-name observer on a multi-SIM phone; onDestroy
     * unregisters that observer only when this is set and then clears it.
     */
    private boolean mIsRegistered = false;
    private boolean mIsWifiOnlyTablet;
    /**
     * Read once at construction; it decides throughout whether the per-card buttons or the single
     * dial wrapper are used.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    private Resources mResource;

    /**
     * The three recommendation flags are written by the 264 message, cleared by
     * setButtonStateInOnClick, doOnTextChanged and updateRecommendedCard, and kept across
     * recreation through onSaveInstanceState.
     */
    private boolean mIsNeedUpdateRecommendedButtonState = false;
    private boolean mIsSimOneRecommended = false;
    private boolean mIsSimTwoRecommended = false;
    /**
     * Present means a card is inserted in the slot; Enabled means inserted and enabled. All four
     * start false, are first filled on a background thread posted by the constructor, and are
     * refreshed by getSimStatus(true).
     */
    private boolean mIsSim1Present;
    /**
     * Set by the long-click listener and consumed on ACTION_UP, so only a touch that went through
     * a long press is treated as a swipe between cards.
     */
    private boolean isLongPress = false;
    private boolean mIsSim2Present;
    private boolean mIsSim1Enabled;
    private boolean mIsSim2Enabled;
    /**
     * Forces the first updateButtonStates call to read the card names even when isSetSimName is
     * false.
     */
    private boolean mHasSimcardNameInitialized = false;
    /**
     * Icon used on the per-card buttons; getSettingsSimName switches both to the generic call icon
     * unless both cards are enabled.
     */
    private int mSim1DialRes = R.drawable.call_sim1_selector_dialer;
    private int mSim2DialRes = R.drawable.call_sim2_selector_dialer;
    /**
     * Names shown on the per-card buttons. getSettingsSimName replaces both objects, and doOneSim
     * can point mCard1Name at the same object as mCard2Name.
     */
    private SimCardName mCard1Name = new SimCardName();
    private SimCardName mCard2Name = new SimCardName();
    private ViewSwitcher mViewSwitcher;
    /**
     * Set through setFlagHasLastDialed; lets isSim1Enabled and isSim2Enabled enable a card button
     * while the digits are empty.
     */
    private boolean mHasLastDialed = false;
    /**
     * X position of the last ACTION_DOWN on a switcher. Being static it is shared by every
     * instance.
     */
    private static float sDownX = 0.0f;

    private ContentObserver mCardNameObserver;
    private ContentObserver mAirPlanModeObserver;
    /**
     * Whether each card button can dial right now, computed by isSim1Enabled or isSim2Enabled from
     * digits and call state, or forced by the AFW preference in updateButtonStates. mIsSim1Enabled
     * and mIsSim2Enabled only track whether the card itself is enabled.
     */
    private boolean mIsSimOneEnabled;
    private boolean mIsSimTwoEnabled;

    private HapEncryptCallUtils.CmccEncryptSettingListener mCmccEncryptSettingListener;

    private HwCustDialpadFragment mCustDialpadFragment = null;
    private DialerContainer mDialerContainer = null;
    private DialerView mDialerView = null;
    /**
     * Holds only a weak reference, so queued messages do not keep the view alive. The implicit
     * no-argument Handler constructor binds it to the looper of the thread that builds
     * DialerButtonView, which must therefore have one.
     */
    private static final class DialerButtonHandler extends Handler {
        private WeakReference<DialerButtonView> mWeakRef = null;
        private DialerButtonHandler(DialerButtonView outObj) {
            mWeakRef = new WeakReference<>(outObj);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the view has been collected; the message is then dropped.
            DialerButtonView buttonView = mWeakRef.get();
            if (buttonView == null) {
                HwLog.i("DialerButtonHandler", "Skipping DialerButtonHandler#handleMessage due to host is NULL.");
                return;
            }
            switch(msg.what) {
                // Recommended card for the typed number
                case 264:
                    switch (msg.arg1) {
                        case 0:
                            buttonView.mCardNameDial2.setBackgroundResource(R.drawable.rectangle);
                            buttonView.mIsSimOneRecommended = true;
                            buttonView.mIsNeedUpdateRecommendedButtonState = true;
                            break;
                        case 1:
                            buttonView.mCardNameDial3.setBackgroundResource(R.drawable.rectangle);
                            buttonView.mIsSimTwoRecommended = true;
                            buttonView.mIsNeedUpdateRecommendedButtonState = true;
                            break;
                        case -1:
                        default:
                            buttonView.mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
                            buttonView.mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
                            buttonView.mIsSimOneRecommended = false;
                            buttonView.mIsSimTwoRecommended = false;
                            buttonView.mIsNeedUpdateRecommendedButtonState = false;
                            break;
                    }
                    break;
                // Posted by onResume on single-SIM phones; recomputes the wrapper's enabled state
                // from the digits shown at that moment.
                case 265:
                    buttonView.updateDialAndDeleteButtonEnabledState(!buttonView.mDialerView.isDigitsEmpty());
                    break;
                default:
                    HwLog.w("DialerButtonHandler", "there is no matching event");
                    break;
            }
        }
    }

    /**
     * Same weak-reference pattern as DialerButtonHandler. It also drops messages when the callback
     * reports an invalid fragment state, so a delayed update that arrives after the dialpad is
     * gone does nothing.
     */
    private static final class DelayedUpdateModeHandler extends Handler {
        private WeakReference<DialerButtonView> mWeakRef = null;
        private DelayedUpdateModeHandler(DialerButtonView outObj) {
            mWeakRef = new WeakReference<>(outObj);
        }
        @Override
        public void handleMessage(Message msg) {
            DialerButtonView buttonView = mWeakRef.get();
            if (buttonView == null || buttonView.mFragmentStateCallBack.isFragmentStateInvalid()) {
                HwLog.w(TAG, "dialpad is not show now, do not update");
                return;
            }
            switch (msg.what) {
                // 9000 comes from updateDialPadBtnDelayed on multi-SIM phones; 9001 comes from
                // updateSingleCardButtonDelayed on single-SIM phones.
                case 9000:
                    buttonView.afterTextChangedDelay();
                    break;
                case 9001:
                    HwLog.i(TAG, "update single card dialpad bin mode message -> updateSingleCardButton");
                    buttonView.updateSingleCardButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up handlers and the airplane-mode observer only; no view is touched until init. Both
     * handlers and the observer share the constructing thread's looper.
     */
    public DialerButtonView(Context context, IDialerCallBack callback) {
        mAnimations = new Animation[4];
        mContext = context;
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mContext);
        mFragmentStateCallBack = callback;
        mHandler = new DialerButtonHandler(this);
        mAirPlanModeObserver = new AirPlanModeObserver(mHandler, this);
        mResource = mContext.getResources();
        delayedUpdateModeHandler = new DelayedUpdateModeHandler(this);
        // SIM presence and enabled state are read off the calling thread; until this task runs the
        // four flags stay false, and later code that reads them without querying sees that state.
        BackgroundGenricHandler.getInstance().post(() -> {
            mIsSim1Present = SimFactoryManager.isSIM1CardPresent(mContext);
            mIsSim2Present = SimFactoryManager.isSIM2CardPresent(mContext);
            mIsSim1Enabled = mIsSim1Present && SimFactoryManager.isSimEnabled(mContext, 0);
            mIsSim2Enabled = mIsSim2Present && SimFactoryManager.isSimEnabled(mContext, 1);
        });
    }

    /**
     * The order here matters: mDialerContainer and mDialerView are assigned before
     * idForButtonLayoutWithIp because it calls mDialerView.updateDialerBtnFocusSequenceForHiCar,
     * and the card buttons are looked up first because it may hide them. setCust must be called
     * before init for mRcsCust and mCustDialpadFragment to be used here.
     */
    public void init(@NonNull View dialpadLayout, @NonNull DialerView dialerView, @NonNull DialerContainer dialerContainer) {
        // Fold screens never take the landscape layout.
        mIsLandscape = (mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !CommonUtilMethods.isFoldScreen(mContext);

        additionalButtonsRow = dialpadLayout.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        additionalButtonsRow.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);
        mCardNameDial2 = dialpadLayout.findViewById(R.id.nameDialButton2);
        mCardNameDial3 = dialpadLayout.findViewById(R.id.nameDialButton3);

        // When isInHiCarScreen is true, both card buttons get a focus outline as their foreground,
        // which stays separate from the backgrounds swapped by recommendation highlighting.
        if (HiCarUtils.isInHiCarScreen(mContext)) {
            setNamedDialButtonForegroundForHiCar(mCardNameDial2);
            setNamedDialButtonForegroundForHiCar(mCardNameDial3);
        }

        mDialerContainer = dialerContainer;
        mDialerView = dialerView;
        idForButtonLayoutWithIp(dialpadLayout);
        mTableRow0 = dialpadLayout.findViewById(R.id.table0);
        mLineHorizontalTopTable0 = dialpadLayout.findViewById(R.id.line_horizontal_top_table0);
        mSearchButton = additionalButtonsRow.findViewById(R.id.searchButton);
        encryptCallView = mTableRow0.findViewById(R.id.encrypt_call);
        // In landscape, and only when setCust supplied an RCS helper, the search button and its
        // image view are handed to setRcsCallView.
        if (mIsLandscape && mRcsCust != null) {
            ImageView searchBtnImage = mSearchButton.findViewById(R.id.menu_item_image);
            mRcsCust.setRcsCallView(mSearchButton, searchBtnImage);
        }
        // Runs last because it needs mDialerView's presenter and encryptCallView, both assigned
        // above.
        initEncryptCallView();
        setTypeInTalkBackMode(mSearchButton);
    }

    /**
     * The delegate overrides only the class name; the null checks return before the default node
     * setup, leaving that node unfilled.
     */
    private static void setTypeInTalkBackMode(View view) {
        AccessibilityDelegateCompat delegate = new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (host == null || info == null || view == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(TALKBACK_CLASS_NAME);
            }
        };
        ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    /**
     * The outline radius and colour come from resources, and it is set as the foreground so
     * background swaps do not remove it.
     */
    private void setNamedDialButtonForegroundForHiCar(View namedDialBtn) {
        HwFocusedOutlineDrawable namedDialBtnForeground = new HwFocusedOutlineDrawable(mContext, null, namedDialBtn, namedDialBtn, true);
        namedDialBtnForeground.setOutlineRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.hicar_dialpad_named_dial_btn_focus_radius));
        namedDialBtnForeground.setOutlineColor(mContext.getColor(R.color.hicar_focus_stroke_color));
        namedDialBtn.setForeground(namedDialBtnForeground);
    }

    /**
     * The keys must match those written in onSaveInstanceState; false is passed as the fallback
     * for a null bundle or missing key. onResume then redraws the highlight from the restored
     * flags.
     */
    public void initFromInstanceStateInOnCreateView(Bundle savedInstanceState) {
        mIsNeedUpdateRecommendedButtonState = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                "update_recommended_button_state", false);
        mIsSimOneRecommended = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                "is_sim_one_recommended", false);
        mIsSimTwoRecommended = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                "is_sim_two_recommended", false);
    }

    /**
     * A null bundle is ignored and nothing is saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("update_recommended_button_state", mIsNeedUpdateRecommendedButtonState);
            outState.putBoolean("is_sim_one_recommended", mIsSimOneRecommended);
            outState.putBoolean("is_sim_two_recommended", mIsSimTwoRecommended);
        }
    }

    /**
     * Each registration here is undone in onDestroy. The airplane-mode observer is always
     * registered; the card-name observer watches sim_card0_id and sim_card1_id only on multi-SIM
     * phones, and the encrypt listener only when isCmccEncryptEnabledByProp is true.
     */
    public void onCreate() {
        CommonUtilMethods.registerContentObserver(mContext,
                Settings.System.getUriFor("airplane_mode_on"),
                true, mAirPlanModeObserver);
        mCardNameObserver = new CardNameObserver(mHandler);
        if (mIsPhoneMultiSim) {
            Uri uri = Settings.Global.getUriFor("sim_card0_id");
            CommonUtilMethods.registerContentObserver(mContext, uri, true, mCardNameObserver);
            Uri uri1 = Settings.Global.getUriFor("sim_card1_id");
            CommonUtilMethods.registerContentObserver(mContext, uri1, true, mCardNameObserver);
            mIsRegistered = true;
        }
        if (HapEncryptCallUtils.isCmccEncryptEnabledByProp()) {
            // Recomputes the buttons with a fresh SIM query when the encrypt setting changes;
            // mDialerView is checked because the listener can fire before init.
            mCmccEncryptSettingListener = () -> {
                if (mDialerView != null) {
                    updateButtonStates(true, false);
                } else {
                    HwLog.w(TAG, false, "mDialerView is null in mCmccEncryptSettingListener.onChange");
                }
            };
            HapEncryptCallUtils.addCmccEncryptSettingListener(mCmccEncryptSettingListener);
        }
    }

    /**
     * On single-SIM phones a pending 265 is removed and a new one queued 50 ms ahead, so repeated
     * resumes trigger one enabled-state check. The highlight is then redrawn from the flags; if
     * both flags are true the slot-0 button wins and the slot-1 button keeps its current
     * background.
     */
    public void onResume() {
        if (!mIsPhoneMultiSim) {
            if (mHandler.hasMessages(265)) {
                mHandler.removeMessages(265);
            }
            mHandler.sendEmptyMessageDelayed(265, 50);
        }
        mIsBePause = false;
        if (mIsSimOneRecommended) {
            mCardNameDial2.setBackgroundResource(R.drawable.rectangle);
        } else if (mIsSimTwoRecommended) {
            mCardNameDial3.setBackgroundResource(R.drawable.rectangle);
        } else {
            mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
            mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        }
    }

    public void onPause() {
        mIsBePause = true;
    }

    /**
     * The encrypt listener is removed under the same property check that added it in onCreate.
     */
    public void onDestroy() {
        mContext.getContentResolver().unregisterContentObserver(mAirPlanModeObserver);
        if ((mCardNameObserver != null) && mIsRegistered) {
            mContext.getContentResolver().unregisterContentObserver(mCardNameObserver);
            mIsRegistered = false;
        }
        if (HapEncryptCallUtils.isCmccEncryptEnabledByProp()) {
            HapEncryptCallUtils.removeCmccEncryptSettingListener(mCmccEncryptSettingListener);
        }
    }

    /**
     * Lets owners request a refresh that is skipped entirely while paused, not deferred.
     */
    public void updateButtonStatesIfNotPause(boolean isQuerySimStates, boolean isSetSimName) {
        if (!mIsBePause) {
            updateButtonStates(isQuerySimStates, isSetSimName);
        }
    }

    /**
     * The three listeners dial slot 0, slot 1 and the SIP account. getDialSlotId returns -1
     * whenever a SIP account is selected, so a selected SIP account always routes the wrapper to
     * the SIP listener; slot 1 routes it to the second listener and any other value to the first.
     * The two card buttons are always bound to slot 0 and slot 1.
     */
    void setOnDialButtonClickListener(@NonNull OnClickListener onDialButton1ClickListener,
                                      @NonNull OnClickListener onDialButton2ClickListener,
                                      @NonNull OnClickListener onDialSipButtonClickListener) {
        if (mDialerView != null) {
            boolean hasDigit = !mDialerView.isDigitsEmpty();
            // Under AFW the two dialable flags are left as updateButtonStates forced them from the
            // AFW preference.
            if (!MultiUsersUtils.isAFWEnable(mContext)) {
                mIsSimOneEnabled = isSim1Enabled(hasDigit);
                mIsSimTwoEnabled = isSim2Enabled(hasDigit);
            }
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, false,
                        "setOnDialButtonClickListener mIsSimOneEnabled : %{public}s, mIsSimTwoEnabled : %{public}s",
                        mIsSimOneEnabled, mIsSimTwoEnabled);
            }
            PhoneAccountHandle defaultSipAccount = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
            int dialSlotId = getDialSlotId(defaultSipAccount != null);
            if (dialSlotId == 1) {
                mDialButtonWrapper.setOnClickListener(onDialButton2ClickListener);
            } else if ((dialSlotId == -1) && defaultSipAccount != null) {
                mDialButtonWrapper.setOnClickListener(onDialSipButtonClickListener);
            } else {
                mDialButtonWrapper.setOnClickListener(onDialButton1ClickListener);
            }

            mCardNameDial2.setOnClickListener(onDialButton1ClickListener);
            mCardNameDial3.setOnClickListener(onDialButton2ClickListener);

            // Only in the isInHiCarScreen mode do the three buttons take the DPAD_CENTER key
            // listener.
            if (HiCarUtils.isInHiCarScreen(mContext)) {
                mCardNameDial2.setOnKeyListener(mDialBtnOnKeyListenerForHiCar);
                mCardNameDial3.setOnKeyListener(mDialBtnOnKeyListenerForHiCar);
                dialButton.setOnKeyListener(mDialBtnOnKeyListenerForHiCar);
            }
        }
    }

    /**
     * Multi-SIM phones rebuild everything with a fresh SIM query and names; single-SIM phones only
     * re-lay out the single button, and only while dialButton is visible.
     */
    public void updateButtonStatus(boolean isDigitsEmpty) {
        if (mIsPhoneMultiSim) {
            updateButtonStates(true, true);
        } else {
            if (dialButton != null && dialButton.getVisibility() == View.VISIBLE) {
                setButtonsLayoutForNoSim(!isDigitsEmpty);
            }
        }
    }

    /**
     * Ignored while the DialerView animation runs. The wrapper's content description doubles as a
     * mode flag: when it equals the keypad description, a click reveals the digits instead of
     * dialing. Otherwise it dials with 4 and the SIP flag set when a SIP account is selected, and
     * with 0 and false when none is. The options menu is invalidated after either path.
     */
    @Override
    public void onClick(View view) {
        if ((view.getId() == R.id.dialButtonWrapper) && !mDialerView.isAnimationInProgress()) {
            if (mDialButtonWrapper.getContentDescription().
                    equals(mContext.getString(R.string.description_dialer_keypad_button))) {
                mDialerView.setDigitsVisible(true, true);
                updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
            } else {
                PhoneAccountHandle sipPhoneAccount = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
                mDialerView.mDialerPresenter.dialButtonPressed(
                        sipPhoneAccount != null ? 4 : 0, false, sipPhoneAccount != null);
            }
            mFragmentStateCallBack.performInvalidateOptionsMenu();
        }
    }

    /**
     * displayedChild 0 means only slot 0 is present and 1 means only slot 1, matching cases 1 and
     * 2 in updateButtonStates. Both card buttons take the flag of that slot; for example
     * displayedChild = 1 with hasSim2Enabled false disables both, even though setButtonsForOneSim
     * then hides them.
     */
    public void doOneSim(int displayedChild, boolean hasSim1Enabled, boolean hasSim2Enabled, ImsState imsState) {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.hideSwitchButton();
        }
        mCardNameDial2.setEnabled(((displayedChild == 0) ? hasSim1Enabled : hasSim2Enabled));
        mCardNameDial3.setEnabled(((displayedChild == 0) ? hasSim1Enabled : hasSim2Enabled));
        mCardNameDial2.setClickable(((displayedChild == 0) ? hasSim1Enabled : hasSim2Enabled));
        mCardNameDial3.setClickable(((displayedChild == 0) ? hasSim1Enabled : hasSim2Enabled));

        // From here mCard1Name and mCard2Name refer to the same slot-1 name object, so later
        // readers of mCard1Name see the second card's name until getSettingsSimName replaces both.
        if (displayedChild == 1) {
            mCard1Name = mCard2Name;
        }

        setCardNameDialMarginEnd(0);
        setButtonsForOneSim();

        // When the present slot's card is set for encrypt calls, the customisation helper lays out
        // the buttons; otherwise the single-button layout is applied and its icon and enabled
        // state refreshed.
        if ((mCustDialpadFragment != null) && ((displayedChild == 0) ? EncryptCallUtils.getCust(mContext).isCallCard1Encrypt()
                : EncryptCallUtils.getCust(mContext).isCallCard2Encrypt())) {
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(hasSim1Enabled, hasSim2Enabled,
                    mCardNameDial2, displayedChild, mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            mDialerContainer.setSingleButtonsLayout(dialButton);
            renderDialButtonWrapper(View.VISIBLE);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
            HwLog.d(TAG, "sim_one is presence -> updateSingleCardButton");
            updateSingleCardButton(imsState);
        }
        updateEncryptButton();
    }

    /**
     * Clears the highlight only when a recommendation is pending, so repeated clicks after the
     * first do nothing.
     */
    public void setButtonStateInOnClick() {
        if (mIsNeedUpdateRecommendedButtonState) {
            mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
            mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.setEncryptBtnBgNormal();
            }
            mIsSimOneRecommended = false;
            mIsSimTwoRecommended = false;
            mIsNeedUpdateRecommendedButtonState = false;
        }
    }

    /**
     * Cancels both pending debounced updates; afterwards nothing runs until the next text change
     * schedules one.
     */
    public void clearUpdateDialpadButtonMsg() {
        delayedUpdateModeHandler.removeMessages(9000);
        delayedUpdateModeHandler.removeMessages(9001);
    }

    /**
     * Runs only when any encrypt call type is enabled, and resizes the digits area after the row
     * changes.
     */
    public void updateEncryptCallViewStatus() {
        if (HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)) {
            EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0, encryptCallView,
                    mSearchButton, mLineHorizontalTopTable0, mIsLandscape);
            mDialerContainer.changeDialerDigitsHeight();
        }
    }

    public void updateEncryptCallViewAlongWithScreen() {
        if (HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)) {
            EncryptCallDialpadFragmentHelper.updateEncryptCallViewAlongWithScreen(encryptCallView,
                    mSearchButton, mIsLandscape, 4);
            mDialerContainer.changeDialerDigitsHeight();
        }
    }

    /**
     * Debounced per phone type: single-SIM phones update the enabled state at once and queue 9001,
     * multi-SIM phones queue 9000. Typing three digits 200 ms apart gives one update 500 ms after
     * the last digit, since each call removes the pending message first.
     */
    public void updateButtonStatesAfterTextChanged() {
        if (!mIsPhoneMultiSim) {
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
            updateSingleCardButtonDelayed();
        } else {
            if (delayedUpdateModeHandler.hasMessages(9000)) {
                delayedUpdateModeHandler.removeMessages(9000);
            }
            updateDialPadBtnDelayed();
        }
    }

    /**
     * Resets the highlight at once but leaves mIsNeedUpdateRecommendedButtonState as it was.
     */
    public void doOnTextChanged() {
        mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
        mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        mIsSimOneRecommended = false;
        mIsSimTwoRecommended = false;
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.setEncryptBtnBgNormal();
        }
    }

    /**
     * sCust is static, so this changes the customisation helper seen by every instance; call it
     * before init for init to use mRcsCust.
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custFragment, IRcsDialpadFragment rcsCust) {
        sCust = cust;
        mCustDialpadFragment = custFragment;
        mRcsCust = rcsCust;
    }

    /**
     * The highlight is cleared synchronously and the lookup runs in the background on the number
     * with dashes, blanks and brackets removed; the 264 reply then highlights the card found, if
     * any.
     */
    protected void updateRecommendedCard(String number) {
        mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
        mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        mIsSimOneRecommended = false;
        mIsSimTwoRecommended = false;
        mIsNeedUpdateRecommendedButtonState = true;
        updateRecommendedCardInNewThread(mContext.getApplicationContext(),
                IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(number));
    }

    protected void updateButtonStates(boolean isQuerySimStates, boolean isSetSimName) {
        updateButtonStates(isQuerySimStates, isSetSimName, EMPTY_IMS_STATE);
    }

    /**
     * Flow: refresh card names if asked or never done, then choose between the emergency layout,
     * the single-button VoIP layout and the SIM-status layouts. isQuerySimStates false reuses the
     * cached presence and enabled flags instead of querying SimFactoryManager.
     */
    protected void updateButtonStates(boolean isQuerySimStates, boolean isSetSimName, ImsState imsState) {
        if (isSetSimName || !mHasSimcardNameInitialized) {
            getSettingsSimName();
            mHasSimcardNameInitialized = true;
        }

        // Empty digits are never treated as emergency; the emergency layout is used only when the
        // two-button emergency dialer is active.
        boolean isEmergencyNumber = TextUtils.isEmpty(mDialerView.getDigitsText()) ? false :
                SimStateUtils.isEmergencyNumber(mContext, mDialerView.getDigitsText(), mIsPhoneMultiSim);
        if (isEmergencyNumber && PhoneCapabilityTester.isTwoButtonsEmergencyDialerActive(mContext)) {
            setButtonStatesForEmergencyNumber();
        } else {
            boolean hasDigit = !mDialerView.isDigitsEmpty();
            // On multi-SIM phones a VoIP number uses the single wrapper while it is enabled; the
            // card buttons and switcher are hidden.
            if (mDialButtonWrapper.isEnabled() && mIsPhoneMultiSim
                    && CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
                if (mViewSwitcher != null) {
                    mViewSwitcher.setVisibility(View.GONE);
                }
                mCardNameDial2.setVisibility(View.GONE);
                mCardNameDial3.setVisibility(View.GONE);
                renderDialButtonWrapper(View.VISIBLE);
                setButtonsLayoutForNoSim(hasDigit);
                mDialerView.updateDialerBtnFocusSequenceForHiCar();
            } else {
                // Returns 0 (no SIM), 1 (slot 0 only), 2 (slot 1 only), 3 (both) or 4 (SIP account
                // selected).
                int imPresence = getSimStatus(isQuerySimStates);
                // Under AFW the bound SIM preference replaces the presence value: 0 makes only
                // card one dialable and 1 only card two. This must come before
                // setOnDialButtonClickListener, which skips its own recomputation under AFW and
                // would otherwise keep older values.
                if (MultiUsersUtils.isAFWEnable(mContext)) {
                    imPresence = MultiUsersUtils.getAFWSimPreference(mContext);
                    if (imPresence == 0) {
                        mIsSimOneEnabled = true;
                        mIsSimTwoEnabled = false;
                    } else if (imPresence == 1) {
                        mIsSimOneEnabled = false;
                        mIsSimTwoEnabled = true;
                    } else {
                        HwLog.d(TAG, "AFW bind card wrong");
                    }
                }
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, false,
                            "updateButtonStates imPresence = %{public}d, sim1Enable = %{public}s, sim2Enable = %{public}s",
                            imPresence, mIsSimOneEnabled, mIsSimTwoEnabled);
                }
                // The presenter builds listeners for slot 0, slot 1 and -1, the last used for the
                // SIP account.
                setOnDialButtonClickListener(mDialerView.mDialerPresenter.getDialButtonClickListener(0),
                        mDialerView.mDialerPresenter.getDialButtonClickListener(1),
                        mDialerView.mDialerPresenter.getDialButtonClickListener(-1));
                // With a null imsState the listeners are still installed but no layout routine
                // runs.
                if (imsState != null) {
                    HwLog.i(TAG, false, "update button with IMS_STATE: " + imsState.toString());
                    // Example: slot 0 present and enabled, slot 1 present but disabled, no
                    // airplane mode gives 1 | 2 = 3, so doSimBoth runs and shows only the slot-0
                    // path.
                    switch (imPresence) {
                        case 0: // No sim
                        case 4: // SIP call
                            doNoSim(hasDigit, imsState);
                            break;

                        case 1:
                            doOneSim(0, mIsSimOneEnabled, mIsSimTwoEnabled, imsState);
                            break;

                        case 2:
                            doOneSim(1, mIsSimOneEnabled, mIsSimTwoEnabled, imsState);
                            break;

                        case 3:
                            doSimBoth(mIsSimOneEnabled, mIsSimTwoEnabled, imsState);
                            break;

                        default:
                            HwLog.w(TAG, "Invalid sim presence status: " + imPresence);
                            break;
                    }
                }
            }
        }
    }

    protected void setFlagHasLastDialed(boolean hasLastDialed) {
        mHasLastDialed = hasLastDialed;
    }

    /**
     * Used by the 9001 message and by callers that have no IMS state.
     */
    protected void updateSingleCardButton() {
        updateSingleCardButton(EMPTY_IMS_STATE);
    }

    /**
     * dialButton is null before init, in which case nothing happens. Priority: a selected SIP
     * account keeps the default icon; an enabled VoWiFi customisation supplies its own icon, with
     * the Wi-Fi description unless it returned the default; otherwise IMS registration leads to
     * updateSingleCardButtonIfSimReg, and without it the default icon is used.
     */
    private void updateSingleCardButton(ImsState imsState) {
        if (dialButton == null) {
            HwLog.i(TAG, "updateSingleCardButton,view is not ready");
            return;
        }
        int drawableResId = R.drawable.dial_single_button_back;
        int contentDescriptionId = R.string.description_dial_button;
        boolean isSipAccount = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) != null;
        int slotId = getDialSlotId(isSipAccount);
        // A state for another subscription is discarded, for example a state for sub 1 while
        // drawing slot 0, so the values below are queried for the slot instead.
        if (imsState.getSubId() != slotId) {
            imsState = EMPTY_IMS_STATE;
        }
        boolean isImsRegistered = imsState.isInitiative() ? imsState.isImsRegistered() :
                HwTelephonyManagerF.isImsRegistered(slotId);

        if (isSipAccount) {
            setButtonResource(drawableResId, contentDescriptionId);
        } else if ((sCust != null) && sCust.isVOWifiCallEnabled(dialButton.getContext())) {
            drawableResId = sCust.getVOWifiCallBtnIconForSingleSim(drawableResId);
            if (drawableResId == R.drawable.dial_single_button_back) {
                contentDescriptionId = R.string.description_dial_button;
            } else {
                contentDescriptionId = R.string.content_description_wifi_dial;
            }
            setButtonResource(drawableResId, contentDescriptionId);
        } else if (isImsRegistered) {
            updateSingleCardButtonIfSimReg(imsState, slotId);
        } else {
            setButtonResource(drawableResId, contentDescriptionId);
        }
    }

    /**
     * With isAttVideoCallFeatureEnabled the customisation sets the background; the description
     * goes on the wrapper because the wrapper is the view that receives clicks.
     */
    private void setButtonResource(int drawableId, int contentDescId) {
        if ((sCust != null) && sCust.isAttVideoCallFeatureEnabled()) {
            sCust.setAttDialButtonBgResource(dialButton, drawableId);
        } else {
            dialButton.setBackgroundResource(drawableId);
        }
        mDialButtonWrapper.setContentDescription(mDialButtonWrapper.getContext().getString(contentDescId));
    }

    /**
     * On Q and later the slot is converted to a subscription id; before that the slot number
     * itself is passed as the sub id. Icon rule 2 chooses the VoWiFi icon when Wi-Fi calling is
     * available and the VoLTE icon otherwise, each passed through getDialVolteVowifiRes with
     * simType 2; rule 1 chooses the HD icon only when the HD dialpad icon setting is on. Any other
     * rule keeps the default icon.
     */
    private void updateSingleCardButtonIfSimReg(ImsState imsState, int slotId) {
        int resId = R.drawable.dial_single_button_back;
        int contentDescId = R.string.description_dial_button;
        boolean isVowifiAvailable = imsState.isInitiative() ? imsState.isVoWifi() :
                HwTelephonyManagerF.isWifiCallingAvailable(slotId);
        int subId = slotId;
        if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
            subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, slotId);
        }
        int iconRule = getIconRule(imsState, slotId, isVowifiAvailable, subId, dialButton.getContext());
        if (iconRule == 2) {
            if (isVowifiAvailable) {
                resId = getDialVolteVowifiRes(mContext, slotId, R.drawable.dial_single_button_vowifi_back, true, 2);
                contentDescId = R.string.content_description_vowifi_dial;
            } else {
                resId = getDialVolteVowifiRes(mContext, slotId, R.drawable.dial_single_button_volte_back, false, 2);
                contentDescId = R.string.content_description_volte_dial;
            }
        } else if ((iconRule == 1) && EmuiFeatureManager.isContactDialpadHdIconOn(mContext)) {
            resId = R.drawable.dial_single_button_hd_back;
            contentDescId = R.string.content_description_hd_dial;
        }
        setButtonResource(resId, contentDescId);
    }

    /**
     * Returns 0 when no rule is read. With isQcomPlatform true the VoLTE rule is read only when
     * VoLTE is available; otherwise it is read whenever Wi-Fi calling is not available. The VoWiFi
     * rule is read first in both cases.
     */
    private static int getIconRule(ImsState imsState, int slotId, boolean isVowifiAvailable, int subId, Context context) {
        int iconRule = 0;
        if (HwTelephonyManager.getDefault().isQcomPlatform()) {
            boolean isVolteAvailable = imsState.isInitiative() ? imsState.isImsRegistered() :
                    HwTelephonyManagerF.isVolteCallingAvailable(slotId);
            if (isVowifiAvailable) {
                iconRule = HwCarrierConfigManager.getDefault().getVowifiIconRule(context, subId, 192);
            } else if (isVolteAvailable) {
                iconRule = HwCarrierConfigManager.getDefault().getVolteIconRule(context, subId, 192);
            } else {
                HwLog.d(TAG, "Both isVowifiAvailable and isVolteAvailable are false");
            }
        } else {
            if (isVowifiAvailable) {
                iconRule = HwCarrierConfigManager.getDefault().getVowifiIconRule(context, subId, 192);
            } else {
                iconRule = HwCarrierConfigManager.getDefault().getVolteIconRule(context, subId, 192);
            }
        }
        return iconRule;
    }

    /**
     * Hides both switcher views first, even when the layout argument is null. Sizing runs only for
     * LinearLayout params and while the fragment is added: pad or PC mode takes the raw
     * dimensions, the isInHiCarScreen mode adds the top and bottom margins to both sides, and
     * other modes scale the dimensions through ContactDpiAdapter.
     */
    protected void setSingleDialBtnLayout(View singleDialBtnLayout) {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        if (mDialButtonSwitcherLayout != null) {
            mDialButtonSwitcherLayout.setVisibility(View.GONE);
        }
        if (singleDialBtnLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = singleDialBtnLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams paramsDial = (LinearLayout.LayoutParams) layoutParams;
            if (mFragmentStateCallBack.isFragmentAdded()) {
                int width = mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_width);
                int height = mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_height);
                if (CommonUtilMethods.isInPadPcMode(getContext())) {
                    paramsDial.width = width;
                    paramsDial.height = height;
                } else if (HiCarUtils.isInHiCarScreen(getContext())) {
                    // Example: a 120 by 120 button with 8 and 8 margins becomes 136 by 136 with
                    // zero margins below, so the outer box keeps the same size while the focus
                    // outline can cover it.
                    int dialBtnMargin = mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_marigin_top) +
                            mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_marigin_bottom);
                    paramsDial.width = width + dialBtnMargin;
                    paramsDial.height = height + dialBtnMargin;
                } else {
                    paramsDial.width = ContactDpiAdapter.getDialerPixelFromValue(width, mContext);
                    paramsDial.height =  ContactDpiAdapter.getDialerPixelFromValue(height, mContext);
                }

                if (!HiCarUtils.isInHiCarScreen(getContext())) {
                    paramsDial.topMargin = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_dial_button_one_simcard_marigin_top,
                            mContext.getApplicationContext());
                    paramsDial.bottomMargin = ContactDpiAdapter.getDialerPixelFromId(R.dimen.dialpad_dial_button_one_simcard_marigin_bottom,
                            mContext.getApplicationContext());
                } else {
                    paramsDial.topMargin = 0;
                    paramsDial.bottomMargin = 0;
                }

                singleDialBtnLayout.setLayoutParams(paramsDial);

                if (HiCarUtils.isInHiCarScreen(mContext)) {
                    HwFocusedOutlineDrawable focusDrawable = new HwFocusedOutlineDrawable(mContext, null, dialButton, dialButton, true);
                    // Half the width as radius draws a round outline on a square button; 136
                    // pixels gives a radius of 68.
                    focusDrawable.setOutlineRadius(paramsDial.width / 2);
                    focusDrawable.setOutlineColor(mContext.getColor(R.color.hicar_focus_stroke_color));
                    singleDialBtnLayout.setForeground(focusDrawable);
                }
            }
        }
    }

    /**
     * With empty digits and no CDMA or keypad case, the wrapper is enabled only when DialerView
     * has a last-called number to redial. The Wi-Fi-only tablet check runs after every branch, so
     * it overrides them until the phone capability changes.
     */
    protected void updateDialAndDeleteButtonEnabledState(boolean haveDigits) {
        // If the digits view is empty, disable the call and delete buttons.
        if (mDialButtonWrapper != null) {
            if (haveDigits) {
                mDialButtonWrapper.setEnabled(true);
                mDialButtonWrapper.setClickable(true);
                setupVideoCall(true);
            } else {
                if (SimFactoryManager.isCdma(mContext, 0) && SimFactoryManager.phoneIsOffhook(mContext, 0)) {
                    // Show the call button only if the call card is CDMA and if there's a call in progress
                    // to support warm dial.
                    mDialButtonWrapper.setEnabled(true);
                    mDialButtonWrapper.setClickable(true);
                } else if (mDialButtonWrapper.getContentDescription().
                        equals(mContext.getString(R.string.description_dialer_keypad_button))) {
                    // switch button for dialpad.
                    mDialButtonWrapper.setEnabled(true);
                    mDialButtonWrapper.setClickable(true);
                    setupVideoCall(true);
                } else {
                    mDialButtonWrapper.setEnabled(mDialerView.hasLastCalledNumber());
                    mDialButtonWrapper.setClickable(mDialerView.hasLastCalledNumber());
                    setupVideoCall(mDialerView.hasLastCalledNumber());
                }
            }

            if (mIsWifiOnlyTablet && !WifionlyVirtualModemManager.isWifiOnlyPhoneCapabilityChanged()) {
                mDialButtonWrapper.setEnabled(false);
                mDialButtonWrapper.setClickable(false);
            }
        }
        // On a multi-SIM phone with VoIP digits and an enabled wrapper, the single-button layout
        // replaces the card buttons, and the emergency placement of the encrypt row is applied
        // when encrypt calls are enabled.
        if (haveDigits && (mDialButtonWrapper != null) && mDialButtonWrapper.isEnabled()
                && mIsPhoneMultiSim && CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            setSingleDialBtnLayout(dialButton);
            renderDialButtonWrapper(View.VISIBLE);
            mDialerContainer.setSearchBtnsLayout(false, false);
            if (HapEncryptCallUtils.isEncryptCallEnabled()) {
                EncryptCallDialpadFragmentHelper.setEmergencyDialButton(mIsLandscape,
                        mTableRow0, mLineHorizontalTopTable0, mSearchButton);
                mDialerContainer.changeDialerDigitsHeight();
            }
            renderDialButtonWrapper(View.VISIBLE);
        }
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Only the isAttVideoCallFeatureEnabled customisation reacts; otherwise the video button is
     * left alone.
     */
    private void setupVideoCall(boolean enable) {
        if ((sCust != null) && sCust.isAttVideoCallFeatureEnabled()) {
            sCust.setAttVideoCallButtonClickable(additionalButtonsRow, enable);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    // Add for afterTextChanged delay
    protected void updateDialPadBtnDelayed() {
        // Removing first restarts the 500 ms window on every call, so only the last change in a
        // burst is processed.
        delayedUpdateModeHandler.removeMessages(9000);
        Message msg = Message.obtain();
        msg.what = 9000;
        delayedUpdateModeHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * A VoIP number only refreshes the enabled state; other digits rebuild the layout from cached
     * SIM flags without rereading names.
     */
    protected void afterTextChangedDelay() {
        if (CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        } else {
            updateButtonStates(false, false);
        }
    }

    // Delays the single card dial button update.
    protected void updateSingleCardButtonDelayed() {
        // Same restart-the-window pattern as updateDialPadBtnDelayed, for the single-SIM update.
        if (delayedUpdateModeHandler.hasMessages(9001)) {
            delayedUpdateModeHandler.removeMessages(9001);
        }
        Message msg = Message.obtain();
        msg.what = 9001;
        delayedUpdateModeHandler.sendMessageDelayed(msg, 500L);
    }

    /**
     * Multi-SIM phones hide the wrapper so the card buttons take over; single-SIM phones show it.
     * Setting the dial description also makes onClick dial instead of revealing the keypad.
     */
    protected void initDialButtonView() {
        if (mDialButtonWrapper != null) {
            int mainButtonsVisible = mIsPhoneMultiSim ? View.GONE : View.VISIBLE;
            renderDialButtonWrapper(mainButtonsVisible);
            mDialButtonWrapper.setContentDescription(mContext.getString(R.string.description_dial_button));
            dialButton.setBackgroundResource(R.drawable.dial_single_button_back);
        }
    }

    /**
     * Only alpha changes, so the buttons stay laid out and keep their listeners and enabled state.
     */
    public void hideOrShowDialerButton(boolean hide) {
        if (dialButton != null) {
            dialButton.setAlpha((hide ? 0.0f : 1.0f));
        }
        if (mViewSwitcher != null) {
            mViewSwitcher.setAlpha((hide ? 0.0f : 1.0f));
        }
        if (mCardNameDial2 != null) {
            mCardNameDial2.setAlpha(hide ? 0.0f : 1.0f);
        }
        if (mCardNameDial3 != null) {
            mCardNameDial3.setAlpha(hide ? 0.0f : 1.0f);
        }
    }

    /**
     * Presence 0, 1, 2 or 4 maps to 100. Presence 3 maps to 102 in extreme simplicity mode, to 103
     * when both cards are enabled, and to 100 otherwise. The SIM state is queried fresh, which
     * also updates the cached flags.
     */
    public int getSimStateForAnimate() {
        int transType = -1;
        switch (getSimStatus(true)) {
            case 0:
            case 1:
            case 2:
            case 4:
                transType = 100;
                break;
            case 3:
                if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
                    transType = 102;
                } else if (mIsSim1Enabled && mIsSim2Enabled) {
                    transType = 103;
                } else {
                    transType = 100;
                }
                break;
            default:
                break;
        }
        return transType;
    }

    /**
     * 100 returns dialButton, 102 the view switcher and 103 the slot-0 card button with the slot-1
     * button stored as its tag; any other value, including -1, returns null.
     */
    public View getDialerViewFromSimState(int transType) {
        View dialerView = null;
        switch (transType) {
            case 100:
                dialerView = dialButton;
                break;
            case 102:
                dialerView = mViewSwitcher;
                break;
            case 103:
                mCardNameDial2.setTag(mCardNameDial3);
                dialerView = mCardNameDial2;
                break;
            default:
                break;
        }
        return dialerView;
    }

    /**
     * The lookup uses the encrypt-call history when encrypt calls are enabled and the normal call
     * log otherwise. A still-queued 264 is removed before the new one is sent, so an older result
     * that has not yet been handled is not applied after a newer one.
     */
    private void updateRecommendedCardInNewThread(Context context, String digitsNumber) {
        ContactsThreadPool.getInstance().execute(() -> {
            int recommendedSlotId = HapEncryptCallUtils.isEncryptCallEnabled() ?
                    CommonUtilMethods.queryLastCallNumberFromEncryptCall(digitsNumber, context)
                    : CommonUtilMethods.queryCallNumberLastSlot(digitsNumber, context);
            if (mHandler.hasMessages(264)) {
                mHandler.removeMessages(264);
            }
            Message message = Message.obtain();
            message.what = 264;
            message.arg1 = recommendedSlotId;
            mHandler.sendMessage(message);
        });
    }

    /**
     * In extreme simplicity mode the switcher is shown on the default card with both children
     * enabled whatever their SIM state; if the switcher was never built, only the card buttons are
     * hidden. Otherwise both card buttons are shown and enabled regardless of their SIM state.
     */
    private void setButtonStatesForEmergencyNumber() {
        mExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard(mContext);
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            setDialBtnTextAndImage(mDialButtonSwitcher1, mCard1Name, mSim1DialRes, true, 0);
            setDialBtnTextAndImage(mDialButtonSwitcher2, mCard2Name, mSim2DialRes, true, 1);
            if (mViewSwitcher != null) {
                mViewSwitcher.setEnabled(true);
                mViewSwitcher.setClickable(true);
                mViewSwitcher.setLongClickable(true);
                mViewSwitcher.setVisibility(View.VISIBLE);
                mViewSwitcher.setOnClickListener(mSwitcherClickListener);
                mViewSwitcher.setOnLongClickListener(mSwitcherLongClickListener);
                mViewSwitcher.setOnTouchListener(mSwitcherTouchListener);
                if (mExtremeSimpleDefaultSimcard != mViewSwitcher.getDisplayedChild()) {
                    mViewSwitcher.setDisplayedChild(mExtremeSimpleDefaultSimcard);
                }
            }
        } else {
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            setDialBtnTextAndImage(mCardNameDial2, mCard1Name, mSim1DialRes, false, 0);
            setDialBtnTextAndImage(mCardNameDial3, mCard2Name, mSim2DialRes, false, 1);
            int marginEnd = mCardNameDial2.getContext().getResources().getDimensionPixelSize(
                    CommonUtilMethods.isUnfoldedState() ? R.dimen.dialpad_additional_buttions_one_marginend_foldable :
                            R.dimen.dialpad_additional_buttions_one_marginend);
            setCardNameDialMarginEnd(marginEnd);
            mCardNameDial2.setEnabled(true);
            mCardNameDial3.setEnabled(true);
            mCardNameDial2.setClickable(true);
            mCardNameDial3.setClickable(true);
            mCardNameDial2.setVisibility(View.VISIBLE);
            mCardNameDial3.setVisibility(View.VISIBLE);
        }
        // With encrypt calls enabled the encrypt row moves to its emergency placement and the
        // digits area is resized.
        if (HapEncryptCallUtils.isEncryptCallEnabled()) {
            EncryptCallDialpadFragmentHelper.setEmergencyDialButton(mIsLandscape, mTableRow0,
                    mLineHorizontalTopTable0, mSearchButton);
            mDialerContainer.changeDialerDigitsHeight();
        }
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Builds a bitmask from presence, not from enabled state: slot 0 adds 1 and slot 1 adds 2.
     * With isQuerySimState false the enabled values come from the cache, while presence is always
     * read from the cached fields, which a true query has just refreshed.
     */
    private int getSimStatus(boolean isQuerySimState) {
        boolean hasSimcard1Enabled;
        boolean hasSimcard2Enabled;

        if (isQuerySimState) {
            hasSimcard1Enabled = SimFactoryManager.isSIM1CardPresent(mContext);
            hasSimcard2Enabled = SimFactoryManager.isSIM2CardPresent(mContext);
            mIsSim1Present = hasSimcard1Enabled;
            mIsSim2Present = hasSimcard2Enabled;
            hasSimcard1Enabled = hasSimcard1Enabled ? SimFactoryManager.isSimEnabled(mContext, 0) : false;
            hasSimcard2Enabled = hasSimcard2Enabled ? SimFactoryManager.isSimEnabled(mContext, 1) : false;
            mIsSim1Enabled = hasSimcard1Enabled;
            mIsSim2Enabled = hasSimcard2Enabled;
        } else {
            hasSimcard1Enabled = mIsSim1Enabled;
            hasSimcard2Enabled = mIsSim2Enabled;
        }
        boolean hasSiminsert = hasSimcard1Enabled || hasSimcard2Enabled;
        int imPresence = 0;/* Default no sim */

        if (mIsSim1Present) {
            imPresence |= 1;
        }
        if (mIsSim2Present) {
            imPresence |= 2;
        }

        // Single-SIM phones always end with 0 here unless a SIP account turns it into 4, so both
        // paths reach doNoSim. For example, one card in a single-SIM phone gives 1, then 0.
        if (!hasSiminsert || !mIsPhoneMultiSim || noWifiWithAirplaneModeOn()) {
            // Single sim or no sim or airplane is on.
            imPresence = 0;
        }

        // Checked last, so a selected SIP account overrides every other outcome, including
        // airplane mode.
        if (PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) != null) {
            // SIP call
            imPresence = 4;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, false, "Sim presence : %{public}d, isQuerySimStates : %{public}s",
                    imPresence, isQuerySimState);
        }
        return imPresence;
    }

    /**
     * True only when airplane mode is on and Wi-Fi calling is available on neither slot 0 nor slot
     * 1.
     */
    private boolean noWifiWithAirplaneModeOn() {
        return CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1);
    }

    /**
     * All three conditions must hold: card 1 enabled, slot 2 free, and something to dial. Slot 2
     * counts as free when DSDA is available, card 2 is disabled, slot 2 has no subscription (-1)
     * or slot 2 is not off-hook. Example: digits typed, card 2 in a call, no DSDA gives false.
     */
    private boolean isSim1Enabled(boolean hasDigit) {
        boolean hasLastDialed = mHasLastDialed;
        boolean isSim1Enable = false;
        if (mIsSim1Enabled) {
            int subscriptionId2 = SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 1);
            boolean isDualSimAvailable = SimFactoryManager.isMultiSimDsda(mContext);
            boolean isSubscription1Cdma = SimFactoryManager.isCdma(mContext, 0);

            // Verify if Subscription 2 is in a call.
            // If Sim 2 in a call, disable Sim 1 if DSDA is not available
            boolean isSubscription2Free = isDualSimAvailable || !mIsSim2Enabled || (subscriptionId2
                    == -1) || !SimFactoryManager.phoneIsOffhook(mContext, 1);
            // A CDMA card already off-hook may dial with empty digits, as in the warm-dial case
            // noted in updateDialAndDeleteButtonEnabledState.
            boolean isDialButton1Enabled = hasDigit || hasLastDialed ||
                    (isSubscription1Cdma && SimFactoryManager.phoneIsOffhook(mContext, 0));
            isSim1Enable = mIsSim1Enabled && isSubscription2Free && isDialButton1Enabled;
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "SIM 1 enable: %{public}s", isSim1Enable);
            }
        }
        return isSim1Enable;
    }

    /**
     * Mirror of isSim1Enabled with the slots swapped; the CDMA off-hook test is written in the
     * other order with the same meaning.
     */
    private boolean isSim2Enabled(boolean hasDigit) {
        boolean hasLastDialed = mHasLastDialed;
        boolean isSim2Enable = false;
        if (mIsSim2Enabled) {
            int subscriptionId1 = SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, 0);
            boolean isDualSimAvailable = SimFactoryManager.isMultiSimDsda(mContext);
            // Verify if Subscription 1 is in a call.
            // If Sim 1 in a call, disable Sim 2 if DSDA is not available
            boolean isSubscription1Free = isDualSimAvailable || !mIsSim1Enabled
                    || (subscriptionId1 == -1)
                    || !SimFactoryManager.phoneIsOffhook(mContext, 0);
            boolean isDialButton2Enabled = hasDigit || hasLastDialed
                    || (SimFactoryManager.phoneIsOffhook(mContext, 1)
                    && SimFactoryManager.isCdma(mContext, 1));

            isSim2Enable = mIsSim2Enabled && isSubscription1Free && isDialButton2Enabled;
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "SIM 2 enable: %{public}s", isSim2Enable);
            }
        }
        return isSim2Enable;
    }

    /**
     * On multi-SIM phones the card buttons, switcher and customisation buttons are hidden first;
     * on single-SIM phones idForButtonLayoutWithIp already hid them.
     */
    private void doNoSim(boolean hasDigit, ImsState imsState) {
        if (mIsPhoneMultiSim) {
            setButtonsIfNoSim();
        }
        setButtonsLayoutForNoSim(hasDigit, imsState);
        updateEncryptButton();
    }

    /**
     * Also hides the customisation switch and encrypt buttons, which doOneSim and doSimBoth may
     * have shown.
     */
    private void setButtonsIfNoSim() {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.hideSwitchButton();
            mCustDialpadFragment.hideEncryptCallButton();
        }
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        renderDialButtonWrapper(View.VISIBLE);
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    private void setButtonsLayoutForNoSim(boolean hasDigit) {
        setButtonsLayoutForNoSim(hasDigit, EMPTY_IMS_STATE);
    }

    /**
     * Order: size the button, show it, set the search row for one button, compute the enabled
     * state, choose the icon, and finally hide the card buttons and switcher again.
     */
    private void setButtonsLayoutForNoSim(boolean hasDigit, ImsState imsState) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "setButtonsLayoutForNoSim");
        }
        setSingleDialBtnLayout(dialButton);
        renderDialButtonWrapper(View.VISIBLE);
        mDialerContainer.setSearchBtnsLayout(false, false);
        updateDialAndDeleteButtonEnabledState(hasDigit);
        HwLog.i(TAG, "set buttons layout for no sim -> updateSingleCardButton");
        updateSingleCardButton(imsState);
        setButtonsForOneSim();
    }

    /**
     * Returns -1 for a SIP account. Otherwise the result starts at 0, or 1 when only the second
     * SIM is enabled; the AFW preference replaces it when no default card is known, the default
     * card when both are enabled, and the user default subscription in airplane mode. Example:
     * both cards enabled with default card 1 gives 1.
     */
    private int getDialSlotId(boolean isSipCard) {
        int dialSlotId = -1;
        int simcardSlotId = -1;
        if (mIsSim1Enabled && mIsSim2Enabled) {
            simcardSlotId = SimFactoryManager.getDefaultSimcard(mContext);
        }
        int defaultDialSlotId = 0;
        if (!CommonUtilMethods.getFirstSimEnabled(mContext) && CommonUtilMethods.getSecondSimEnabled(mContext)) {
            defaultDialSlotId = 1;
        }

        // A SIP account has no slot.
        if (!isSipCard) {
            if (MultiUsersUtils.isAFWEnable(dialButton.getContext()) && (simcardSlotId == -1)) {
                // AFW:bind card
                defaultDialSlotId = MultiUsersUtils.getAFWSimPreference(dialButton.getContext());
            } else if (simcardSlotId != -1) {
                defaultDialSlotId = simcardSlotId;
            } else if (CommonUtilMethods.isAirplaneModeOn(mContext)) {
                defaultDialSlotId = SimFactoryManager.getUserDefaultSubscription();
            } else {
                HwLog.d(TAG, false, "getDialSlotId: do nothing");
            }
            dialSlotId = defaultDialSlotId;
        }
        return dialSlotId;
    }

    /**
     * Both cards enabled gives per-card icons and names; otherwise the generic call icon and empty
     * name objects are used.
     */
    private void getSettingsSimName() {
        if (SimFactoryManager.isBothSimEnabled(mContext)) {
            mSim1DialRes = R.drawable.call_sim1_selector_dialer;
            mSim2DialRes = R.drawable.call_sim2_selector_dialer;
            SimStateUtils.setSimcardName(mContext);
            mCard1Name = SimStateUtils.getFirstSimCardName();
            mCard2Name = SimStateUtils.getSecondSimCardName();
        } else {
            mSim1DialRes = R.drawable.ic_dialer_call;
            mSim2DialRes = R.drawable.ic_dialer_call;
            mCard1Name = new SimCardName();
            mCard2Name = new SimCardName();
        }
    }

    /**
     * Binds the wrapper, dial button and accessibility delegate, then hides what the phone type
     * does not use. dialButton is read here before it could be null elsewhere, so the row must
     * contain R.id.dialButton.
     */
    private void idForButtonLayoutWithIp(View dialpadLayout) {
        additionalButtonsRow = dialpadLayout.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        additionalButtonsRow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        dialButton = additionalButtonsRow.findViewById(R.id.dialButton);
        mDialButtonWrapper = additionalButtonsRow.findViewById(R.id.dialButtonWrapper);
        if (mDialButtonWrapper != null) {
            AccessibilityDelegateCompat wrapperAccessibility = new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    if ((host == null) || (info == null)) {
                        return;
                    }
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(TALKBACK_CLASS_NAME);
                    info.setFocusable(true);
                }
            };
            ViewCompat.setAccessibilityDelegate(mDialButtonWrapper, wrapperAccessibility);
        }

        ViewUtil.setStateListIcon(mContext, dialButton, false);
        if (mDialButtonWrapper != null) {
            // When the on-screen dial button is turned off in resources the wrapper stays hidden
            // and never gets this click listener.
            if (mResource.getBoolean(R.bool.config_show_onscreen_dial_button)) {
                mDialButtonWrapper.setOnClickListener(this);
            } else {
                mDialButtonWrapper.setVisibility(View.GONE);
            }
            // On multi-SIM phones the wrapper stays hidden unless its description marks the keypad
            // mode.
            if (mIsPhoneMultiSim && !mDialButtonWrapper.getContentDescription().
                    equals(mContext.getString(R.string.description_dialer_keypad_button))) {
                mDialButtonWrapper.setVisibility(View.GONE);
            }
        }
        if (!mIsPhoneMultiSim) {
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideSwitchButton();
            }
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
        }
        // Wi-Fi-only tablets start with the wrapper disabled;
        // updateDialAndDeleteButtonEnabledState keeps it so until the capability changes.
        if (mIsWifiOnlyTablet && mDialButtonWrapper != null) {
            mDialButtonWrapper.setEnabled(false);
            mDialButtonWrapper.setClickable(false);
        }
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Text first, then image, because the image step builds the text view's description from the
     * text just set; the image always uses EMPTY_IMS_STATE.
     */
    private static void setDialBtnTextAndImage(LinearLayout linearLayout, SimCardName simName, int defaultResId, boolean isSingleDisplay, int slotId) {
        setDialBtnTextRes(linearLayout, simName, isSingleDisplay, slotId);
        setDialBtnImageRes(linearLayout, defaultResId, isSingleDisplay, slotId, EMPTY_IMS_STATE);
    }

    /**
     * isViewSwitcher picks the _switcher ids used inside the switcher children. The icon starts
     * from defaultResId, is replaced by the roaming icon when the slot roams, then by the VoWiFi
     * customisation, and setImageViewLayoutParams may replace it again from IMS state.
     */
    private static void setDialBtnImageRes(LinearLayout linearLayout, int defaultResId, boolean isViewSwitcher, int slotId, ImsState imsState) {
        if (linearLayout == null) {
            return;
        }
        TextView buttonTextView;
        ImageView buttonImageView;
        if (isViewSwitcher) {
            buttonTextView = linearLayout.findViewById(R.id.button_text_switcher);
            buttonImageView = linearLayout.findViewById(R.id.button_image_switcher);
        } else {
            buttonTextView = linearLayout.findViewById(R.id.button_text);
            buttonImageView = linearLayout.findViewById(R.id.button_image);
        }
        if ((buttonTextView == null) || (buttonImageView == null)) {
            return;
        }
        if (imsState.getSubId() != slotId) {
            imsState = EMPTY_IMS_STATE;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, imsState.toString());
        }
        Context context = buttonTextView.getContext();
        int resId = defaultResId;
        if (IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(context, slotId)) {
            resId = R.drawable.call_dial_r_selector_dialer;
        }
        if ((sCust != null) && sCust.isVOWifiCallEnabled(context)) {
            resId = sCust.getVOWifiCallBtnIconForSingleSim(resId);
        }
        setImageViewLayoutParams(context, buttonImageView, buttonTextView, slotId, imsState, resId);

        String contentDesc = null;
        if (slotId == 0) {
            // All whitespace is stripped from the SIM label before it becomes the image
            // description.
            contentDesc = context.getString(R.string.str_filter_sim1).replaceAll("\\s*", "");
        } else if (slotId == 1) {
            contentDesc = context.getString(R.string.str_filter_sim2).replaceAll("\\s*", "");
        } else {
            HwLog.d(TAG, false, "setDialBtnImageRes: do nothing");
        }
        buttonImageView.setContentDescription(contentDesc);

        final String str = context.getString(R.string.description_dial_button);
        // Combines the shown text with the dial description, so setDialBtnTextRes must have filled
        // the text before this runs.
        buttonTextView.setContentDescription(buttonTextView.getText() + ", " + str);
        setTypeInTalkBackMode(buttonTextView);
        ViewUtil.setStateListIcon(context, buttonImageView, false);
    }

    /**
     * While roaming with both SPN and PLMN known and no name set by the user, the SPN view is
     * shown and the main text is limited to one line; in every other case the SPN view is hidden
     * and the text may use two lines.
     */
    private static void setDialBtnTextRes(LinearLayout linearLayout, SimCardName simName, boolean isViewSwitcher, int slotId) {
        if (linearLayout == null) {
            return;
        }
        TextView buttonTextView;
        TextView buttonTextSpnView;
        boolean isShowSpnView = false;

        if (isViewSwitcher) {
            buttonTextView = linearLayout.findViewById(R.id.button_text_switcher);
            buttonTextSpnView = linearLayout.findViewById(R.id.button_text_spn_switcher);
        } else {
            buttonTextView = linearLayout.findViewById(R.id.button_text);
            buttonTextSpnView = linearLayout.findViewById(R.id.button_text_spn);
        }
        if ((buttonTextView == null) || (buttonTextSpnView == null)) {
            return;
        }

        if (IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(linearLayout.getContext(), slotId)) {
            // When user roaming, if setting user card name, just show user card name,
            // otherwise show two operator.
            if (!TextUtils.isEmpty(simName.getSimSpn(linearLayout.getContext(), slotId)) &&
                    !TextUtils.isEmpty(simName.getSimPlmn()) &&
                    TextUtils.isEmpty(simName.getNameFromSetting())) {
                buttonTextSpnView.setVisibility(View.VISIBLE);
                isShowSpnView = true;
                buttonTextView.setMaxLines(1);
            } else {
                buttonTextSpnView.setVisibility(View.GONE);
                isShowSpnView = false;
                buttonTextView.setMaxLines(2);
            }
        } else {
            buttonTextSpnView.setVisibility(View.GONE);
            isShowSpnView = false;
            buttonTextView.setMaxLines(2);
        }
        setDialBtnTextView(simName, buttonTextView, buttonTextSpnView, slotId, isShowSpnView);
    }

    /**
     * Starts from the default icon size. Only when IMS is registered can an icon rule change it:
     * rule 2 selects the VoLTE or VoWiFi icon and rule 1, with the HD setting on, the HD icon,
     * both at the larger VoLTE size; any other rule keeps resId and the default size.
     */
    private static void setImageViewLayoutParams(Context context, ImageView buttonImageView,
                                                 TextView buttonTextView, int slotId, ImsState imsState, int resId) {
        int subId = slotId;
        if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
            subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId);
        }
        ViewGroup.LayoutParams lp = buttonImageView.getLayoutParams();
        // Default icon size
        lp.height = buttonTextView.getContext().getResources().getDimensionPixelSize(
                R.dimen.dialpad_dial_button_multi_simcard_icon_height);
        lp.width = buttonTextView.getContext().getResources().getDimensionPixelSize(
                R.dimen.dialpad_dial_button_multi_simcard_icon_width);
        boolean isImsRegistered = imsState.isInitiative() ? imsState.isImsRegistered() :
                HwTelephonyManagerF.isImsRegistered(slotId);
        if (isImsRegistered) {
            boolean isVowifiAvailable = imsState.isInitiative() ? imsState.isVoWifi() :
                    HwTelephonyManagerF.isWifiCallingAvailable(slotId);
            if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
                subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId);
            }
            int iconRule = getIconRule(imsState, slotId, isVowifiAvailable, subId, buttonTextView.getContext());
            if (iconRule == 2) { // volte or wifi
                resId = setImageIdAccordingToVowifiStatus(isVowifiAvailable, slotId, buttonImageView);
                lp.width = buttonTextView.getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialpad_dial_button_multi_simcard_volte_icon_width);
                lp.height = buttonTextView.getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialpad_dial_button_multi_simcard_volte_icon_height);
            } else if ((iconRule == 1)
                    && EmuiFeatureManager.isContactDialpadHdIconOn(buttonImageView.getContext())) {
                // Slot 0 uses the card-1 HD drawable and any other slot the card-2 drawable.
                resId = (slotId == 0) ? R.drawable.ic_contact_call_1_hd_dial_selector
                        : R.drawable.ic_contact_call_2_hd_dial_selector;
                lp.width = buttonTextView.getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialpad_dial_button_multi_simcard_volte_icon_width);
                lp.height = buttonTextView.getContext().getResources().getDimensionPixelSize(
                        R.dimen.dialpad_dial_button_multi_simcard_volte_icon_height);
            } else {
                HwLog.d(TAG, false, "setImageViewLayoutParams: do nothing");
            }
        }
        buttonImageView.setLayoutParams(lp);
        buttonImageView.setImageResource(resId);
    }

    /**
     * An empty SIM name hides the text. Otherwise a name set by the user wins, then PLMN with SPN
     * when the SPN view is shown, then the SIM name.
     */
    private static void setDialBtnTextView(SimCardName simName, TextView buttonTextView,
                                           TextView buttonTextSpnView, int slotId, boolean isShowSpnView) {
        Context context = buttonTextView.getContext();
        if (TextUtils.isEmpty(simName.getSimName(context, slotId))) {
            buttonTextView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(simName.getNameFromSetting())) {
                buttonTextView.setText(simName.getNameFromSetting());
            } else if (isShowSpnView) {
                buttonTextView.setText(simName.getSimPlmn());
                buttonTextSpnView.setText(simName.getSimSpn(context, slotId));
            } else {
                buttonTextView.setText(simName.getSimName(context, slotId));
            }
            buttonTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slot 0 takes the card-1 drawables and any other slot the card-2 drawables; slot and simType
     * are passed equal.
     */
    private static int setImageIdAccordingToVowifiStatus(boolean isVowifiAvailable, int slotId, ImageView buttonImageView) {
        int resId;
        if (isVowifiAvailable) {
            resId = (slotId == 0) ? getDialVolteVowifiRes(buttonImageView.getContext(), 0, R.drawable.ic_contact_call_1_wifi_dial_selector, true, 0)
                    : getDialVolteVowifiRes(buttonImageView.getContext(), 1, R.drawable.ic_contact_call_2_wifi_dial_selector, true, 1);
        } else {
            resId = (slotId == 0) ? getDialVolteVowifiRes(buttonImageView.getContext(), 0, R.drawable.ic_contact_call_1_volte_dial_selector, false, 0)
                    : getDialVolteVowifiRes(buttonImageView.getContext(), 1, R.drawable.ic_contact_call_2_volte_dial_selector, false, 1);
        }
        return resId;
    }

    /**
     * Picks the VoWiFi or VoLTE configuration string for the slot, and ContactImsConfig returns
     * the drawable to use given the default id, that string and simType.
     */
    private static int getDialVolteVowifiRes(Context context, int slot, int defaultResId, boolean isVowifi, int simType) {
        int resId = defaultResId;
        String custStr = null;
        if (isVowifi) {
            custStr = ContactImsConfig.getDialerVowifiConfig(context, slot);
        } else {
            custStr = ContactImsConfig.getDialerVolteConfig(context, slot);
        }
        resId = ContactImsConfig.getDialerCustomVolteVowifiIconRes(context, resId, custStr, simType);
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getDialVolteVowifiRes volteVowifiDialpadResId=" + resId + " custVolteVowifiResStr=" + custStr);
        }
        return resId;

    }

    /**
     * Skipped in the isInHiCarScreen mode and for non-LinearLayout params; the margin is written
     * into the existing params object without calling setLayoutParams.
     */
    private void setCardNameDialMarginEnd(int marginEnd) {
        if (!HiCarUtils.isInHiCarScreen(mContext) && (mCardNameDial2 != null)) {
            ViewGroup.LayoutParams layoutParams = mCardNameDial2.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.setMarginEnd(marginEnd);
            }
        }
    }

    /**
     * Leaves only the single wrapper visible and refreshes the focus order for the isInHiCarScreen
     * mode.
     */
    private void setButtonsForOneSim() {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        renderDialButtonWrapper(View.VISIBLE);
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Needs the switcher and both children, which doSimBoth builds through
     * initExtremeSimplicityMode before calling this. With both cards enabled the wrapper is hidden
     * and the switcher filled for both slots; with one enabled the single button is used instead.
     */
    private void setExtremeSimplicityMode(int simcard1Visible, int simcard2Visible, boolean hasSim1Enabled,
                                          boolean hasSim2Enabled, ImsState imsState) {
        setupViewSwitcher(hasSim1Enabled, hasSim2Enabled);
        // With encrypt calls on, the customisation helper gets a listener for the default card and
        // the switcher's touch and long-click listeners.
        if ((mCustDialpadFragment != null) && EncryptCallUtils.getCust(mContext).isEncryptCallEnable()) {
            DialerPresenter.DialButtonListener dialBtnEncryptListener = new DialerPresenter.DialButtonListener(
                    mDialerView.mDialerPresenter, mExtremeSimpleDefaultSimcard, true);
            mCustDialpadFragment.setSwitcherBtnStateListener(dialBtnEncryptListener,
                    mSwitcherTouchListener, mSwitcherLongClickListener);
            mCustDialpadFragment.setSwitcherBtnState(mIsLandscape, mDialerContainer.isInLeftOrRightState(),
                    hasSim1Enabled, hasSim2Enabled);
        }
        mDialButtonSwitcher1.setEnabled(hasSim1Enabled);
        mDialButtonSwitcher2.setEnabled(hasSim2Enabled);
        mDialButtonSwitcher1.findViewById(R.id.button_text_switcher).setVisibility(View.VISIBLE);
        mDialButtonSwitcher2.findViewById(R.id.button_text_switcher).setVisibility(View.VISIBLE);
        if ((simcard1Visible == View.VISIBLE) && (simcard2Visible == View.VISIBLE)) {
            mDialButtonWrapper.setVisibility(View.GONE);
            if (mDialButtonSwitcherLayout != null) {
                mDialButtonSwitcherLayout.setVisibility(View.VISIBLE);
            }
            setDialBtnTextRes(mDialButtonSwitcher1, mCard1Name, true, 0);
            setDialBtnImageRes(mDialButtonSwitcher1, mSim1DialRes, true, 0, imsState);
            setDialBtnTextRes(mDialButtonSwitcher2, mCard2Name, true, 1);
            setDialBtnImageRes(mDialButtonSwitcher2, mSim2DialRes, true, 1, imsState);

            // Add for encryption dial.
            if ((mCustDialpadFragment != null) && EncryptCallUtils.getCust(mContext).isEncryptCallEnable()) {
                mCustDialpadFragment.setSwitcherBtnLayout(hasSim1Enabled, hasSim2Enabled, mDialButtonSwitcher1,
                        mDialButtonSwitcher2, mIsLandscape, mDialerContainer.isInLeftOrRightState());
            } else {
                setButtonsLayoutForBothSim();
            }
        } else if (simcard1Visible == View.VISIBLE) {
            // sim1
            setSingleDialBtnLayout(dialButton);
            HwLog.i(TAG, "both_sim is presence, dial2 is visible -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            renderDialButtonWrapper(View.VISIBLE);
            setButtonsForOneSim();
        } else if (simcard2Visible == View.VISIBLE) {
            // sim2
            setSingleDialBtnLayout(dialButton);
            HwLog.i(TAG, "both_sim is presence, dial3 is visible -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            renderDialButtonWrapper(View.VISIBLE);
            setButtonsForOneSim();
        } else {
            HwLog.d(TAG, false, "setExtremeSimplicityMode: do nothing");
        }
    }

    /**
     * Clickability follows the default card: 0 uses hasSim1Enabled and any other value
     * hasSim2Enabled. The displayed child is changed only when it differs, which avoids a needless
     * switch.
     */
    private void setupViewSwitcher(boolean hasSim1Enabled, boolean hasSim2Enabled) {
        mViewSwitcher.setVisibility(View.VISIBLE);
        mViewSwitcher.setEnabled(true);
        mViewSwitcher.setClickable(((mExtremeSimpleDefaultSimcard != 0) ? hasSim2Enabled : hasSim1Enabled));
        mViewSwitcher.setLongClickable(true);
        mViewSwitcher.setOnClickListener(mSwitcherClickListener);
        mViewSwitcher.setOnLongClickListener(mSwitcherLongClickListener);
        mViewSwitcher.setOnTouchListener(mSwitcherTouchListener);
        if (mViewSwitcher.getDisplayedChild() != mExtremeSimpleDefaultSimcard) {
            mViewSwitcher.setDisplayedChild(mExtremeSimpleDefaultSimcard);
        }
    }

    /**
     * Both card buttons receive their names and icons, then the encrypt customisation or the
     * default both-SIM sizing is applied.
     */
    private void setDial2And3VisibleButton(boolean hasSim1Enabled, boolean hasSim2Enabled, ImsState imsState) {
        mDialButtonWrapper.setVisibility(View.GONE);
        setDialBtnTextRes(mCardNameDial2, mCard1Name, false, 0);
        setDialBtnImageRes(mCardNameDial2, mSim1DialRes, false, 0, imsState);
        setDialBtnTextRes(mCardNameDial3, mCard2Name, false, 1);
        setDialBtnImageRes(mCardNameDial3, mSim2DialRes, false, 1, imsState);
        int marginEnd = mCardNameDial2.getContext().getResources().getDimensionPixelSize(
                CommonUtilMethods.isUnfoldedState() ? R.dimen.dialpad_additional_buttions_one_marginend_foldable :
                        R.dimen.dialpad_additional_buttions_one_marginend);
        setCardNameDialMarginEnd(marginEnd);
        if ((mCustDialpadFragment != null) &&
                (EncryptCallUtils.getCust(mContext).isCallCard1Encrypt() ||
                        EncryptCallUtils.getCust(mContext).isCallCard2Encrypt())) {
            mCustDialpadFragment.setButtonsLayoutForBothSimWithEncryptCall(hasSim1Enabled, hasSim2Enabled,
                    mCardNameDial2, mCardNameDial3, mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            setButtonsLayoutForBothSim();
        }
    }

    /**
     * Used when only slot 0 is enabled in dual mode; the customisation lays out its encrypt button
     * when card 1 is set for encrypt calls, otherwise the single wrapper is used.
     */
    private void setDial2VisibleButton(boolean hasSim1Enabled, boolean hasSim2Enabled, ImsState imsState) {
        renderDialButtonWrapper(View.VISIBLE);
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        if ((mCustDialpadFragment != null) && EncryptCallUtils.getCust(mContext).isCallCard1Encrypt()) {
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(hasSim1Enabled, hasSim2Enabled,
                    mCardNameDial2, 0, mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            mDialerContainer.setSingleButtonsLayout(dialButton);
            renderDialButtonWrapper(View.VISIBLE);
            HwLog.i(TAG, "both_sim is presence, call card1 is not encrypt -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        }
        setButtonsForOneSim();
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Slot-1 counterpart of setDial2VisibleButton, with card 2's encrypt setting and
     * mCardNameDial3.
     */
    private void setDial3VisibleButton(boolean hasSim1Enabled, boolean hasSim2Enabled, ImsState imsState) {
        renderDialButtonWrapper(View.VISIBLE);
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        if ((mCustDialpadFragment != null) && EncryptCallUtils.getCust(mContext).isCallCard2Encrypt()) {
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(hasSim1Enabled, hasSim2Enabled,
                    mCardNameDial3, 1, mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            mDialerContainer.setSingleButtonsLayout(dialButton);
            renderDialButtonWrapper(View.VISIBLE);
            HwLog.i(TAG, "both_sim is presence, call card2 is not encrypt -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        }
        setButtonsForOneSim();
    }

    /**
     * Visibility comes from the cached card-enabled flags, while the enabled state comes from the
     * dialable flags passed in. Example: both cards enabled, empty digits and no last-dialed
     * number give two visible but disabled buttons.
     */
    private void doSimBoth(boolean hasSim1Enabled, boolean hasSim2Enabled, ImsState imsState) {
        boolean hasSimcard1Enabled = mIsSim1Enabled;
        boolean hasSimcard2Enabled = mIsSim2Enabled;
        int simcard1Visible = hasSimcard1Enabled ? View.VISIBLE : View.GONE;
        int simcard2Visible = hasSimcard2Enabled ? View.VISIBLE : View.GONE;

        mExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard(mContext);
        HwLog.i(TAG, "Default simcard slotid : " + mExtremeSimpleDefaultSimcard);
        if (SimFactoryManager.isExtremeSimplicityMode(mContext)) {
            // extreme simplicity mode
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            // The switcher is built lazily the first time extreme simplicity mode is seen.
            if (mViewSwitcher == null) {
                initExtremeSimplicityMode();
            }
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            setExtremeSimplicityMode(simcard1Visible, simcard2Visible, hasSim1Enabled, hasSim2Enabled, imsState);
        } else {// dual sim dual card
            if (mDialButtonSwitcherLayout != null) {
                mDialButtonSwitcherLayout.setVisibility(View.GONE);//hide switcher layout
            }
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideSwitchButton();
            }
            setCardNameDial2And3(hasSim1Enabled, hasSim2Enabled, simcard1Visible, simcard2Visible);
            if ((simcard1Visible == View.VISIBLE) && (simcard2Visible == View.VISIBLE)) {
                setDial2And3VisibleButton(hasSim1Enabled, hasSim2Enabled, imsState);
            } else if (simcard1Visible == View.VISIBLE) {// sim 1 dual card
                setDial2VisibleButton(hasSim1Enabled, hasSim2Enabled, imsState);
            } else if (simcard2Visible == View.VISIBLE) {// sim 2 dual card
                setDial3VisibleButton(hasSim1Enabled, hasSim2Enabled, imsState);
            } else {
                HwLog.i(TAG, false, "This message should not be reached!");
            }
        }
        updateEncryptButton();
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * In left-or-right state the card labels are hidden and only icons remain.
     */
    private void setCardNameDial2And3(boolean hasSim1Enabled, boolean hasSim2Enabled, int simcard1Visible, int simcard2Visible) {
        //set Card1 of btn
        mCardNameDial2.setVisibility(simcard1Visible);
        mCardNameDial2.setEnabled(hasSim1Enabled);
        mCardNameDial2.setClickable(hasSim1Enabled);
        mCardNameDial2.findViewById(R.id.button_text).setVisibility(mDialerContainer.isInLeftOrRightState() ? View.GONE : View.VISIBLE);
        //set Card2 of btn
        mCardNameDial3.setVisibility(simcard2Visible);
        mCardNameDial3.setEnabled(hasSim2Enabled);
        mCardNameDial3.setClickable(hasSim2Enabled);
        mCardNameDial3.findViewById(R.id.button_text).setVisibility(mDialerContainer.isInLeftOrRightState() ? View.GONE : View.VISIBLE);
        mDialerView.updateDialerBtnFocusSequenceForHiCar();
    }

    /**
     * Example of the width choice: portrait, not extreme, not left-or-right, unfolded and not
     * freedom window uses the foldable width; landscape uses the landscape width in extreme mode
     * and the double width otherwise. The height is the same dimension in every case.
     */
    private void setButtonsLayoutForBothSim() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "setButtonsLayoutForBothSim");
        }
        mDialerContainer.setSearchBtnsLayout(true, false);
        boolean isExtremeMode = SimFactoryManager.isExtremeSimplicityMode(mContext);
        int wid, hgt;
        if (mIsLandscape) {
            wid = isExtremeMode ?
                    ContactDpiAdapter.getNewPxDpi(R.dimen.contact_dialpad_dial_button_width_landscape, mContext) :
                    ContactDpiAdapter.getNewPxDpi(R.dimen.contact_dialpad_dial_button_width_double, mContext);
            hgt = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_height);
        } else {
            if (isExtremeMode) {
                wid = mDialerContainer.isInLeftOrRightState() ?
                        ContactDpiAdapter.getNewPxDpi(R.dimen.contact_dialpad_dial_button_width, mContext) :
                        ContactDpiAdapter.getNewPxDpi(((CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode()) ?
                                        R.dimen.contact_dialpad_dial_button_width_foldable : R.dimen.contact_dialpad_dial_button_width),
                                mContext.getApplicationContext());
            } else {
                wid = mDialerContainer.isInLeftOrRightState() ? ContactDpiAdapter.getNewPxDpi(R.dimen.contact_dialpad_dial_button_single_width_2sim, mContext) :
                        ContactDpiAdapter.getNewPxDpi((CommonUtilMethods.isUnfoldedState() && !isFreedomWindowMode()) ?
                                        R.dimen.contact_dialpad_dial_button_width_foldable : R.dimen.contact_dialpad_dial_button_width_double,
                                mContext);
            }
            hgt = DialpadDimenUtil.getDimenPixelSize(mContext, R.dimen.contact_dialpad_dial_button_height);
        }
        setButtonsLayoutParamsForBothSim(isExtremeMode, wid, hgt);
    }

    /**
     * Extreme mode sizes the two switcher children and their layout; other modes size the two card
     * buttons.
     */
    private void setButtonsLayoutParamsForBothSim(boolean isExtremeMode, int wid, int hgt) {
        if ((mDialButtonSwitcher1 != null) && isExtremeMode) {
            ViewGroup.LayoutParams params = mDialButtonSwitcher1.getLayoutParams();
            params.width = wid;
            params.height = hgt;
            mDialButtonSwitcher1.setLayoutParams(params);
        }
        if ((mDialButtonSwitcher2 != null) && isExtremeMode) {
            ViewGroup.LayoutParams params = mDialButtonSwitcher2.getLayoutParams();
            params.width = wid;
            params.height = hgt;
            mDialButtonSwitcher2.setLayoutParams(params);
        }
        if ((mDialButtonSwitcherLayout != null) && isExtremeMode) {
            ViewGroup.LayoutParams params = mDialButtonSwitcherLayout.getLayoutParams();
            params.width = wid;
            params.height = hgt;
            mDialButtonSwitcherLayout.setLayoutParams(params);
        }
        if ((mCardNameDial2 != null) && !isExtremeMode) {
            ViewGroup.LayoutParams params = mCardNameDial2.getLayoutParams();
            params.width = wid;
            params.height = hgt;
            mCardNameDial2.setLayoutParams(params);
        }
        if ((mCardNameDial3 != null) && !isExtremeMode) {
            ViewGroup.LayoutParams params = mCardNameDial3.getLayoutParams();
            params.width = wid;
            params.height = hgt;
            mCardNameDial3.setLayoutParams(params);
        }
    }

    /**
     * Builds the listeners, animations and two switcher children once; the null check on
     * mViewSwitcher stops a second build. Both children share one LayoutParams object.
     */
    private void initExtremeSimplicityMode() {
        if (SimFactoryManager.isExtremeSimplicityMode(mContext) && (mViewSwitcher == null)) {
            mSwitcherClickListener = new SwitcherClickListener();
            mSwitcherTouchListener = new SwitcherTouchListener();
            mSwitcherLongClickListener = new SwitcherLongClickListener();
            mAnimations[0] = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_in_left);
            mAnimations[1] = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_left);
            mAnimations[2] = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_in_right);
            mAnimations[3] = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_right);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mDialButtonSwitcher1 = (LinearLayout) inflater.inflate(R.layout.dialpad_additonal_dial_button_switcher, null);
            mDialButtonSwitcher2 = (LinearLayout) inflater.inflate(R.layout.dialpad_additonal_dial_button_switcher, null);
            mDialButtonSwitcher1.setPadding(0, 0, 0, 0);
            mDialButtonSwitcher2.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams dialButtonParams = new LinearLayout.LayoutParams(ContactDpiAdapter.getNewPxDpi(
                    R.dimen.contact_dialpad_dial_button_width, mContext.getApplicationContext()),
                    mResource.getDimensionPixelSize(R.dimen.contact_dialpad_dial_button_height));
            mDialButtonSwitcher1.setLayoutParams(dialButtonParams);
            mDialButtonSwitcher2.setLayoutParams(dialButtonParams);
            initExtremeSimplicityModeViewSwitcher();
        }
    }

    /**
     * Child 0 is switcher 1 and child 1 is switcher 2, so the displayed child index equals the
     * slot read by SwitcherClickListener. The switcher starts hidden and lives inside
     * dialButtonSwitcherLayout.
     */
    private void initExtremeSimplicityModeViewSwitcher() {
        LinearLayout.LayoutParams dialButtonSwitcher = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mViewSwitcher = new DialpadViewSwitcher(mContext);
        mViewSwitcher.setId(R.id.dialpad_view_switcher);
        mViewSwitcher.setLayoutParams(dialButtonSwitcher);

        mViewSwitcher.addView(mDialButtonSwitcher1);
        mViewSwitcher.addView(mDialButtonSwitcher2);

        mViewSwitcher.setBackgroundResource(R.drawable.btn_call);
        mViewSwitcher.setVisibility(View.GONE);
        mDialButtonSwitcherLayout = (LinearLayout) additionalButtonsRow.findViewById(
                R.id.dialButtonSwitcherLayout);
        mDialButtonSwitcherLayout.addView(mViewSwitcher);
    }

    /**
     * Marks the touch as a long press and vibrates for 35 ms when the vibrator service is
     * available; it returns false, so the long click is not reported as consumed.
     */
    private class SwitcherLongClickListener implements OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            isLongPress = true;
            Vibrator vibrator = (Vibrator) mContext.getApplicationContext()
                    .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(35);
            }
            return false;
        }
    }

    /**
     * Dials the slot whose child is currently shown.
     */
    private class SwitcherClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (mViewSwitcher != null) {
                int simSlotId = mViewSwitcher.getDisplayedChild();
                mDialerView.callDialButtonPressed(simSlotId);
            }
        }
    }

    /**
     * Records the down position and handles ACTION_UP only after a long press; returning true
     * there keeps the release from also producing a click.
     */
    private class SwitcherTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isHandled = false;
            if (mViewSwitcher == null) {
                return isHandled;
            }
            boolean report = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (isLongPress) {
                        isHandled = onActionMove(event, report);
                    }
                    break;
                default:
                    break;
            }
            return isHandled;
        }

        /**
         * The swipe threshold is half of switcher 1's width. Example: width 300 gives 150; down at
         * 400 and up at 200 is a 200-pixel leftward swipe, so showNext runs. Either direction
         * makes the other card the default; smaller moves change nothing.
         */
        private boolean onActionMove(MotionEvent event, boolean report) {
            isLongPress = false;
            mViewSwitcher.setPressed(false);
            int currentSimCard = mViewSwitcher.getDisplayedChild();
            int moveDistance = mDialButtonSwitcher1.getLayoutParams().width / 2;
            if ((sDownX - event.getX()) > moveDistance) {
                // swipe right to left
                mViewSwitcher.setInAnimation(mAnimations[2]);
                mViewSwitcher.setOutAnimation(mAnimations[1]);
                mViewSwitcher.showNext();

                SimFactoryManager.setDefaultSimcard(mContext, (currentSimCard == 0) ? 1 : 0);
                report = true;
            } else if ((event.getX() - sDownX) > moveDistance) {
                // swipe left to right
                mViewSwitcher.setInAnimation(mAnimations[0]);
                mViewSwitcher.setOutAnimation(mAnimations[3]);
                mViewSwitcher.showPrevious();
                SimFactoryManager.setDefaultSimcard(mContext, (currentSimCard == 0) ? 1 : 0);
                report = true;
            } else {
                HwLog.i(TAG, "This message should not be reached!");
            }// Switch view end, sim card will change

            // With encrypt calls enabled by platform and digits present, the encrypt row is
            // refreshed for the new card.
            if (HapEncryptCallUtils.isAnyEncryptCallEnabledByPlatform() && (!mDialerView.isDigitsEmpty())) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0, encryptCallView, mSearchButton,
                        mLineHorizontalTopTable0, mIsLandscape);
                mDialerContainer.changeDialerDigitsHeight();
            }

            updateVideoCallWithExtremeSimplicityMode();

            // Usage is reported only when the card actually switched.
            if (report) {
                int eventID = mContext.getResources().getInteger(R.integer.ID_SCROLL_SWITCH_DIALING_CARD);
                DialPadUsageReport.report(eventID, mContext);
                HwLog.i(TAG, "EventID : " + eventID);
            }
            return true;
        }
    }

    /**
     * Landscape reloads the empty-list buttons; portrait shows the video button only when VT LTE
     * is on for the new default card.
     */
    private void updateVideoCallWithExtremeSimplicityMode() {
        if (mIsLandscape) {
            mDialerContainer.reloadEmptyListButtonListView();
        } else {
            int defaultSimcardSlotId = SimFactoryManager.getDefaultSimcard(mContext);
            if (VtLteUtils.isVtLTEOn(mTableRow0.getContext(), defaultSimcardSlotId)) {
                mDialerContainer.setVtCallButtonVisibility(View.VISIBLE);
                View videoCallButton = mTableRow0.findViewById(R.id.video_call_button);
                VtLteUtils.updateVideoCallViewStatus(videoCallButton);
            } else {
                mDialerContainer.setVtCallButtonVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless an encrypt call type is enabled; the listener is bound to the first CDMA
     * slot, checking slot 0 before slot 1, and no listener is set when neither slot is CDMA.
     */
    private void initEncryptCallView() {
        HwLog.i(TAG, true, "initEncryptCallView isEncrypted = %b, isCmccEnabled = %b",
                HapEncryptCallUtils.isEncryptCallEnabled(), HapEncryptCallUtils.isCmccEncryptEnabled(mContext));
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabled(mContext)) {
            return;
        }

        int subId = -1;
        if (HapEncryptCallUtils.isCdmaBySlot(mContext, 0)) {
            subId = 0;
        } else if (HapEncryptCallUtils.isCdmaBySlot(mContext, 1)) {
            subId = 1;
        } else {
            HwLog.d(TAG, false, "initEncryptCallView: do nothing");
        }

        if (subId != -1) {
            DialerPresenter.DialButtonListener encryptDialButtonListener = new DialerPresenter.DialButtonListener(
                    mDialerView.mDialerPresenter, subId, true);
            EncryptCallDialpadFragmentHelper.initEncryptCallView(encryptCallView,
                    encryptDialButtonListener, mSearchButton, mIsLandscape);
        }
    }

    /**
     * The slot comes from the CDMA check when isEncryptCallEnabled is true, else from the default
     * 4G slot when the isCmccEncryptEnabled setting is on. Without a slot or view, portrait
     * adjusts the row around its items, and landscape makes the search button invisible and
     * disabled, so its space stays reserved.
     */
    private void updateEncryptButton() {
        if (!HapEncryptCallUtils.isAnyEncryptCallEnabledByPlatform()) {
            return;
        }

        int subId = -1;
        if (HapEncryptCallUtils.isEncryptCallEnabled()) {
            if (HapEncryptCallUtils.isCdmaBySlot(mContext, 0)) {
                subId = 0;
            } else if (HapEncryptCallUtils.isCdmaBySlot(mContext, 1)) {
                subId = 1;
            } else {
                HwLog.d(TAG, false, "updateEncryptButton: do nothing");
            }
        } else if (HapEncryptCallUtils.isCmccEncryptEnabled(mContext)) {
            subId = HwTelephonyManagerF.getDefault4gSlotId();
        } else {
            HwLog.d(TAG, false, "updateEncryptButton: do nothing");
        }

        if (subId != -1 && (encryptCallView != null)) {
            DialerPresenter.DialButtonListener encryptDialButtonListener = new DialerPresenter.DialButtonListener(
                    mDialerView.mDialerPresenter, subId, true);
            EncryptCallDialpadFragmentHelper.initEncryptCallView(encryptCallView, encryptDialButtonListener,
                    mSearchButton, mIsLandscape);
            if (!mDialerView.isDigitsEmpty()) {
                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0, encryptCallView,
                        mSearchButton, mLineHorizontalTopTable0, mIsLandscape);
                mDialerContainer.changeDialerDigitsHeight();
            }
        } else if (!mIsLandscape) {
            EncryptCallDialpadFragmentHelper.updateEncryptButtonAccordingToTableRow0Items(mTableRow0, encryptCallView, mLineHorizontalTopTable0);
        } else if (mSearchButton != null) {
            mSearchButton.setVisibility(View.INVISIBLE);
            mSearchButton.setEnabled(false);
        }
    }

    /**
     * GONE hides at once without resizing. Otherwise the width is derived: landscape phones use a
     * sixth of the display width, for example 2340 / 6 = 390, landscape tablets use the column
     * system, and portrait uses a third of the width left after padding, for example (1080 - 48 -
     * 48) / 3 = 328.
     */
    private void renderDialButtonWrapper(int visibility) {
        if (mDialButtonWrapper == null) {
            return;
        }
        if (visibility == View.GONE) {
            mDialButtonWrapper.setVisibility(visibility);
            return;
        }
        ViewGroup.LayoutParams lp = mDialButtonWrapper.getLayoutParams();
        // The width is derived from the display width.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        HwLog.i(TAG, "renderDialButtonWrapper: displayMetrics " + displayMetrics);
        if (mIsLandscape) {
            if (!Constants.IS_TABLET) {
                lp.width = displayWidth / 6;
            } else {
                HwColumnSystem hwColumnSystem = CommonUtilMethods.getHwColumnSystemWidth(mContext, 0.6);
                setLayoutParamsWidth(lp, hwColumnSystem);
            }
        } else {
            boolean isUnfoldedState = CommonUtilMethods.isUnfoldedState();
            int paddingLeft = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    (isUnfoldedState && !isFreedomWindowMode() && !CommonUtilMethods.isInHwSplitScreenMode(mContext)) ?
                            R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start);
            int paddingRight = DialpadDimenUtil.getRealDimenPixelSize(mContext,
                    (isUnfoldedState && !isFreedomWindowMode() && !CommonUtilMethods.isInHwSplitScreenMode(mContext)) ?
                            R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_end);
            lp.width = (displayWidth - paddingLeft - paddingRight) / 3;
        }
        // A zero or negative display width, or a result no wider than the one-card button, is only
        // logged; the computed width is still applied.
        if (((displayWidth) <= 0) || (lp.width <= DialpadDimenUtil.getRealDimenPixelSize(mContext,
                R.dimen.dialpad_dial_button_one_simcard_width))) {
            // Log when the computed width looks wrong
            HwLog.i(TAG, false, "renderDialButtonWrapper metricsWidth:" + displayWidth
                    + ", lp.width:" + lp.width + ", isUnfoldedState:" + CommonUtilMethods.isUnfoldedState());
        }

        mDialButtonWrapper.setLayoutParams(lp);
        mDialButtonWrapper.setVisibility(visibility);
    }

    /**
     * A null column system falls back to MATCH_PARENT; otherwise a third of its suggested width is
     * used.
     */
    private void setLayoutParamsWidth(ViewGroup.LayoutParams lp, HwColumnSystem hwColumnSystem) {
        if (lp == null) {
            HwLog.i(TAG, false, "lp is null");
        } else {
            if (hwColumnSystem == null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = hwColumnSystem.getSuggestWidth() / 3;
            }
        }
    }

    /**
     * Only an Activity context can report freedom window mode; any other context counts as not in
     * it.
     */
    private boolean isFreedomWindowMode() {
        boolean isFreedomWindowMode = false;
        if (mContext instanceof Activity) {
            isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode((Activity) mContext);
        }
        return isFreedomWindowMode;
    }

    private OnLongClickListener mSwitcherLongClickListener;
    private OnClickListener mSwitcherClickListener;
    private OnTouchListener mSwitcherTouchListener;
    private IRcsDialpadFragment mRcsCust = null;
    /**
     * Acts only on DPAD_CENTER key-down. The dial button forwards to the wrapper because the
     * wrapper holds the click listener; the card buttons click themselves. Any other view or key
     * returns false so normal handling continues.
     */
    private final OnKeyListener mDialBtnOnKeyListenerForHiCar = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyNum, KeyEvent event) {
            if(event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (view.getId() == dialButton.getId()) {
                mDialButtonWrapper.performClick();
            } else if(view.getId() == mCardNameDial2.getId()){
                mCardNameDial2.performClick();
            } else if (view.getId() == mCardNameDial3.getId()) {
                mCardNameDial3.performClick();
            } else {
                HwLog.d(TAG, false, "onKey: do nothing");
                return false;
            }
            return true;
        }
    };
    /**
     * Rereads both card names when either SIM id setting changes; it does not redraw, so the new
     * names appear on the next layout update.
     */
    public class CardNameObserver extends ContentObserver {
        public CardNameObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            HwLog.i(TAG, "mCardNameObserver");
            getSettingsSimName();
        }
    }

    /**
     * Weak reference, so a registered observer does not keep a destroyed view alive. An
     * airplane-mode change triggers a full update with a fresh SIM query, since presence collapses
     * to 0 while no Wi-Fi calling is available.
     */
    private static class AirPlanModeObserver extends ContentObserver {
        private WeakReference<DialerButtonView> mWeakRef;
        AirPlanModeObserver(Handler handler, DialerButtonView buttonView) {
            super(handler);
            mWeakRef = new WeakReference<>(buttonView);
        }

        @Override
        public void onChange(boolean selfChange) {
            DialerButtonView buttonView = mWeakRef.get();
            if (buttonView != null && buttonView.mDialerView != null) {
                buttonView.updateButtonStates(true, false);
            } else {
                HwLog.w(TAG, false, "buttonView is null in AirPlanModeObserver.onChange");
            }
        }
    }
}
