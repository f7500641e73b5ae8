/*
 * Drives the call buttons of the dialer's dialpad from SIM presence, whether each SIM is enabled,
 * airplane mode, a chosen SIP account, VoIP or emergency digits, and IMS registration. The layouts
 * are one wide dial button, two per-SIM buttons, or a swipeable two-card switcher in extreme
 * simplicity mode, each with a VoLTE, VoWiFi, HD or plain icon. The fragment calls init, onCreate,
 * onResume, onPause and onDestroy in lifecycle order and forwards digit changes.
 * updateButtonStates turns SIM state into a presence code through getSimStatus and dispatches to
 * doNoSim, doOneSim or doSimBoth. Content observers and two weakly held handlers re-run these
 * updates, and background lookups post results back through mHandler.
 */
package com.android.contacts.dialpad;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.ContactsApplication;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.dialpad.model.ImsState;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.dialer.PhoneAccountUtils;
import com.android.contacts.hap.dialpad.EncryptCallDialpadFragmentHelper;
import com.android.contacts.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.HapEncryptCallUtils;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hap.utils.BackgroundGenricHandler;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.ims.ContactImsConfig;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ContactsThreadPool;
import com.android.contacts.util.EncryptCallUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;
import com.huawei.cspcommon.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Update button of dialpad fragment in dialer.
 */
public class DialerButtonView implements View.OnClickListener {
    /**
     * Shared default IMS state. It is passed when a caller has none, and it replaces any given
     * state whose sub id does not match the slot being drawn. Icon code then asks isInitiative
     * whether to use the state's cached values or query telephony live.
     */
    private static final ImsState EMPTY_IMS_STATE = new ImsState(false);
    /**
     * Handled by mHandler and posted from the background recommended-card lookup, with the slot of
     * the last used card in arg1.
     */
    private static final int UPDATE_RECOMMENDED_CARD_MSG = 264;
    /**
     * Handled by mHandler to refresh the dial button's enabled state. onResume posts the literal
     * 265, which is this value, so the two must stay equal.
     */
    private static final int UPDATE_DIALPAD_BUTTON_MSG = 265;
    /**
     * Handled by mDelayedUpdateModeHandler. It is the 500 ms debounce after a multi-SIM digit
     * change and ends in afterTextChangedDelay.
     */
    private static final int UPDATE_ENCRYPTBTN_STATE_MSG = 9000;
    /**
     * Handled by mDelayedUpdateModeHandler. It is the 500 ms debounce after a single-SIM digit
     * change and ends in updateSingleCardButton with the default IMS state.
     */
    private static final int UPDATE_SINGLEBTN_STATE_MSG = 9001;
    /**
     * X position of the last ACTION_DOWN on the switcher. It is compared with the ACTION_UP
     * position to pick the swipe direction. Being static, it is shared by every instance.
     */
    private static float sDownX = 0.0f;

    /**
     * Static so the static icon helpers such as setDialBtnImageRes can read it. setCust writes it,
     * so the last instance to call setCust sets it for all instances.
     */
    private static HwCustDialpadFragmentHelper mCust = null;

    protected View mEncryptCallView = null;
    protected ImageButton mDialButton;
    protected View mAdditionalButtonsRow = null;
    /**
     * Debounces digit-driven refreshes. Its messages are cleared by clearUpdateDialpadButtonMsg
     * and ignored once the fragment reports an invalid state.
     */
    protected DelayedUpdateModeHandler mDelayedUpdateModeHandler;

    private ContentObserver mAirPlanModeObserver;
    private ContentObserver mCmccEncryptEnabledObserver;
    private ContentObserver mCardNameObserver;
    private TableRow mTableRow0;
    private View mLineHorizontalTopTable0;
    private boolean mIsLandscape = false;
    /**
     * Read once when the object is built. Every single-SIM versus multi-SIM branch below relies on
     * this snapshot rather than on a fresh query.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    private boolean mIsUnfoldState = false;
    /**
     * True while a recommended-card highlight is pending or shown. It is set when a lookup starts
     * and cleared by a click or a "no recommendation" reply. It is saved and restored with the two
     * flags below.
     */
    private boolean needUpdateRecommendedButtonState = false;
    private boolean isSimOneRecommended = false;
    private boolean isSimTwoRecommended = false;
    /**
     * May the SIM one button dial right now: the SIM is enabled, the other SIM is not blocking it,
     * and there is something to dial. AFW mode can override it. It differs from mIsSim1Enabled,
     * which only means the SIM is present and enabled.
     */
    private boolean mIsSimOneEnabled;
    private boolean mIsSimTwoEnabled;
    private boolean mHasSimcardNameInitialized = false;
    /**
     * Set by the fragment. A previous call counts as something to dial in isSim1Enabled and
     * isSim2Enabled even when no digits are typed.
     */
    private boolean mHasLastDialed = false;
    /**
     * Set in onPause and cleared in onResume. updateButtonStatesIfNotPause skips work while it is
     * set.
     */
    private boolean mBePause = false;
    /**
     * True only when onCreate registered the card-name observer, which happens only on multi-SIM
     * phones. onDestroy unregisters only in that case.
     */
    private boolean mIsRegistered = false;
    /**
     * Set by the long-click listener and consumed on the next ACTION_UP. A swipe counts only after
     * a long press.
     */
    private boolean isLongPress = false;
    /**
     * These four are filled first by the background task in the constructor and again by
     * getSimStatus when asked to query. Until the task runs they read false.
     */
    private boolean mIsSim1Present;
    private boolean mIsSim2Present;
    private boolean mIsSim1Enabled;
    private boolean mIsSim2Enabled;
    /**
     * Icons for the two per-SIM buttons. getSettingsSimName swaps both to the plain call icon
     * unless both SIMs are enabled.
     */
    private int sim1DialRes = R.drawable.call_sim1_selector_dialer;
    private int sim2DialRes = R.drawable.call_sim2_selector_dialer;
    private HwCustDialpadFragment mCustDialpadFragment = null;
    private IRcsDialpadFragment mRcsCust = null;
    private DialerView mDialerView;
    private LinearLayout mDialButtonWrapper;
    private ViewSwitcher mViewSwitcher;
    private LinearLayout mDialButtonSwitcher2;
    private LinearLayout mDialButtonSwitcher1;
    private LinearLayout mDialButtonSwitcherLayout;
    private LinearLayout mCardNameDial2;
    private LinearLayout mCardNameDial3;
    /**
     * Switcher animations in load order: 0 slide in left, 1 slide out left, 2 slide in right, 3
     * slide out right. The touch listener pairs 2 with 1 for a left swipe and 0 with 3 for a right
     * swipe.
     */
    private Animation[] mAnimations = new Animation[4];
    private View mSearchButton;
    private DialerContainer mDialerContainer;

    /**
     * Start empty and are replaced by getSettingsSimName. The constructed objects are only used if
     * the names are read before that runs.
     */
    private SimCardName mCard1Name = new SimCardName();
    private SimCardName mCard2Name = new SimCardName();
    private Context mContext;
    private View.OnClickListener mSwitcherClickListener;
    private View.OnLongClickListener mSwitcherLongClickListener;
    private View.OnTouchListener mSwitcherTouchListener;
    /**
     * Default SIM slot, read in doSimBoth and the emergency path. It is used as the switcher's
     * displayed child index, so it must be 0 or 1.
     */
    private int mExtremeSimpleDefaultSimcard;

    private IDialerCallBack mFragmentStateCallBack = null;
    private Resources mResource = null;
    /**
     * Created during field initialization, so it uses the looper of the thread that constructs
     * this object. The content observers are given it, so their onChange calls arrive on that
     * thread.
     */
    private Handler mHandler = new DialerButtonHandler(this);

    public DialerButtonView(Context context, IDialerCallBack fragmentStateCallBack) {
        mContext = context;
        mFragmentStateCallBack = fragmentStateCallBack;
        // Both observers run on mHandler's thread. onCreate registers them and onDestroy
        // unregisters them.
        mAirPlanModeObserver = new AirPlanModeObserver(mHandler);
        mCmccEncryptEnabledObserver = new CmccEncryptEnabledObserver(mHandler);
        mResource = mContext.getResources();
        // Built here, not as a field, but it also takes the current thread's looper.
        mDelayedUpdateModeHandler = new DelayedUpdateModeHandler(this);
        // SIM presence is read off the calling thread. Until this task runs, all four SIM flags
        // are false, so an early getSimStatus(false) reports no SIM. Callers that need fresh
        // values pass true.
        BackgroundGenricHandler.getInstance().post(() -> {
            mIsSim1Present = SimFactoryManager.isSIM1CardPresent();
            mIsSim2Present = SimFactoryManager.isSIM2CardPresent();
            mIsSim1Enabled = mIsSim1Present && SimFactoryManager.isSimEnabled(0);
            mIsSim2Enabled = mIsSim2Present && SimFactoryManager.isSimEnabled(1);
        });
    }

    /**
     * Init data
     * @param fragmentView parent frame layout
     * @param view dialpad content view
     * @param dialerContainer dialcontainer for deal with layout change
     */
    public void init(View fragmentView, DialerView view, DialerContainer dialerContainer) {
        // A fold-screen device is never treated as landscape, even when rotated, so it keeps the
        // portrait layouts.
        mIsLandscape = mResource.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !CommonUtilMethods.isFoldScreen(mContext);
        mIsUnfoldState = CommonUtilMethods.isUnfoldedState(mContext);
        mAdditionalButtonsRow = fragmentView.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        // The row consumes touches through this listener, so touches do not pass through the
        // button row to views behind it.
        mAdditionalButtonsRow.setOnTouchListener(AvoidTouchListener.AVOID_TOUCH_LISTENER);

        mCardNameDial2 = (LinearLayout) fragmentView.findViewById(R.id.nameDialButton2);
        mCardNameDial3 = (LinearLayout) fragmentView.findViewById(R.id.nameDialButton3);
        // This must come after the two card-name buttons are found, because on single-SIM phones
        // it hides them. It runs before mDialerContainer is assigned and does not use it.
        idForButtonLayoutWithIp(fragmentView);

        mDialerContainer = dialerContainer;
        mDialerView = view;
        mTableRow0 = (TableRow) fragmentView.findViewById(R.id.table0);
        mLineHorizontalTopTable0 =
                fragmentView.findViewById(R.id.line_horizontal_top_table0);

        mSearchButton = mAdditionalButtonsRow.findViewById(R.id.searchButton);
        mEncryptCallView = mTableRow0.findViewById(R.id.encrypt_call);
        // The RCS call view is wired only in landscape, and only if setCust ran before init;
        // otherwise mRcsCust is still null.
        if (mIsLandscape && mRcsCust != null) {
            ImageView rcsIcon = (ImageView)mSearchButton.findViewById(R.id.menu_item_image);
            mRcsCust.setRcsCallView(mSearchButton, rcsIcon);
        }

        // This needs mDialerView, so it must follow the assignment above. It uses the dialer's
        // presenter for the encrypt-call listener.
        initEncryptCallView();
    }

    /**
     * Initialize some member variables from instance state in onCreateView
     * @param savedState save state from last.
     */
    public void initFromInstanceStateInOnCreateView(Bundle savedState) {
        // Bundle.getBoolean returns false for a missing key, so a bundle without these keys clears
        // all three flags.
        needUpdateRecommendedButtonState = savedState.getBoolean("update_recommended_button_state");
        isSimOneRecommended = savedState.getBoolean("is_sim_one_recommended");
        isSimTwoRecommended = savedState.getBoolean("is_sim_two_recommended");
    }

    /**
     * Called in onSaveInstanceState
     * @param savedState old instance state
     */
    public void onSaveInstanceState(Bundle savedState) {
        // These keys must match the ones read in initFromInstanceStateInOnCreateView, or the
        // highlight state is lost after recreation.
        savedState.putBoolean("update_recommended_button_state", needUpdateRecommendedButtonState);
        savedState.putBoolean("is_sim_one_recommended", isSimOneRecommended);
        savedState.putBoolean("is_sim_two_recommended", isSimTwoRecommended);
    }

    /**
     * Register observer on create
     */
    public void onCreate() {
        // Airplane mode changes lead to a full refresh with a fresh SIM query, because
        // getSimStatus treats airplane mode without Wi-Fi calling as no SIM.
        CommonUtilMethods.registerContentObserver(mContext,
                Settings.System.getUriFor("airplane_mode_on"), true, mAirPlanModeObserver);
        CommonUtilMethods.registerContentObserver(mContext,
                Settings.Secure.getUriFor("cmcc_encrypt_version"), true,
                mCmccEncryptEnabledObserver);

        // The observer is always created so onDestroy can test it, but it is registered only for
        // multi-SIM phones, which watch both card id settings.
        mCardNameObserver = new CardNameObserver(mHandler);
        if (mIsPhoneMultiSim) {
            Uri uri = Settings.Global.getUriFor("sim_card0_id");
            CommonUtilMethods.registerContentObserver(mContext, uri, true, mCardNameObserver);
            Uri uri1 = Settings.Global.getUriFor("sim_card1_id");
            CommonUtilMethods.registerContentObserver(mContext, uri1, true, mCardNameObserver);
            mIsRegistered = true;
        }
    }

    /**
     * Handle not multi sim change
     */
    public void onResume() {
        // Single-SIM phones post message 265 with a 50 ms delay. A pending copy is removed first,
        // so repeated resumes collapse into one refresh of the enabled state.
        if (!mIsPhoneMultiSim) {
            if (mHandler.hasMessages(265)) {
                mHandler.removeMessages(265);
            }
            int delayTime = 50;
            mHandler.sendEmptyMessageDelayed(265, delayTime);
        }
        //Reset Pause flag
        mBePause = false;
        // Reapplies a recommendation highlight restored from saved state. SIM one wins if both
        // flags are set, and with neither set both buttons get the normal background.
        if (isSimOneRecommended) {
            mCardNameDial2.setBackgroundResource(R.drawable.rectangle);
        } else if (isSimTwoRecommended) {
            mCardNameDial3.setBackgroundResource(R.drawable.rectangle);
        } else {
            mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
            mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        }
    }

    /**
     * Set be pause.
     */
    public void onPause() {
        mBePause = true;
    }

    /**
     * Handle onDestroy.
     */
    public void onDestroy() {
        // Both observers are unregistered unconditionally. The card-name observer is removed only
        // if onCreate registered it, and the flag is reset so a second call does nothing.
        mContext.getContentResolver().unregisterContentObserver(mAirPlanModeObserver);
        mContext.getContentResolver().unregisterContentObserver(mCmccEncryptEnabledObserver);
        if (mCardNameObserver != null && mIsRegistered) {
            mContext.getContentResolver().unregisterContentObserver(mCardNameObserver);
            mIsRegistered = false;
        }
    }

    /**
     * Update button status when not pause,
     *
     * @param needQuerySimStates Whether we should check sim state
     * @param isSetSimName       boolean
     */
    public void updateButtonStatesIfNotPause(boolean needQuerySimStates, boolean isSetSimName) {
        // Skipped while paused. onResume does not replay skipped calls on its own; single-SIM
        // phones only get the delayed enabled-state refresh.
        if (!mBePause) {
            updateButtonStates(needQuerySimStates, isSetSimName);
        }
    }

    /**
     * Set listener for Dial button.
     *
     * @param btn1OnClickListener The OnClickListener for the first Dial Button.
     * @param btn2OnClickListener The OnClickListener for the second Dial Button.
     * @param btnSipClickListener  The onClickListener for the Sip Dial Button.
     */
    public void setOnDialButtonClickListener(
            View.OnClickListener btn1OnClickListener,
            View.OnClickListener btn2OnClickListener,
            View.OnClickListener btnSipClickListener) {
        // Nothing happens before init has set mDialerView, so listeners set before init are not
        // bound.
        if (mDialerView != null) {
            boolean haveDigits = !mDialerView.isDigitsEmpty();
            // With AFW enabled the enabled states come from the AFW sim preference
            if (!MultiUsersUtils.isAFWEnable(mContext)) {
                // Example: SIM one enabled, no digits and no previous call gives false, so the SIM
                // one button is disabled by doOneSim or doSimBoth.
                mIsSimOneEnabled = isSim1Enabled(haveDigits);
                mIsSimTwoEnabled = isSim2Enabled(haveDigits);
            }
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("DialButtonView", false,
                        "setOnDialButtonClickListener mIsSimOneEnabled : %{public}s,"
                                + " mIsSimTwoEnabled : %{public}s", mIsSimOneEnabled,
                        mIsSimTwoEnabled);
            }
            // A chosen SIP outgoing account makes getDialSlotId return -1, which selects the SIP
            // listener. Slot 1 selects the second listener. Slot 0 and any other value select the
            // first.
            boolean isFromSipAccount = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) != null;
            int dialSlotId = getDialSlotId(isFromSipAccount);
            if (dialSlotId == 1) {
                mDialButtonWrapper.setOnClickListener(btn2OnClickListener);
            } else if (dialSlotId == -1 && isFromSipAccount) {
                mDialButtonWrapper.setOnClickListener(btnSipClickListener);
            } else {
                mDialButtonWrapper.setOnClickListener(btn1OnClickListener);
            }
            // The per-card buttons always map card one to the first listener and card two to the
            // second, whatever the default slot.
            mCardNameDial2.setOnClickListener(btn1OnClickListener);
            mCardNameDial3.setOnClickListener(btn2OnClickListener);
        }
    }

    /**
     * Update button for single sim
     * @param isDigitsEmpty true if dial digital if empty
     */
    public void updateButtonStatus(boolean isDigitsEmpty) {
        if (mIsPhoneMultiSim) {
            // Multi-SIM phones re-query SIM state and reload card names on every call.
            // isDigitsEmpty is ignored here because updateButtonStates reads the digits itself.
            updateButtonStates(true, true);
        } else {
            // On single-SIM phones the button is re-laid out only while it is visible, which skips
            // calls made before init or while the button is hidden.
            if (mDialButton != null && mDialButton.getVisibility() == View.VISIBLE) {
                setButtonsLayoutForNoSim(!isDigitsEmpty);
            }
        }
    }

    /**
     * Handle a click on the dial button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialButtonWrapper:
                // Taps are ignored while the dialer view is animating, which also skips the menu
                // invalidation below.
                if (!mDialerView.isAnimationInProgress()) {
                    // The wrapper doubles as a keypad toggle. When its content description is the
                    // keypad text, a tap reveals the digits instead of dialing.
                    if (mDialButtonWrapper.getContentDescription().equals(
                            mContext.getString(R.string.description_dialer_keypad_button))) {
                        mDialerView.setDigitsVisible(true, true);
                        updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
                    } else {
                        PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.
                                getUserSelectedOutgoingSipAccount(mContext);
                        // With a SIP account chosen, the presenter gets 4 and true. Otherwise it
                        // gets 0 and false.
                        mDialerView.mDialerPresenter.
                                dialButtonPressed(phoneAccountHandle != null ? 4 : 0, false,
                                        phoneAccountHandle != null);
                    }
                    // The options menu is rebuilt after either action, since its items may depend
                    // on whether digits are shown.
                    mFragmentStateCallBack.performInvalidateOptionsMenu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set visibility and clickable for single sim.
     *
     * @param simSlot simcard slot id
     * @param simOneEnable sim1 is enable or not
     * @param simTwoEnable sim2 is enable or not
     * @param imsState current ims state
     */
    public void doOneSim(int simSlot, boolean simOneEnable, boolean simTwoEnable,
            ImsState imsState) {
        if (mViewSwitcher != null) {
            // One SIM means a single wide button, so the switcher and the custom switch button are
            // hidden first.
            mViewSwitcher.setVisibility(View.GONE);
        }
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.hideSwitchButton();
        }
        // Both card-name buttons take the enabled state of the one present slot. Example: slot 1
        // with simTwoEnable false disables both.
        boolean enabled = simSlot == 0 ? simOneEnable : simTwoEnable;
        mCardNameDial2.setEnabled(enabled);
        mCardNameDial3.setEnabled(enabled);
        mCardNameDial2.setClickable(enabled);
        mCardNameDial3.setClickable(enabled);

        // the name of sim card 2 is used when only sim card 2 is present
        if (simSlot == 1) {
            // After this both fields refer to the same SimCardName until getSettingsSimName
            // assigns new ones.
            mCard1Name = mCard2Name;
        }

        // A zero end margin is set because only one button is shown. doSimBoth and the emergency
        // path set a real margin again.
        setCardNameDialMarginEnd(0);
        setButtonsForOneSim();

        // If the present card has encrypted calling, the custom helper builds the layout and the
        // plain single-button steps are skipped.
        if (mCustDialpadFragment != null && (simSlot == 0
                ? EncryptCallUtils.getCust().isCallCard1Encrypt()
                : EncryptCallUtils.getCust().isCallCard2Encrypt())) {
            // encrypt call is enabled for this card
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(
                    simOneEnable, simTwoEnable, mCardNameDial2, simSlot, mIsLandscape,
                    mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            // The plain path sizes the single button, shows it, syncs its enabled state with the
            // digits and then picks its icon. The icon is chosen last because it reads the slot
            // and IMS state.
            mDialerContainer.setSingleButtonsLayout(mDialButton);
            renderDialButtonWrapper(View.VISIBLE);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
            HwLog.d("DialButtonView",
                    "sim_one is presence -> updateSingleCardButton");
            updateSingleCardButton(imsState);
        }
        // Runs on both paths so the encrypt-call view and the search button reflect the current
        // slot.
        updateEncryptButton();
    }

    /**
     * Set normal display state when click the button.
     */
    public void setButtonStateInOnClick() {
        // Only the first click after a recommendation clears the highlight. Later clicks do
        // nothing until updateRecommendedCard sets the flag again.
        if (needUpdateRecommendedButtonState) {
            // Change button state, if recommended card is right
            mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
            mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.setEncryptBtnBgNormal();
            }
            isSimOneRecommended = false;
            isSimTwoRecommended = false;
            needUpdateRecommendedButtonState = false;
        }
    }

    /**
     * Clear message of update dialpad
     */
    public void clearUpdateDialpadButtonMsg() {
        // Cancels both pending debounced refreshes. It does not touch the recommendation or resume
        // messages held by mHandler.
        mDelayedUpdateModeHandler.removeMessages(UPDATE_ENCRYPTBTN_STATE_MSG);
        mDelayedUpdateModeHandler.removeMessages(UPDATE_SINGLEBTN_STATE_MSG);
    }

    /**
     * Update encrypt call view status by dialer digits status.
     */
    public void updateEncryptCallViewStatus() {
        if (HapEncryptCallUtils.isAnyEncryptCallEnabled()) {
            // The digits area height is recomputed after the encrypt view changes, because that
            // view shares the top row with the search button.
            EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0,
                    mEncryptCallView, mSearchButton, mLineHorizontalTopTable0, mIsLandscape);
            mDialerContainer.changeDialerDigitsHeight();
        }
    }

    /**
     * Update decrypt call view with screen changed.
     */
    public void updateEncryptCallViewAlongWithScreen() {
        if (HapEncryptCallUtils.isAnyEncryptCallEnabled()) {
            // The helper is given View.INVISIBLE, presumably to keep the hidden view's space; the
            // digits height is then recomputed.
            EncryptCallDialpadFragmentHelper.updateEncryptCallViewAlongWithScreen(mEncryptCallView,
                    mSearchButton, mIsLandscape, View.INVISIBLE);
            mDialerContainer.changeDialerDigitsHeight();
        }
    }

    /**
     * Define the method actions after text changed.
     */
    public void updateButtonStatesAfterTextChanged() {
        if (!mIsPhoneMultiSim) {
            // Single-SIM phones update the enabled state at once and debounce only the icon
            // refresh.
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
            updateSingleCardButtonDelayed();
        } else {
            // Multi-SIM phones defer the whole update by 500 ms. Example: typing three digits 100
            // ms apart leaves one pending message that fires 500 ms after the last digit.
            if (mDelayedUpdateModeHandler.hasMessages(UPDATE_ENCRYPTBTN_STATE_MSG)) {
                mDelayedUpdateModeHandler.removeMessages(UPDATE_ENCRYPTBTN_STATE_MSG);
            }
            updateDialPadBtnDelayed();
        }
    }

    /**
     * Actions in onTextChanged.
     */
    public void doOnTextChanged() {
        // Change buttons to normal state before recommended card is obtained.
        mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
        mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        // needUpdateRecommendedButtonState is left unchanged here. Only updateRecommendedCard, a
        // click or a "no recommendation" reply change it.
        isSimOneRecommended = false;
        isSimTwoRecommended = false;
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.setEncryptBtnBgNormal();
        }
    }

    /**
     * Set custom objects of the dialpad fragment.
     */
    protected void setCust(HwCustDialpadFragmentHelper cust, HwCustDialpadFragment custDialpadFragment,
                           IRcsDialpadFragment rcsCust) {
        // mCust is static, so this replaces the helper for every instance. The other two are per
        // instance. Call this before init so the RCS view can be wired.
        mCust = cust;
        mCustDialpadFragment = custDialpadFragment;
        mRcsCust = rcsCust;
    }

    /**
     * Update the recommended card.
     */
    protected void updateRecommendedCard(String number) {
        // Change buttons to normal state before recommended card is obtained.
        mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
        mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
        isSimOneRecommended = false;
        isSimTwoRecommended = false;
        // Set before the lookup starts, so a click during the lookup clears the pending state. A
        // late reply for slot 0 or 1 can still highlight afterwards.
        needUpdateRecommendedButtonState = true;
        // The application context is passed because the query runs on a pool thread and may finish
        // after the fragment's context is gone. The number is normalized first so formatted and
        // plain input match.
        updateRecommendedCardInNewThread(mContext.getApplicationContext(),
                IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(number));
    }

    /**
     * Update button status.
     *
     * @param needQuerySimStates whether the sim status is changed
     * @param isSetSimName Whether we should set simcard name
     */
    protected void updateButtonStates(boolean needQuerySimStates, boolean isSetSimName) {
        // Callers without a fresh IMS broadcast pass the default state, so icons fall back to live
        // telephony queries.
        updateButtonStates(needQuerySimStates, isSetSimName, EMPTY_IMS_STATE);
    }

    /**
     * Update button status.
     *
     * @param needQuerySimStates whether the sim status is changed
     * @param isSetSimName Whether we should set simcard name
     * @param imsState ims state to show call button
     */
    protected void updateButtonStates(
            boolean needQuerySimStates, boolean isSetSimName, ImsState imsState) {
        // Names are read from settings on the first call even when isSetSimName is false, so the
        // buttons never show the empty default names.
        if (isSetSimName || !mHasSimcardNameInitialized) {
            getSettingsSimName();

            mHasSimcardNameInitialized = true;
        }
        boolean isEmergency = CommonUtilMethods.isEmergencyNumber(mDialerView.getDigitsText(),
                mIsPhoneMultiSim);
        // Emergency digits override the SIM layout only when the two-button emergency dialer is
        // active. Otherwise an emergency number follows the normal path.
        if (isEmergency && PhoneCapabilityTester.isTwoButtonsEmergencyDialerActive(mContext)) {
            setButtonStatesForEmergencyNumber();
        } else {
            boolean haveDigits = !mDialerView.isDigitsEmpty();
            // A VoIP number on a multi-SIM phone gets one dial button with no SIM choice, but only
            // if the wrapper is already enabled, which usually needs typed digits.
            if ((mDialButtonWrapper.isEnabled())
                    && mIsPhoneMultiSim
                    && CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
                if (mViewSwitcher != null) {
                    mViewSwitcher.setVisibility(View.GONE);
                }
                mCardNameDial2.setVisibility(View.GONE);
                mCardNameDial3.setVisibility(View.GONE);
                renderDialButtonWrapper(View.VISIBLE);
                setButtonsLayoutForNoSim(haveDigits);
            } else {
                int simPresence = getSimStatus(needQuerySimStates);
                if (MultiUsersUtils.isAFWEnable(mContext)) {
                    // With AFW active, the bound SIM preference replaces the presence code that
                    // updateSimPresenceStatus switches on. A preference of 0 or 1 also forces the
                    // enabled flags to that card only.
                    simPresence = MultiUsersUtils.getAFWSimPreference(mContext);
                    if (simPresence == 0) {
                        mIsSimOneEnabled = true;
                        mIsSimTwoEnabled = false;
                    } else if (simPresence == 1) {
                        mIsSimOneEnabled = false;
                        mIsSimTwoEnabled = true;
                    } else {
                        HwLog.d("DialButtonView", "AFW bind card wrong");
                    }
                }
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i("DialButtonView",
                            false,
                            "updateButtonStates imPresence = %{public}d,"
                                    + " sim1Enable = %{public}s, sim2Enable = %{public}s",
                            simPresence,
                            mIsSimOneEnabled,
                            mIsSimTwoEnabled);
                }
                // Listeners are rebound on every update because the default slot and the SIP
                // choice can change between updates. This also refreshes mIsSimOneEnabled and
                // mIsSimTwoEnabled.
                setOnDialButtonClickListener(
                        mDialerView.mDialerPresenter.getDialButtonClickListener(0),
                        mDialerView.mDialerPresenter.getDialButtonClickListener(1),
                        mDialerView.mDialerPresenter.getDialButtonClickListener(-1));
                updateSimPresenceStatus(simPresence, haveDigits, imsState);
            }
        }
    }

    /**
     * Dispatches on the presence code from getSimStatus: 0 is no usable SIM and 4 is a SIP
     * account, both using the single no-SIM layout. 1 is only SIM one, 2 is only SIM two, and 3 is
     * both present.
     */
    private void updateSimPresenceStatus(int simPresence,
            boolean haveDigits, ImsState imsState) {
        switch (simPresence) {
            case 0:
            case 4:
                doNoSim(haveDigits, imsState);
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
                HwLog.w("DialButtonView", "Invalid sim presence status: " + simPresence);
                break;
        }
    }

    /**
     * Set flag has last dialed.
     * @param hasLastDialed if has last dialed.
     */
    protected void setFlagHasLastDialed(boolean hasLastDialed) {
        mHasLastDialed = hasLastDialed;
    }

    /**
     * Update button for single simcard .
     */
    protected void updateSingleCardButton() {
        updateSingleCardButton(EMPTY_IMS_STATE);
    }

    /**
     * Update button for single simcard .
     *
     * @param imsState ims state to show call button
     */
    protected void updateSingleCardButton(ImsState imsState) {
        // Returns before init, when the button has not been found yet. The debounced message can
        // arrive in that window.
        if (mDialButton == null) {
            HwLog.i("DialButtonView", "updateSingleCardButton,view is not ready");
            return;
        }

        boolean isFromSipAccount = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) != null;
        // The slot that a tap would dial decides which IMS state and carrier icon rule apply.
        // Example: default slot 1 with both SIMs enabled gives slot 1.
        int slot = getDialSlotId(isFromSipAccount);

        // A state broadcast for the other slot is discarded so it cannot color this button.
        if (imsState.getSubId() != slot) {
            imsState = EMPTY_IMS_STATE;
        }

        // check slot is register for ims or not
        boolean isImsRegistered = imsState.isInitiative() ?
                imsState.isImsRegistered() :
                HwTelephonyManagerF.isImsRegistered(slot);

        // Emergency digits always get the plain icon, even on a VoLTE slot.
        boolean isEmergency
                = CommonUtilMethods.isEmergencyNumber(mDialerView.getDigitsText(), mIsPhoneMultiSim);
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialButtonView", imsState.toString());
            HwLog.d("DialButtonView", "updateSingleCardButton,isImsRegistered = " + isImsRegistered
                    + ",isEmergencyNumber = " + isEmergency);
        }
        int resid = R.drawable.dial_single_button_back;
        int descriptResid = R.string.description_dial_button;
        // A SIP account always keeps the plain icon and description, and skips the emergency,
        // Wi-Fi and IMS checks.
        if (isFromSipAccount) {
            setButtonResource(resid, descriptResid);
            return;
        }

        if (isEmergency) {
            setButtonResource(resid, descriptResid);
        } else if (mCust != null && mCust.isVOWifiCallEnabled(mDialButton.getContext())) {
            resid = mCust.getVOWifiCallBtnIconForSingleSim(resid);
            descriptResid = (resid == R.drawable.dial_single_button_back)
                    ? R.string.description_dial_button
                    : R.string.content_description_wifi_dial;
            setButtonResource(resid, descriptResid);
        } else if (isImsRegistered) {
            updateSingleCardButtonIfSimReg(imsState, slot);
        } else {
            setButtonResource(resid, descriptResid);
        }
    }

    /**
     * The one place that sets the single button's drawable and the wrapper's spoken description.
     * AT&T video mode routes the drawable through the custom helper.
     */
    private void setButtonResource(int resid, int descriptResid) {
        if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
            mCust.setAttDialButtonBgResource(mDialButton, resid);
        } else {
            mDialButton.setBackgroundResource(resid);
        }
        mDialButtonWrapper.setContentDescription(
                mDialButtonWrapper.getContext().getString(descriptResid));
    }

    /**
     * Picks the VoLTE or VoWiFi icon for a registered slot. The carrier's icon rule is read for
     * the active subscription. On Q and later the slot is first mapped to a subscription id, and
     * before that the slot number is passed as is.
     */
    private void updateSingleCardButtonIfSimReg(
            ImsState imsState,int slot) {
        boolean isVowifi = imsState.isInitiative() ?
                imsState.isVoWifi() :
                HwTelephonyManagerF.isWifiCallingAvailable(slot);

        int activeSubId = slot;
        if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
            activeSubId = SimFactoryManager.getSubscriptionIdBasedOnSlot(slot);
        }

        int iconRule =
                isVowifi ?
                        HwCarrierConfigManager.getDefault().getVowifiIconRule(
                                mDialButton.getContext(),
                                activeSubId,
                                192) :
                        HwCarrierConfigManager.getDefault().getVolteIconRule(
                                mDialButton.getContext(),
                                activeSubId,
                                192);

        int resid;
        int descriptResid;
        // Rule 2 uses the configurable VoWiFi or VoLTE drawable with its description. Rule 1 shows
        // HD only when the HD dialpad setting is on. Any other rule falls back to the plain icon.
        if (iconRule == 2) {
            if (isVowifi) {
                resid = getDialVolteVowifiRes(
                        mContext, slot, R.drawable.dial_single_button_vowifi_back, true, 2);
                descriptResid = R.string.content_description_vowifi_dial;
            } else {
                resid = getDialVolteVowifiRes(
                        mContext, slot, R.drawable.dial_single_button_volte_back, false, 2);
                descriptResid = R.string.content_description_volte_dial;
            }
        } else if (iconRule == 1
                && EmuiFeatureManager.isContactDialpadHdIconOn(ContactsApplication.getContext())) {
            resid = R.drawable.dial_single_button_hd_back;
            descriptResid = R.string.content_description_hd_dial;
        } else {
            resid = R.drawable.dial_single_button_back;
            descriptResid = R.string.description_dial_button;
        }
        setButtonResource(resid, descriptResid);
    }

    /**
     * Collapses the dial area to one button: the switcher and its container are hidden, then the
     * button is sized from dimensions adapted for the display density.
     */
    protected void setSingleDialBtnLayout(final View button) {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        if (mDialButtonSwitcherLayout != null) {
            mDialButtonSwitcherLayout.setVisibility(View.GONE);
        }
        if (button != null && button.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams paramsDial = (LinearLayout.LayoutParams) button.getLayoutParams();
            // Resource reads need an attached fragment. When it is not attached only a warning is
            // logged and the previous size stays.
            if (mFragmentStateCallBack.isFragmentAdded()) {
                final int dialBtnLandWidth =
                        mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_width);
                final int dialBtnLandHeight =
                        mResource.getDimensionPixelSize(R.dimen.dialpad_dial_button_one_simcard_height);
                paramsDial.width = ContactDpiAdapter.getNewDpiFromDimen(dialBtnLandWidth);
                paramsDial.height = ContactDpiAdapter.getNewDpiFromDimen(dialBtnLandHeight);
                paramsDial.topMargin = ContactDpiAdapter.getNewPxDpi(
                        R.dimen.dialpad_dial_button_one_simcard_marigin_top, mContext.getApplicationContext());
                paramsDial.bottomMargin = ContactDpiAdapter.getNewPxDpi(
                        R.dimen.dialpad_dial_button_one_simcard_marigin_bottom, mContext.getApplicationContext());
                button.setLayoutParams(paramsDial);
            } else {
                HwLog.w("DialButtonView", "DialpadFragment not attached to Activity");
            }
        }
    }

    /**
     * Update button enabled or not.
     *
     * @param isDigitsNotEmpty if digits is not empty.
     */
    protected void updateDialAndDeleteButtonEnabledState(final boolean isDigitsNotEmpty) {
        // Without a wrapper (before init) the enabled logic is skipped, and the VoIP check below
        // also needs the wrapper.
        if (mDialButtonWrapper != null) {
            if (isDigitsNotEmpty) {
                mDialButtonWrapper.setEnabled(true);
                mDialButtonWrapper.setClickable(true);
                if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
                    mCust.setAttVideoCallButtonClickable(mAdditionalButtonsRow, true);
                }
            } else {
                // With no digits, a CDMA SIM one that is off hook keeps the button enabled. So
                // does keypad-toggle mode. Otherwise the button is enabled only when there is a
                // last called number to redial.
                if (SimFactoryManager.isCdma(0)
                        && SimFactoryManager.phoneIsOffhook(0)) {
                    mDialButtonWrapper.setEnabled(true);
                    mDialButtonWrapper.setClickable(true);
                } else if (mDialButtonWrapper.getContentDescription().equals(
                        mContext.getString(R.string.description_dialer_keypad_button))) {
                    mDialButtonWrapper.setEnabled(true);
                    mDialButtonWrapper.setClickable(true);
                    if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
                        mCust.setAttVideoCallButtonClickable(mAdditionalButtonsRow, true);
                    }
                } else {
                    mDialButtonWrapper.setEnabled(mDialerView.hasLastCalledNumber());
                    mDialButtonWrapper.setClickable(mDialerView.hasLastCalledNumber());
                    if (mCust != null && mCust.isAttVideoCallFeatureEnabled()) {
                        mCust.setAttVideoCallButtonClickable(mAdditionalButtonsRow,
                                mDialerView.hasLastCalledNumber());
                    }
                }
            }
            // for wifi only
            if (CommonUtilMethods.IS_WIFIONLY_TABLET) {
                mDialButtonWrapper.setEnabled(false);
                mDialButtonWrapper.setClickable(false);
            }
        }
        // Only a VoIP number that left the button enabled switches to the single-button layout
        // here. The order of this test means an empty or disabled state never reaches it.
        if (isDigitsNotEmpty && mDialButtonWrapper != null
                && mDialButtonWrapper.isEnabled() && mIsPhoneMultiSim
                && CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            setSingleDialBtnLayout(mDialButton);
            renderDialButtonWrapper(View.VISIBLE);

            // Both false selects the search-button layout for a single dial button, matching
            // setButtonsLayoutForNoSim.
            mDialerContainer.setSearchBtnsLayout(false, false);
            if (HapEncryptCallUtils.isEncryptCallEnabled()) {
                EncryptCallDialpadFragmentHelper.setEmergencyDialButton(mIsLandscape, mTableRow0,
                        mLineHorizontalTopTable0, mSearchButton);
                mDialerContainer.changeDialerDigitsHeight();
            }
            renderDialButtonWrapper(View.VISIBLE);
        }
    }

    /**
     * Update button delay.
     */
    protected void updateDialPadBtnDelayed() {
        // Restarts the 500 ms window on every call, so only the last digit change in a burst
        // triggers afterTextChangedDelay.
        mDelayedUpdateModeHandler.removeMessages(UPDATE_ENCRYPTBTN_STATE_MSG);
        Message msg = new Message();
        msg.what = UPDATE_ENCRYPTBTN_STATE_MSG;
        mDelayedUpdateModeHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Deal with text changed.
     */
    protected void afterTextChangedDelay() {
        // VoIP numbers only refresh the enabled state, which also applies the single-button
        // layout. Other numbers get a full update with no SIM query and no name reload.
        if (CaasUtils.isVoipNumber(mDialerView.getDigitsText())) {
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        } else {
            updateButtonStates(false, false);
        }
    }

    /**
     * Update single card button delayed
     */
    protected void updateSingleCardButtonDelayed() {
        // Same debounce as updateDialPadBtnDelayed, but for single-SIM phones; it ends in
        // updateSingleCardButton.
        if (mDelayedUpdateModeHandler.hasMessages(UPDATE_SINGLEBTN_STATE_MSG)) {
            mDelayedUpdateModeHandler.removeMessages(UPDATE_SINGLEBTN_STATE_MSG);
        }
        Message msg = new Message();
        msg.what = UPDATE_SINGLEBTN_STATE_MSG;
        mDelayedUpdateModeHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * init dial button view.
     */
    protected void initDialButtonView() {
        // Resets the wrapper to the plain dial icon and description. Multi-SIM phones hide it
        // until updateButtonStates decides a layout.
        if (mDialButtonWrapper != null) {
            renderDialButtonWrapper(mIsPhoneMultiSim ? View.GONE : View.VISIBLE);
            mDialButtonWrapper
                    .setContentDescription(mContext.getString(R.string.description_dial_button));
            mDialButton.setBackgroundResource(R.drawable.dial_single_button_back);
        }
    }

    /**
     * The call log is queried on a pool thread, which one depending on encrypted calling, and only
     * the result is posted to mHandler. Any older pending reply is removed first, so the newest
     * lookup wins.
     */
    private void updateRecommendedCardInNewThread(final Context context, final String number) {
        ContactsThreadPool.getInstance().execute(() -> {
            int lastUsedCard;
            if (HapEncryptCallUtils.isEncryptCallEnabled()) {
                lastUsedCard =
                        CommonUtilMethods.queryLastCallNumberFromEncryptCall(number, context);
            } else {
                lastUsedCard = CommonUtilMethods.queryCallNumberLastSlot(number, context);
            }
            if (mHandler.hasMessages(UPDATE_RECOMMENDED_CARD_MSG)) {
                mHandler.removeMessages(UPDATE_RECOMMENDED_CARD_MSG);
            }
            Message message = Message.obtain();
            message.what = UPDATE_RECOMMENDED_CARD_MSG;
            // Slot 0 or 1 highlights that card's button when handled. Any other value clears both
            // highlights and the pending flag.
            message.arg1 = lastUsedCard;
            mHandler.sendMessage(message);
        });
    }

    private void setButtonStatesForEmergencyNumber() {
        // Read each time because the default card can change through the switcher or the settings.
        mExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard();
        // Extreme simplicity mode shows both cards in the switcher, enabled whatever their SIM
        // state, so emergency calls can go through either card. The normal mode shows both named
        // buttons instead.
        if (SimFactoryManager.isExtremeSimplicityMode()) {
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            setDialBtnTextAndImage(mDialButtonSwitcher1, mCard1Name, sim1DialRes, true, 0);
            setDialBtnTextAndImage(mDialButtonSwitcher2, mCard2Name, sim2DialRes, true, 1);
            if (mViewSwitcher != null) {
                mViewSwitcher.setEnabled(true);
                mViewSwitcher.setClickable(true);
                mViewSwitcher.setLongClickable(true);
                mViewSwitcher.setVisibility(View.VISIBLE);
                mViewSwitcher.setOnClickListener(mSwitcherClickListener);
                mViewSwitcher.setOnLongClickListener(mSwitcherLongClickListener);
                mViewSwitcher.setOnTouchListener(mSwitcherTouchListener);
                // Only changes the displayed child when it differs, so an unchanged default does
                // not restart the switcher's animation.
                if (mExtremeSimpleDefaultSimcard != mViewSwitcher.getDisplayedChild()) {
                    mViewSwitcher.setDisplayedChild(mExtremeSimpleDefaultSimcard);
                }
            }
        } else {
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            setDialBtnTextAndImage(mCardNameDial2, mCard1Name, sim1DialRes, false, 0);
            setDialBtnTextAndImage(mCardNameDial3, mCard2Name, sim2DialRes, false, 1);

            // The end margin separates the two card buttons. Unfolded foldables use their own
            // dimension.
            int dimenId = mIsUnfoldState ? R.dimen.dialpad_additional_buttions_one_marginend_foldable
                    : R.dimen.dialpad_additional_buttions_one_marginend;
            int marginEnd = mCardNameDial2.getContext().getResources().getDimensionPixelSize(dimenId);
            setCardNameDialMarginEnd(marginEnd);
            // Both buttons are forced enabled and clickable for emergency digits, even when a SIM
            // is disabled.
            mCardNameDial2.setEnabled(true);
            mCardNameDial3.setEnabled(true);
            mCardNameDial2.setClickable(true);
            mCardNameDial3.setClickable(true);

            mCardNameDial2.setVisibility(View.VISIBLE);
            mCardNameDial3.setVisibility(View.VISIBLE);
        }
        // In encrypted-call mode the top row is rearranged for emergency dialing and the digits
        // height recomputed.
        if (HapEncryptCallUtils.isEncryptCallEnabled()) {
            EncryptCallDialpadFragmentHelper.setEmergencyDialButton(mIsLandscape,
                    mTableRow0, mLineHorizontalTopTable0, mSearchButton);
            mDialerContainer.changeDialerDigitsHeight();
        }
    }

    /**
     * Builds the presence code: bit 1 for SIM one and bit 2 for SIM two. Example: both present
     * gives 3. Neither SIM enabled, a single-SIM phone, or airplane mode without Wi-Fi calling
     * resets it to 0. A SIP account sets 4 after that, overriding everything.
     */
    private int getSimStatus(boolean isQuerySimStates) {
        int simStatus = 0;
        // With false, the cached flags from the constructor task or an earlier query are used,
        // which avoids repeated SIM queries on every digit change.
        if (isQuerySimStates) {
            mIsSim1Present = SimFactoryManager.isSIM1CardPresent();
            mIsSim2Present = SimFactoryManager.isSIM2CardPresent();
            mIsSim1Enabled = mIsSim1Present && SimFactoryManager.isSimEnabled(0);
            mIsSim2Enabled = mIsSim2Present && SimFactoryManager.isSimEnabled(1);
        }
        if (mIsSim1Present) {
            simStatus |= 1;
        }
        if (mIsSim2Present) {
            simStatus |= 2;
        }
        if (!mIsSim1Enabled && !mIsSim2Enabled
                || !mIsPhoneMultiSim || noWifiWithAirplaneModeOn()) {
            simStatus = 0;
        }
        if (PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) != null) {
            simStatus = 4;
        }
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("DialButtonView", false, "Sim presence : %{public}d, isQuerySimStates : %{public}s",
                    simStatus, isQuerySimStates);
        }
        return simStatus;
    }

    // airplane need special deal for vowifi sim card
    private boolean noWifiWithAirplaneModeOn() {
        return CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1);
    }

    /**
     * Enabled when SIM one is enabled, SIM two is not blocking it, and there is something to dial.
     * Example: SIM two in a call without DSDA, with digits typed, gives false. SIM two idle, no
     * digits, but a previous call gives true.
     */
    private boolean isSim1Enabled(boolean haveDigit) {
        boolean isSimCardEnabled = false;
        if (mIsSim1Enabled) {
            // A subscription id of -1 for slot 1 means slot 1 has no active subscription, so it
            // cannot block SIM one.
            int sub2 = SimFactoryManager.getSubscriptionIdBasedOnSlot(1);
            // Dsda feature,sim 1 and sim 2 can both use.
            boolean isMultiSimDsda = SimFactoryManager.isMultiSimDsda();
            boolean isSim1Enabled = mIsSim1Enabled;
            boolean isSim1Cdma = SimFactoryManager.isCdma(0);

            // a call on sim 2 blocks sim 1 unless both can be used at once
            boolean isSim2Idle = isMultiSimDsda || !mIsSim2Enabled || sub2 == -1
                    || !SimFactoryManager.phoneIsOffhook(1);
            // A CDMA SIM one that is off hook counts as dialable even with no digits.
            boolean isDialStatusValid = haveDigit || mHasLastDialed
                    || (isSim1Cdma && SimFactoryManager.phoneIsOffhook(0));

            isSimCardEnabled = isSim1Enabled && isSim2Idle && isDialStatusValid;
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("DialButtonView", false, "SIM 1 enable: %{public}s", isSimCardEnabled);
            }
        }
        return isSimCardEnabled;
    }

    /**
     * Mirrors isSim1Enabled with the slots swapped. Example: DSDA on, SIM one in a call, no digits
     * and no previous call gives false, because nothing can be dialed.
     */
    private boolean isSim2Enabled(boolean haveDigit) {
        boolean isSimCardEnabled = false;
        if (mIsSim2Enabled) {
            int sub1 = SimFactoryManager.getSubscriptionIdBasedOnSlot(0);
            // Dsda feature,sim 1 and sim 2 can both use.
            boolean isMultiSimDsda = SimFactoryManager.isMultiSimDsda();
            boolean isSim2Enabled = mIsSim2Enabled;
            // a call on sim 1 blocks sim 2 unless both can be used at once
            boolean isSim1Idle = isMultiSimDsda || !mIsSim1Enabled || sub1 == -1
                    || !SimFactoryManager.phoneIsOffhook(0);
            boolean isDialStatusValid = haveDigit || mHasLastDialed
                    || (SimFactoryManager.phoneIsOffhook(1) && SimFactoryManager.isCdma(1));
            isSimCardEnabled = isSim2Enabled && isSim1Idle && isDialStatusValid;
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i("DialButtonView", false, "SIM 2 enable: %{public}s", isSimCardEnabled);
            }

        }
        return isSimCardEnabled;
    }

    /**
     * The single-SIM phone keeps its layout. Only multi-SIM phones first hide the switcher, the
     * custom buttons and the card buttons.
     */
    private void doNoSim(final boolean haveDigits, final ImsState imsState) {
        if (mIsPhoneMultiSim) {
            setButtonsIfNoSim();
        }
        setButtonsLayoutForNoSim(haveDigits, imsState);
        updateEncryptButton();
    }

    private void setButtonsIfNoSim() {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }
        // Both the switch button and the encrypt-call button are hidden, because neither applies
        // without a usable SIM.
        if (mCustDialpadFragment != null) {
            mCustDialpadFragment.hideSwitchButton();
            mCustDialpadFragment.hideEncryptCallButton();
        }

        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        renderDialButtonWrapper(View.VISIBLE);
    }

    /**
     * Used where no IMS broadcast is at hand, such as the VoIP path and updateButtonStatus.
     */
    private void setButtonsLayoutForNoSim(boolean haveDigit) {
        setButtonsLayoutForNoSim(haveDigit, EMPTY_IMS_STATE);
    }

    /**
     * Sizes and shows the single button, sets the search layout and enabled state, and picks the
     * icon. setButtonsForOneSim runs last so nothing re-shows the card buttons afterwards.
     */
    private void setButtonsLayoutForNoSim(boolean haveDigit, ImsState imsState) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialButtonView", "setButtonsLayoutForNoSim");
        }
        setSingleDialBtnLayout(mDialButton);
        renderDialButtonWrapper(View.VISIBLE);

        mDialerContainer.setSearchBtnsLayout(false, false);
        updateDialAndDeleteButtonEnabledState(haveDigit);
        HwLog.i("DialButtonView", "set buttons layout for no sim -> updateSingleCardButton");
        updateSingleCardButton(imsState);
        // hide the view switcher and the card name buttons
        setButtonsForOneSim();
    }

    /**
     * Works out which slot a tap on the single button dials. With both SIMs enabled, the default
     * card wins. Otherwise AFW uses its bound preference, airplane mode uses the user default
     * subscription, and the rest use the first enabled SIM from settings, else 0. A SIP account
     * always gives -1.
     */
    private int getDialSlotId(boolean isFromSipAccount) {
        int userDefaultSlotId = -1;
        if (mIsSim1Enabled && mIsSim2Enabled) {
            userDefaultSlotId = SimFactoryManager.getDefaultSimcard();
        }
        // Example: SIM one disabled and SIM two enabled in settings gives 1. Neither enabled falls
        // through to 0.
        int lastSimIdFromSettingsDB = CommonUtilMethods.getFirstSimEnabled()
                ? 0
                : CommonUtilMethods.getSecondSimEnabled()
                        ? 1
                        : 0;
        int slotId;
        if (!isFromSipAccount) {
            // The AFW check is reached only when both SIMs are not enabled, because
            // userDefaultSlotId is then still -1.
            if (MultiUsersUtils.isAFWEnable(mDialButton.getContext())
                    && userDefaultSlotId == -1 && !isFromSipAccount) {
                slotId = MultiUsersUtils.getAFWSimPreference(mDialButton.getContext());
            } else if (userDefaultSlotId != -1) {
                slotId = userDefaultSlotId;
            } else if (userDefaultSlotId == -1 && CommonUtilMethods.isAirplaneModeOn(mContext)) {
                slotId = SimFactoryManager.getUserDefaultSubscription();
            } else {
                slotId = lastSimIdFromSettingsDB;
            }
        } else {
            slotId = -1;
        }
        return slotId;
    }

    /**
     * Real card names and numbered icons are used only when both SIMs are enabled. Otherwise both
     * buttons show the plain call icon with empty names, because a card label would not help.
     */
    private void getSettingsSimName() {
        if (SimFactoryManager.isBothSimEnabled()) {
            sim1DialRes = R.drawable.call_sim1_selector_dialer;
            sim2DialRes = R.drawable.call_sim2_selector_dialer;
            // setSimcardName fills the shared names that the two getters then return, so it must
            // run first.
            CommonUtilMethods.setSimcardName(mContext);
            mCard1Name = CommonUtilMethods.getFirstSimCardName();
            mCard2Name = CommonUtilMethods.getSecondSimCardName();
        } else {
            sim1DialRes = R.drawable.ic_dialer_call;
            sim2DialRes = R.drawable.ic_dialer_call;
            mCard1Name = new SimCardName();
            mCard2Name = new SimCardName();
        }
    }

    /**
     * Finds the dial button and wrapper inside the additional buttons row. It then decides their
     * first visibility from the configuration, the SIM count and the Wi-Fi-only flag.
     */
    private void idForButtonLayoutWithIp(View fragmentView) {
        mAdditionalButtonsRow = fragmentView.findViewById(R.id.dialpadAdditionalButtonsWithIpCall);
        mDialButton = (ImageButton) mAdditionalButtonsRow.findViewById(R.id.dialButton);
        mDialButtonWrapper = (LinearLayout) mAdditionalButtonsRow.findViewById(R.id.dialButtonWrapper);
        ViewUtil.setStateListIcon(mContext, mDialButton, false);
        if (mDialButtonWrapper != null) {
            // If the configuration hides the on-screen dial button, the wrapper never gets this
            // object as its click listener.
            if (mResource.getBoolean(R.bool.config_show_onscreen_dial_button)) {
                mDialButtonWrapper.setOnClickListener(this);
            } else {
                mDialButtonWrapper.setVisibility(View.GONE);
            }

            // On multi-SIM phones the wrapper starts hidden unless it is in keypad-toggle mode,
            // since updateButtonStates shows it when one button is needed.
            if (mIsPhoneMultiSim && !mDialButtonWrapper.getContentDescription().equals(
                            mContext.getString(R.string.description_dialer_keypad_button))) {
                mDialButtonWrapper.setVisibility(View.GONE);
            }
        }
        // Single-SIM phones never use the switcher or the per-card buttons, so they are hidden at
        // once.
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
        // for wifi only
        if (CommonUtilMethods.IS_WIFIONLY_TABLET && mDialButtonWrapper != null) {
            mDialButtonWrapper.setEnabled(false);
            mDialButtonWrapper.setClickable(false);
        }
    }

    /**
     * Convenience for the emergency path, which fills the text and then the icon, with no IMS
     * state for that slot.
     */
    private static void setDialBtnTextAndImage(
            LinearLayout dialButton, SimCardName cardName, int imageId, boolean isViewSwitcher,
            int simSlot) {
        setDialBtnTextRes(dialButton, cardName, isViewSwitcher, simSlot);
        setDialBtnImageRes(dialButton, imageId, isViewSwitcher, simSlot, EMPTY_IMS_STATE);
    }

    /**
     * Picks and sizes the icon for one card button. The view ids differ between switcher children
     * and normal card buttons, and the method returns if either view is missing.
     */
    private static void setDialBtnImageRes(LinearLayout dialButton,int id, boolean isViewSwitcher,
                                           int simSlot, ImsState imsState) {
        int imageId = id;
        if (dialButton == null) {
            return;
        }
        TextView buttonTextSpn;
        ImageView buttonImage;
        if (isViewSwitcher) {
            buttonTextSpn = (TextView) dialButton.findViewById(R.id.button_text_switcher);
            buttonImage = (ImageView) dialButton.findViewById(R.id.button_image_switcher);
        } else {
            buttonTextSpn = (TextView) dialButton.findViewById(R.id.button_text);
            buttonImage = (ImageView) dialButton.findViewById(R.id.button_image);
        }
        if (buttonTextSpn == null || buttonImage == null) {
            return;
        }

        // A state for another sub is replaced by the default, so setImageViewLayoutParams queries
        // telephony for this slot.
        if (imsState.getSubId() != simSlot) {
            imsState = EMPTY_IMS_STATE;
        }

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialButtonView", imsState.toString());
        }

        // The VoWiFi custom icon is applied first. setImageViewLayoutParams may still replace it
        // when the slot is IMS registered with icon rule 1 or 2.
        if (mCust != null && mCust.isVOWifiCallEnabled(buttonTextSpn.getContext())) {
            imageId = mCust.getVOWifiCallBtnIconForSingleSim(imageId);
        }

        setImageViewLayoutParams(buttonImage, buttonTextSpn, simSlot, imsState, imageId);
        // Only slots 0 and 1 get a spoken description. Other values leave the previous one.
        if (simSlot == 0) {
            buttonImage.setContentDescription(
                    buttonImage.getContext().getString(R.string.description_dialbutton1));
        } else if (simSlot == 1) {
            buttonImage.setContentDescription(
                    buttonImage.getContext().getString(R.string.description_dialbutton2));
        }
        // Reapplies the state-list tint after the drawable change so pressed and disabled states
        // show.
        ViewUtil.setStateListIcon(dialButton.getContext(), buttonImage, false);
    }

    /**
     * Decides whether a roaming card shows two lines. Example: roaming with both an SPN and a PLMN
     * and no user-set name shows PLMN above SPN, one line each. Any other case shows one label of
     * up to two lines and hides the SPN view.
     */
    private static void setDialBtnTextRes(LinearLayout dialButton, SimCardName cardName,
                                   boolean isViewSwitcher, int simSlot) {
        if (dialButton == null) {
            return;
        }
        TextView buttonText;
        TextView buttonTextSpn;
        if (isViewSwitcher) {
            buttonText = (TextView) dialButton.findViewById(R.id.button_text_switcher);
            buttonTextSpn = (TextView) dialButton.findViewById(R.id.button_text_spn_switcher);
        } else {
            buttonText = (TextView) dialButton.findViewById(R.id.button_text);
            buttonTextSpn = (TextView) dialButton.findViewById(R.id.button_text_spn);
        }
        if (buttonText == null || buttonTextSpn == null) {
            return;
        }

        // Passed to setDialBtnTextView, which reads it only when no user-set name exists.
        boolean useSpnFirst = false;
        if (IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(simSlot)) {
            if (!TextUtils.isEmpty(cardName.getSimSpn(ContactsApplication.getContext(), simSlot))
                    && !TextUtils.isEmpty(cardName.getSimPlmn())
                    && TextUtils.isEmpty(cardName.getNameFromSetting())) {
                buttonTextSpn.setVisibility(View.VISIBLE);
                useSpnFirst = true;
                buttonText.setMaxLines(1);
            } else {
                buttonTextSpn.setVisibility(View.GONE);
                useSpnFirst = false;
                buttonText.setMaxLines(2);
            }
        } else {
            buttonTextSpn.setVisibility(View.GONE);
            useSpnFirst = false;
            buttonText.setMaxLines(2);
        }

        setDialBtnTextView(cardName, buttonText, buttonTextSpn, simSlot, useSpnFirst);
    }

    /**
     * Sets the icon size and drawable. The multi-SIM default size is used first. The larger VoLTE
     * size applies only when the slot is IMS registered and the carrier rule is 2, or rule 1 with
     * the HD setting on.
     */
    private static void setImageViewLayoutParams(ImageView buttonImage, TextView buttonTextSpn,
            int simSlot, ImsState imsState, int resId) {
        int imageId = resId;
        int activeSubId = simSlot;
        if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
            activeSubId = SimFactoryManager.getSubscriptionIdBasedOnSlot(simSlot);
        }

        // The view's own LayoutParams object is changed in place and then set back so the new size
        // takes effect.
        ViewGroup.LayoutParams lp = buttonImage.getLayoutParams();
        lp.height = buttonTextSpn.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_icon_height);
        lp.width = buttonTextSpn.getContext().getResources()
                .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_icon_width);

        boolean isRegistered = imsState.isInitiative() ?
                imsState.isImsRegistered() :
                HwTelephonyManagerF.isImsRegistered(simSlot);

        if (isRegistered) {
            boolean isVowifi = imsState.isInitiative() ?
                    imsState.isVoWifi() :
                    HwTelephonyManagerF.isWifiCallingAvailable(simSlot);

            // Repeats the mapping done above, so activeSubId is the same value either way.
            if (EmuiFeatureManager.isEmuiVersionEqualOrGreaterThanQ()) {
                activeSubId = SimFactoryManager.getSubscriptionIdBasedOnSlot(simSlot);
            }

            int iconRule =
                    isVowifi ?
                            HwCarrierConfigManager.getDefault().getVowifiIconRule(
                                    buttonTextSpn.getContext(),
                                    activeSubId,
                                    192) :
                            HwCarrierConfigManager.getDefault().getVolteIconRule(
                                    buttonTextSpn.getContext(),
                                    activeSubId,
                                    192);
            // Rule 2 takes a per-slot VoWiFi or VoLTE selector, possibly replaced by
            // configuration. Rule 1 with HD on takes the per-slot HD selector. Other rules keep
            // the incoming drawable at default size.
            if (iconRule == 2) {
                imageId = setImageIdAccordingToVowifiStatus(isVowifi, simSlot, buttonImage);
                lp.width = buttonTextSpn.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_volte_icon_width);
                lp.height = buttonTextSpn.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_volte_icon_height);
            } else if (iconRule == 1
                    && EmuiFeatureManager.isContactDialpadHdIconOn(
                            ContactsApplication.getContext())) {
                if (simSlot == 0) {
                    imageId = R.drawable.ic_contact_call_1_hd_dial_selector;
                } else {
                    imageId = R.drawable.ic_contact_call_2_hd_dial_selector;
                }
                lp.width = buttonTextSpn.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_volte_icon_width);
                lp.height = buttonTextSpn.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.dialpad_dial_button_multi_simcard_volte_icon_height);
            }
        }
        buttonImage.setLayoutParams(lp);
        buttonImage.setImageResource(imageId);
    }

    /**
     * Label priority: user-set name, then PLMN with SPN when useSpnFirst, then the SIM name. The
     * label is hidden whenever the SIM name is empty, even if a user-set name exists.
     */
    private static void setDialBtnTextView(SimCardName cardName, TextView buttonText,
                                    TextView buttonTextSpn, int simSlot, boolean useSpnFirst) {
        if (TextUtils.isEmpty(cardName.getSimName(ContactsApplication.getContext(), simSlot))) {
            buttonText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(cardName.getNameFromSetting())) {
                buttonText.setText(cardName.getNameFromSetting());
            } else if (useSpnFirst) {
                buttonText.setText(cardName.getSimPlmn());
                buttonTextSpn.setText(cardName.getSimSpn(ContactsApplication.getContext(), simSlot));
            } else {
                buttonText.setText(cardName.getSimName(ContactsApplication.getContext(),
                        simSlot));
            }
            buttonText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the per-slot VoWiFi or VoLTE selector and passes the slot as the config type. Any slot
     * other than 0 gets the card-two drawables.
     */
    private static int setImageIdAccordingToVowifiStatus(
            boolean isVowifi, int simSlot, ImageView imageView) {
        int imageId;
        if (isVowifi) {
            if (simSlot == 0) {
                imageId = getDialVolteVowifiRes(imageView.getContext(), 0,
                        R.drawable.ic_contact_call_1_wifi_dial_selector,
                        true, 0);
            } else {
                imageId = getDialVolteVowifiRes(imageView.getContext(), 1,
                        R.drawable.ic_contact_call_2_wifi_dial_selector,
                        true, 1);
            }
        } else {
            if (simSlot == 0) {
                imageId = getDialVolteVowifiRes(imageView.getContext(), 0,
                        R.drawable.ic_contact_call_1_volte_dial_selector,
                        false,
                        0);
            } else {
                imageId = getDialVolteVowifiRes(imageView.getContext(), 1,
                        R.drawable.ic_contact_call_2_volte_dial_selector,
                        false,
                        1);
            }
        }
        return imageId;
    }

    /**
     * The VoWiFi or VoLTE config string for the slot can replace the given default drawable. If
     * the helper keeps the default, the caller's icon stays.
     */
    private static int getDialVolteVowifiRes(
            Context context, int simSlot, int defaultResource, boolean isVowifi, int type) {
        int resid = defaultResource;
        String conf = isVowifi
                ? ContactImsConfig.getDialerVowifiConfig(simSlot)
                : ContactImsConfig.getDialerVolteConfig(simSlot);
        resid = ContactImsConfig.getDialerCustomVolteVowifiIconRes(context, resid, conf, type);
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i("DialButtonView",
                    "getDialVolteVowifiRes volteVowifiDialpadResId=" + resid
                            + " custVolteVowifiResStr=" + conf);
        }
        return resid;
    }

    /**
     * Only the first card button's end margin changes, since the gap sits between it and the
     * second button. Other LayoutParams types are left alone.
     */
    private void setCardNameDialMarginEnd(int dimensionPixelSize) {
        if (mCardNameDial2 != null
                && mCardNameDial2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) mCardNameDial2.getLayoutParams();
            layoutParams.setMarginEnd(dimensionPixelSize);
        }
    }

    /**
     * Hides the switcher and both card buttons and shows the single wrapper. Callers run it last
     * so the one-button state sticks.
     */
    private void setButtonsForOneSim() {
        if (mViewSwitcher != null) {
            mViewSwitcher.setVisibility(View.GONE);
        }

        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        renderDialButtonWrapper(View.VISIBLE);
    }

    /**
     * Sets up the two-card switcher. It is clickable only if the default card may dial, and it
     * always takes long presses so a swipe can change the default card.
     */
    private void setExtremeSimplicityMode(final int dial2Visible, final int dial3Visible,
            boolean simOneEnable, boolean simTwoEnable, ImsState imsState) {
        mViewSwitcher.setVisibility(View.VISIBLE);
        mViewSwitcher.setEnabled(true);
        mViewSwitcher.setClickable(
                mExtremeSimpleDefaultSimcard == 0 ? simOneEnable : simTwoEnable);
        mViewSwitcher.setLongClickable(true);
        mViewSwitcher.setOnClickListener(mSwitcherClickListener);
        mViewSwitcher.setOnLongClickListener(mSwitcherLongClickListener);
        mViewSwitcher.setOnTouchListener(mSwitcherTouchListener);
        // Keeps the displayed card in step with the default SIM, which may have changed in
        // settings.
        if (mViewSwitcher.getDisplayedChild() != mExtremeSimpleDefaultSimcard) {
            mViewSwitcher.setDisplayedChild(mExtremeSimpleDefaultSimcard);
        }
        // With encrypted calling, the custom helper gets a dial listener for the default card with
        // the encrypt flag true.
        if (mCustDialpadFragment != null &&
                EncryptCallUtils.getCust().isEncryptCallEnable()) {
            DialerPresenter.DialButtonListener dialBtnEncryptListener =
                    new DialerPresenter.DialButtonListener(mDialerView.mDialerPresenter,
                            mExtremeSimpleDefaultSimcard,true);
            mCustDialpadFragment.setSwitcherBtnState(dialBtnEncryptListener,
                    mSwitcherTouchListener, mSwitcherLongClickListener, mIsLandscape,
                    mDialerContainer.isInLeftOrRightState(), simOneEnable, simTwoEnable);
        }
        mDialButtonSwitcher1.setEnabled(simOneEnable);
        mDialButtonSwitcher2.setEnabled(simTwoEnable);
        mDialButtonSwitcher1.findViewById(R.id.button_text_switcher).setVisibility(View.VISIBLE);
        mDialButtonSwitcher2.findViewById(R.id.button_text_switcher).setVisibility(View.VISIBLE);
        // Both SIMs enabled keep the switcher with both names and icons. Only one enabled falls
        // back to the single button for that card, whose slot comes from getDialSlotId.
        if (dial2Visible == View.VISIBLE && dial3Visible == View.VISIBLE) {
            mDialButtonWrapper.setVisibility(View.GONE);
            if (mDialButtonSwitcherLayout != null) {
                mDialButtonSwitcherLayout.setVisibility(View.VISIBLE);
            }
            // Text is set before the icon so the icon sizing reads the text view's current
            // context.
            setDialBtnTextRes(mDialButtonSwitcher1, mCard1Name, true, 0);
            setDialBtnImageRes(mDialButtonSwitcher1, sim1DialRes, true, 0, imsState);
            setDialBtnTextRes(mDialButtonSwitcher2, mCard2Name, true, 1);
            setDialBtnImageRes(mDialButtonSwitcher2, sim2DialRes, true, 1, imsState);
            if (mCustDialpadFragment != null &&
                    EncryptCallUtils.getCust().isEncryptCallEnable()) {
                mCustDialpadFragment.setSwitcherBtnLayout(simOneEnable, simTwoEnable,
                        mDialButtonSwitcher1, mDialButtonSwitcher2, mIsLandscape,
                        mDialerContainer.isInLeftOrRightState());
            } else {
                setButtonsLayoutForBothSim();
            }
        } else if (dial2Visible == View.VISIBLE) {
            setSingleDialBtnLayout(mDialButton);
            HwLog.i("DialButtonView", "both_sim is presence, dial2 is visible -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            renderDialButtonWrapper(View.VISIBLE);
            setButtonsForOneSim();
        } else if (dial3Visible == View.VISIBLE) {
            setSingleDialBtnLayout(mDialButton);
            HwLog.i("DialButtonView", "both_sim is presence, dial3 is visible -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            renderDialButtonWrapper(View.VISIBLE);
            setButtonsForOneSim();
        }
    }

    /**
     * Both SIMs enabled in the normal mode. The wrapper is hidden, each card button gets its name
     * and icon, and the gap between them is set. Encrypted calling on either card goes to the
     * custom layout.
     */
    private void setDial2And3VisibleButton(boolean simOneEnable,
            boolean simTwoEnable, ImsState imsState) {
        mDialButtonWrapper.setVisibility(View.GONE);
        setDialBtnTextRes(mCardNameDial2, mCard1Name, false, 0);
        setDialBtnImageRes(mCardNameDial2, sim1DialRes, false, 0, imsState);
        setDialBtnTextRes(mCardNameDial3, mCard2Name, false, 1);
        setDialBtnImageRes(mCardNameDial3, sim2DialRes, false, 1, imsState);
        int dimenId = mIsUnfoldState ? R.dimen.dialpad_additional_buttions_one_marginend_foldable
                : R.dimen.dialpad_additional_buttions_one_marginend;
        int marginEnd = mCardNameDial2.getContext().getResources().getDimensionPixelSize(dimenId);
        setCardNameDialMarginEnd(marginEnd);
        if (mCustDialpadFragment != null
                && (EncryptCallUtils.getCust().isCallCard1Encrypt()
                    || EncryptCallUtils.getCust().isCallCard2Encrypt())) {
            mCustDialpadFragment.setButtonsLayoutForBothSimWithEncryptCall(
                    simOneEnable, simTwoEnable, mCardNameDial2,
                    mCardNameDial3, mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            setButtonsLayoutForBothSim();
        }
    }

    /**
     * Only SIM one enabled. The single button is shown and the card buttons hidden. Encrypted SIM
     * one goes to the custom layout, otherwise the plain single button is sized, iconed and
     * enabled.
     */
    private void setDial2VisibleButton(boolean simOneEnable,
            boolean simTwoEnable, ImsState imsState) {
        renderDialButtonWrapper(View.VISIBLE);
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        if (mCustDialpadFragment != null
                && EncryptCallUtils.getCust().isCallCard1Encrypt()) {
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(
                    simOneEnable, simTwoEnable, mCardNameDial2, 0,
                    mIsLandscape, mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            mDialerContainer.setSingleButtonsLayout(mDialButton);
            renderDialButtonWrapper(View.VISIBLE);
            HwLog.i("DialButtonView", "both_sim is presence, call card1 is not encrypt -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        }
        setButtonsForOneSim();
    }

    /**
     * Only SIM two enabled. Same as setDial2VisibleButton, but the encrypt check and the custom
     * layout use card two.
     */
    private void setDial3VisibleButton(boolean simOneEnable,
            boolean simTwoEnable, ImsState imsState) {
        renderDialButtonWrapper(View.VISIBLE);
        mCardNameDial2.setVisibility(View.GONE);
        mCardNameDial3.setVisibility(View.GONE);
        if (mCustDialpadFragment != null &&
                EncryptCallUtils.getCust().isCallCard2Encrypt()) {
            mCustDialpadFragment.setButtonsLayoutForOneSimWithEncryptCall(
                    simOneEnable, simTwoEnable, mCardNameDial3, 1, mIsLandscape,
                    mDialerContainer.isInLeftOrRightState());
        } else {
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            mDialerContainer.setSingleButtonsLayout(mDialButton);
            renderDialButtonWrapper(View.VISIBLE);
            HwLog.i("DialButtonView", "both_sim is presence, call card2 is not encrypt -> updateSingleCardButton");
            updateSingleCardButton(imsState);
            updateDialAndDeleteButtonEnabledState(!mDialerView.isDigitsEmpty());
        }
        setButtonsForOneSim();
    }

    /**
     * Card visibility follows whether each SIM is present and enabled, while clickability follows
     * whether it may dial now. A disabled-looking but visible button means the SIM is usable but
     * cannot dial at the moment.
     */
    private void doSimBoth(boolean simOneEnable, boolean simTwoEnable, ImsState imsState) {
        int dial2Visible =
                mIsSim1Enabled ? View.VISIBLE : View.GONE;
        int dial3Visible =
                mIsSim2Enabled ? View.VISIBLE : View.GONE;
        mExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard();
        HwLog.i("DialButtonView", "Default simcard slotid : " + mExtremeSimpleDefaultSimcard);
        if (SimFactoryManager.isExtremeSimplicityMode()) {
            mCardNameDial2.setVisibility(View.GONE);
            mCardNameDial3.setVisibility(View.GONE);
            // The switcher is built lazily the first time this mode is needed and then reused.
            if (mViewSwitcher == null) {
                initExtremeSimplicityMode();
            }
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideEncryptCallButton();
            }
            setExtremeSimplicityMode(dial2Visible, dial3Visible, simOneEnable, simTwoEnable, imsState);
        } else {
            if (mDialButtonSwitcherLayout != null) {
                mDialButtonSwitcherLayout.setVisibility(View.GONE);
            }
            if (mViewSwitcher != null) {
                mViewSwitcher.setVisibility(View.GONE);
            }
            if (mCustDialpadFragment != null) {
                mCustDialpadFragment.hideSwitchButton();
            }

            setCardNameDial2And3(simOneEnable, simTwoEnable, dial2Visible, dial3Visible);
            if (dial2Visible == View.VISIBLE && dial3Visible == View.VISIBLE) {
                setDial2And3VisibleButton(simOneEnable, simTwoEnable, imsState);
            } else if (dial2Visible == View.VISIBLE) {
                setDial2VisibleButton(simOneEnable, simTwoEnable, imsState);
            } else if (dial3Visible == View.VISIBLE) {
                setDial3VisibleButton(simOneEnable, simTwoEnable, imsState);
            } else {
                // Without the AFW override, getSimStatus returns 0 when neither SIM is enabled, so
                // this branch is not expected here.
                HwLog.i("DialButtonView", "This message should not be reached!");
            }
        }
        // Runs after every branch so the encrypt-call view follows whichever slot is now active.
        updateEncryptButton();
    }

    /**
     * Sets visibility from presence and enabled state from dialability. Each label is hidden while
     * the dialer sits in its left or right one-handed state.
     */
    private void setCardNameDial2And3(boolean simOneEnable, boolean simTwoEnable, int dial2Visible,
            int dial3Visible) {
        mCardNameDial2.setVisibility(dial2Visible);
        mCardNameDial2.setEnabled(simOneEnable);
        mCardNameDial2.setClickable(simOneEnable);
        mCardNameDial2.findViewById(R.id.button_text).setVisibility(
                mDialerContainer.isInLeftOrRightState()
                        ? View.GONE : View.VISIBLE);
        mCardNameDial3.setVisibility(dial3Visible);
        mCardNameDial3.setEnabled(simTwoEnable);
        mCardNameDial3.setClickable(simTwoEnable);
        mCardNameDial3.findViewById(R.id.button_text).setVisibility(
                !mDialerContainer.isInLeftOrRightState()
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * isEmpty holds whether extreme simplicity mode is on. The mode and orientation choose the
     * button width; the height is the same in both orientations.
     */
    private void setButtonsLayoutForBothSim() {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d("DialButtonView", "setButtonsLayoutForBothSim");
        }
        // true, false selects the search-button layout for two dial buttons, unlike the false,
        // false used with one button.
        mDialerContainer.setSearchBtnsLayout(true, false);
        int buttonWidth;
        int buttonHeight;
        boolean isEmpty = SimFactoryManager.isExtremeSimplicityMode();
        int buttonWidthLand = isEmpty
                ? ContactDpiAdapter.getNewPxDpi(
                        R.dimen.contact_dialpad_dial_button_width_landscape, mContext)
                : ContactDpiAdapter.getNewPxDpi(
                        R.dimen.contact_dialpad_dial_button_width,
                        mContext);
        int dimenId = mIsUnfoldState ? R.dimen.contact_dialpad_dial_button_width_foldable
                : R.dimen.contact_dialpad_dial_button_width;
        // Portrait width: in extreme simplicity mode the left or right state uses the normal
        // width, else the foldable or normal one. In the normal mode the left or right state uses
        // the narrower two-SIM width.
        int buttonWidthPort =  isEmpty
                ? (mDialerContainer.isInLeftOrRightState()
                        ? ContactDpiAdapter.getNewPxDpi(
                                R.dimen.contact_dialpad_dial_button_width, mContext)
                        : ContactDpiAdapter.getNewPxDpi(
                                dimenId, mContext.getApplicationContext()))
                : (mDialerContainer.isInLeftOrRightState()
                        ? ContactDpiAdapter.getNewPxDpi(
                                R.dimen.contact_dialpad_dial_button_single_width_2sim, mContext)
                        : ContactDpiAdapter.getNewPxDpi(
                                dimenId, mContext));
        if (mIsLandscape) {
            buttonWidth = buttonWidthLand;
            buttonHeight = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_height);
        } else {
            buttonWidth = buttonWidthPort;
            buttonHeight = DialpadDimenUtil.getDimenPixelSize(mContext,
                    R.dimen.contact_dialpad_dial_button_height);
        }
        setButtonsLayoutParamsForBothSim(isEmpty, buttonWidth, buttonHeight);
    }

    /**
     * The same width and height go either to the switcher views or to the two card buttons, chosen
     * by the extreme-simplicity flag. Views that do not exist yet are skipped.
     */
    private void setButtonsLayoutParamsForBothSim(boolean isEmpty, int w, int h) {
        ViewGroup.LayoutParams lp;
        if (mDialButtonSwitcher1 != null && isEmpty) {
            lp = mDialButtonSwitcher1.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mDialButtonSwitcher1.setLayoutParams(lp);
        }
        if (mDialButtonSwitcher2 != null && isEmpty) {
            lp = mDialButtonSwitcher2.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mDialButtonSwitcher2.setLayoutParams(lp);
        }
        if (mDialButtonSwitcherLayout != null && isEmpty) {
            lp = mDialButtonSwitcherLayout.getLayoutParams();
            lp = mDialButtonSwitcherLayout.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mDialButtonSwitcherLayout.setLayoutParams(lp);
        }
        if (mCardNameDial2 != null &&  !isEmpty) {
            lp = mCardNameDial2.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mCardNameDial2.setLayoutParams(lp);
        }
        if (mCardNameDial3 != null && !isEmpty) {
            lp = mCardNameDial3.getLayoutParams();
            lp.width = w;
            lp.height = h;
            mCardNameDial3.setLayoutParams(lp);
        }
    }

    /**
     * Builds the listeners, animations and two inflated switcher children once. The mViewSwitcher
     * null check keeps a second call from adding views again.
     */
    private void initExtremeSimplicityMode() {
        if (SimFactoryManager.isExtremeSimplicityMode() && mViewSwitcher == null) {
            mSwitcherClickListener = new SwitcherClickListener();
            mSwitcherTouchListener = new SwitcherTouchListener();
            mSwitcherLongClickListener = new SwitcherLongClickListener();
            mAnimations[0] = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                    R.anim.slide_in_left);
            mAnimations[1] =  AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                    R.anim.slide_out_left);
            mAnimations[2] =  AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                    R.anim.slide_in_right);
            mAnimations[3] = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                    R.anim.slide_out_right);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            mDialButtonSwitcher1 = (LinearLayout) inflater.inflate(
                    R.layout.dialpad_additonal_dial_button_switcher, null);
            mDialButtonSwitcher2 = (LinearLayout) inflater.inflate(
                    R.layout.dialpad_additonal_dial_button_switcher, null);
            mDialButtonSwitcher1.setPadding(0, 0, 0, 0);
            mDialButtonSwitcher2.setPadding(0, 0, 0, 0);

            // Both children get this same LayoutParams object, so a size change on one also
            // changes the other until new params are set.
            LinearLayout.LayoutParams dialButtonParams = new LinearLayout.LayoutParams(
                    ContactDpiAdapter.getNewPxDpi(
                            R.dimen.contact_dialpad_dial_button_width,
                            mContext.getApplicationContext()),
                    mResource.getDimensionPixelSize(R.dimen.contact_dialpad_dial_button_height));
            mDialButtonSwitcher1.setLayoutParams(dialButtonParams);
            mDialButtonSwitcher2.setLayoutParams(dialButtonParams);
            initExtremeSimplicityModeViewSwitcher();
        }
    }

    /**
     * The switcher is built in code and attached to the row's switcher container. It starts hidden
     * until setExtremeSimplicityMode shows it.
     */
    private void initExtremeSimplicityModeViewSwitcher() {
        LinearLayout.LayoutParams dialButtonSwitcher = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewSwitcher = new DialpadViewSwitcher(mContext);
        mViewSwitcher.setId(R.id.dialpad_view_switcher);
        mViewSwitcher.setLayoutParams(dialButtonSwitcher);
        mViewSwitcher.addView(mDialButtonSwitcher1);
        mViewSwitcher.addView(mDialButtonSwitcher2);
        mViewSwitcher.setBackgroundResource(R.drawable.btn_call);
        mViewSwitcher.setVisibility(View.GONE);
        mDialButtonSwitcherLayout = (LinearLayout) mAdditionalButtonsRow
                .findViewById(R.id.dialButtonSwitcherLayout);
        mDialButtonSwitcherLayout.addView(mViewSwitcher);
    }

    /**
     * After a swipe changes the default card, portrait shows the video call button only if LTE
     * video is on for the new default card. Landscape reloads the list buttons instead.
     */
    private void updateVideoCallWithExtremeSimplicityMode() {
        if (mIsLandscape) {
            mDialerContainer.reloadEmptyListButtonListView();
        } else {
            int subId = SimFactoryManager.getDefaultSimcard();
            if (VtLteUtils.isVtLTEOn(mTableRow0.getContext(), subId)) {
                mDialerContainer.setVtCallButtonVisibility(View.VISIBLE);
                View videoCallButton = mTableRow0.findViewById(R.id.video_call_button);
                VtLteUtils.updateVideoCallViewStatus(videoCallButton);
            } else {
                mDialerContainer.setVtCallButtonVisibility(View.GONE);
            }
        }
    }

    /**
     * At setup, the encrypt-call view is wired to the first CDMA slot: slot 0, else slot 1.
     * Without a CDMA slot it is left unwired.
     */
    private void initEncryptCallView() {
        HwLog.i("DialButtonView", true,
                "initEncryptCallView isEncrypted = %b, isCmccEnabled = %b",
                HapEncryptCallUtils.isEncryptCallEnabled(),
                HapEncryptCallUtils.isCmccEncryptEnabled());
        int subId = -1;
        if (HapEncryptCallUtils.isAnyEncryptCallEnabled()) {
            if (HapEncryptCallUtils.isCdmaBySlot(0)) {
                subId = 0;
            } else if (HapEncryptCallUtils.isCdmaBySlot(1)) {
                subId = 1;
            }
            if (subId != -1) {
                DialerPresenter.DialButtonListener listener =
                        new DialerPresenter.DialButtonListener(mDialerView.mDialerPresenter, subId,true);
                EncryptCallDialpadFragmentHelper.initEncryptCallView(mEncryptCallView,
                        listener, mSearchButton, mIsLandscape);
            }
        }
    }

    /**
     * Wires the encrypt view to the CDMA slot in encrypted mode, or to the 4G slot in CMCC mode.
     * With no slot, portrait rebuilds the top row and landscape hides and disables the search
     * button.
     */
    private void updateEncryptButton() {
        if (HapEncryptCallUtils.isAnyEncryptCallEnabledByPlatform()) {
            int subId = -1;
            if (HapEncryptCallUtils.isEncryptCallEnabled()) {
                if (HapEncryptCallUtils.isCdmaBySlot(0)) {
                    subId = 0;
                } else if (HapEncryptCallUtils.isCdmaBySlot(1)) {
                    subId = 1;
                }
            } else if (HapEncryptCallUtils.isCmccEncryptEnabled()) {
                subId = HwTelephonyManagerF.getDefault4GSlotId();
            }
            if (subId != -1 && mEncryptCallView != null) {
                DialerPresenter.DialButtonListener listener =
                        new DialerPresenter.DialButtonListener(mDialerView.mDialerPresenter, subId,true);
                EncryptCallDialpadFragmentHelper.initEncryptCallView(mEncryptCallView,
                        listener, mSearchButton, mIsLandscape);
                // The view's shown state is refreshed only when there are digits. With none, the
                // init call alone sets it up.
                if (!mDialerView.isDigitsEmpty()) {
                    EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(mTableRow0,
                            mEncryptCallView, mSearchButton, mLineHorizontalTopTable0, mIsLandscape);
                    mDialerContainer.changeDialerDigitsHeight();
                }
            } else {
                if (!mIsLandscape) {
                    EncryptCallDialpadFragmentHelper
                            .updateEncryptButtonAccordingToTableRow0Items(mTableRow0,
                                    mEncryptCallView, mLineHorizontalTopTable0);
                } else if (mSearchButton != null) {
                    mSearchButton.setVisibility(View.INVISIBLE);
                    mSearchButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Show or hide the dial button wrapper; when shown, its width is a share of the screen width.
     */
    private void renderDialButtonWrapper(int visibility) {
        if (this.mDialButtonWrapper != null) {
            // 8 is View.GONE, which only hides the wrapper. Any other value also resizes it before
            // applying that visibility.
            if ( 8 == visibility) {
                this.mDialButtonWrapper.setVisibility(visibility);
            }else {
                ViewGroup.LayoutParams lp = this.mDialButtonWrapper.getLayoutParams();
                int containerWidth = this.mContext.getResources().getDisplayMetrics()
                    .widthPixels;
                if (this.mIsLandscape) {
                    // Example: landscape on a display 2400 px wide gives a width of 400 px.
                    lp.width = containerWidth / 6;
                }else {
                    int paddingLeft = DialpadDimenUtil.getRealDimenPixelSize(
                        this.mContext, this.mIsUnfoldState ? R.dimen
                            .dialpad_horizontal_padding_foldable : R.dimen
                            .dialpad_table_row_padding_start);
                    int paddingRight = DialpadDimenUtil.getRealDimenPixelSize(
                        this.mContext, this.mIsUnfoldState ? R.dimen
                            .dialpad_horizontal_padding_foldable : R.dimen
                            .dialpad_table_row_padding_end);
                    // Example: 1080 px wide with 48 px padding on each side gives (1080 - 48 - 48)
                    // / 3 = 328 px, one third of a dialpad row.
                    lp.width = (containerWidth - paddingLeft - paddingRight) / 3;
                }
                this.mDialButtonWrapper.setLayoutParams(lp);
                this.mDialButtonWrapper.setVisibility(visibility);
            }
        }
    }

    /**
     * Cmcc encrypt enabled oberver
     */
    private class CmccEncryptEnabledObserver extends ContentObserver
    {
        /**
         * Reacts to the CMCC encrypt version setting. The cached encrypt configuration is reloaded
         * before the buttons are refreshed with a fresh SIM query.
         */
        CmccEncryptEnabledObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Guards against changes that arrive before init has set the dialer view, which would
            // otherwise reach its digits in updateButtonStates.
            if (mDialerView != null) {
                HapEncryptCallUtils.updateCmccEncryptCallCfgOfSetting(mContext);
                updateButtonStates(true, false);
            } else {
                HwLog.e("DialButtonView", false, "mDialerView is null in CmccEncryptEnabledObserver.onChange");
            }
        }
    }

    /**
     * Airplane mode changes which SIMs count as usable, so the update re-queries SIM state; the
     * card names are not reloaded.
     */
    private class AirPlanModeObserver extends ContentObserver {

        AirPlanModeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mDialerView != null) {
                updateButtonStates(true, false);
            } else {
                HwLog.e("DialButtonView", "mDialerView is null in AirPlanModeObserver.onChange");
            }
        }
    }

    /**
     * Holds its host weakly so a pending delayed message does not keep the view alive. Messages
     * are dropped when the host is gone or the fragment reports an invalid state.
     */
    private final static class DelayedUpdateModeHandler extends Handler {
        private WeakReference<DialerButtonView> mWeakRef;

        private DelayedUpdateModeHandler(DialerButtonView view) {
            mWeakRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            DialerButtonView host = mWeakRef.get();
            if (host != null && !host.mFragmentStateCallBack.isFragmentStateInvalid()) {
                switch (msg.what) {
                    case UPDATE_ENCRYPTBTN_STATE_MSG:
                        host.afterTextChangedDelay();
                        break;
                    case UPDATE_SINGLEBTN_STATE_MSG:
                        HwLog.i("DialButtonView", "update single card dialpad bin mode message -> updateSingleCardButton");
                        host.updateSingleCardButton();
                        break;
                    default:
                        break;
                }
            } else {
                HwLog.w("DialButtonView", "dialpad is not show now, do not update");
            }
        }
    }

    /**
     * Reload the sim card names when they change in the settings.
     */
    public class CardNameObserver extends ContentObserver {
        /**
         * Registered only on multi-SIM phones, for both card id settings.
         */
        public CardNameObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            HwLog.i("DialButtonView", "mCardNameObserver");
            // Only reloads the names and icon choices. The buttons show them on the next
            // updateButtonStates.
            getSettingsSimName();
        }
    }

    /**
     * A tap on the switcher dials through the displayed card, because child index 0 holds SIM one
     * and index 1 holds SIM two.
     */
    private class SwitcherClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mViewSwitcher != null) {
                int slot = mViewSwitcher.getDisplayedChild();
                mDialerView.callDialButtonPressed(slot);
            }
        }
    }

    /**
     * A swipe counts only after a long press. The ACTION_UP offset must exceed half the first
     * child's width. Example: width 300 gives 150; down at 400 and up at 200 moves 200 left, so
     * the next card shows and the default card flips.
     */
    private class SwitcherTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean isReport = false;
            if (mViewSwitcher != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isLongPress) {
                            isLongPress = false;
                            mViewSwitcher.setPressed(false);
                            int currentSimCard = mViewSwitcher.getDisplayedChild();
                            // Half the first child's width is the threshold. Both children share
                            // one LayoutParams object, so either child gives the same width.
                            int moveDistance = mDialButtonSwitcher1.getLayoutParams().width / 2;
                            if (sDownX - event.getX() > moveDistance) {
                                mViewSwitcher.setInAnimation(mAnimations[2]);
                                mViewSwitcher.setOutAnimation(mAnimations[1]);
                                mViewSwitcher.showNext();
                                // The new default is written as the opposite of the card shown
                                // before the swipe, so both directions flip between 0 and 1.
                                SimFactoryManager.setDefaultSimcard(mContext,
                                        currentSimCard == 0 ? 1 : 0);
                                isReport = true;
                            } else if (moveDistance < event.getX() - sDownX) {
                                mViewSwitcher.setInAnimation(mAnimations[0]);
                                mViewSwitcher.setOutAnimation(mAnimations[3]);
                                mViewSwitcher.showPrevious();
                                SimFactoryManager.setDefaultSimcard(mContext,
                                        currentSimCard == 0 ? 1 : 0);
                                isReport = true;
                            } else {
                                HwLog.i("DialButtonView", "This message should not be reached!");
                            }
                            if (HapEncryptCallUtils.isAnyEncryptCallEnabledByPlatform()
                                    && !mDialerView.isDigitsEmpty()) {
                                EncryptCallDialpadFragmentHelper.updateEncryptCallViewStatus(
                                        mTableRow0, mEncryptCallView, mSearchButton,
                                        mLineHorizontalTopTable0, mIsLandscape);
                                mDialerContainer.changeDialerDigitsHeight();
                            }
                            // Runs after the default card changes so video calling follows the new
                            // card.
                            updateVideoCallWithExtremeSimplicityMode();
                            if (isReport) {
                                // The event is reported only when the swipe switched cards; a
                                // short drag still consumes ACTION_UP.
                                StatisticalHelper.report(5049);
                                HwLog.i("DialButtonView", "EventID : 5049");
                            }
                            // Returning true consumes ACTION_UP, so a long press ending in a drag
                            // does not also count as a tap that dials.
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Marks the long press for the touch listener and vibrates for 35 milliseconds. Returning
     * false leaves the long-press event unconsumed.
     */
    private class SwitcherLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            isLongPress = true;
            Vibrator vibrator = (Vibrator) mContext.getApplicationContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(35L);
            }
            return false;
        }
    }

    /**
     * Runs recommendation results and the resume refresh on the constructing thread. The host is
     * held weakly so a late lookup reply does nothing once the view is gone.
     */
    private final static class DialerButtonHandler extends Handler {
        private WeakReference<DialerButtonView> mWeakRef;

        private DialerButtonHandler(DialerButtonView dialerButtonView) {
            mWeakRef = new WeakReference<>(dialerButtonView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerButtonView host = mWeakRef.get();
            if (host == null) {
                HwLog.i("DialerButtonHandler",
                        "Skipping DialerButtonHandler#handleMessage due to host is NULL.");
                return;
            }
            switch (msg.what) {
                case UPDATE_RECOMMENDED_CARD_MSG:
                    int slotId = msg.arg1;
                    // Slot 0 or 1 gives that card's button the rectangle background and records it
                    // for saved state. Any other value clears both highlights and the pending
                    // flag.
                    switch (slotId) {
                        case 0:
                            host.mCardNameDial2.setBackgroundResource(R.drawable.rectangle);
                            host.isSimOneRecommended = true;
                            host.needUpdateRecommendedButtonState = true;
                            break;
                        case 1:
                            host.mCardNameDial3.setBackgroundResource(R.drawable.rectangle);
                            host.isSimTwoRecommended = true;
                            host.needUpdateRecommendedButtonState = true;
                            break;
                        default:
                            host.mCardNameDial2.setBackgroundResource(R.drawable.btn_call);
                            host.mCardNameDial3.setBackgroundResource(R.drawable.btn_call);
                            host.isSimOneRecommended = false;
                            host.isSimTwoRecommended = false;
                            host.needUpdateRecommendedButtonState = false;
                            break;
                    }
                    break;
                case UPDATE_DIALPAD_BUTTON_MSG:
                    // Posted from onResume on single-SIM phones. It re-syncs the dial button's
                    // enabled state with the current digits.
                    host.updateDialAndDeleteButtonEnabledState(!host.mDialerView.isDigitsEmpty());
                    break;
                default:
                    HwLog.w("DialerButtonHandler", "there is no matching event");
                    break;
            }
        }
    }
}
