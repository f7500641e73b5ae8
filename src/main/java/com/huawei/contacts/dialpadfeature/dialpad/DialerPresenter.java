/*
 * Turns dial-pad input into calls. Button clicks, key events and long presses become outgoing
 * call, speed-dial and voicemail intents, with DialerView as the screen and DialerModel as the
 * data source. setDialerView and setDialerModel must run before onResume and the dial paths,
 * because those use both fields without null checks. Digit dials flow through dialButtonPressed,
 * prepareAndCall and makeCall. Speed dial flows through checkForSpeedDialAndInitiateCall and
 * callSpeedDialNumber, sometimes via a background query task. Voicemail starts from a long press
 * on 1 that is posted to a main-thread handler. Number location lookups run on a separate
 * HandlerThread and are posted back to that handler for display.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.cfg.ContactsCfgUtils;
import com.huawei.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.huawei.contacts.dialpadfeature.dialpad.facade.GlobalDialogHolder;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hap.dialer.PhoneAccountUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.hwsdk.MSimSmsManagerF;
import com.android.contacts.hwsdk.NoExtAPIExceptionF;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil;
import com.huawei.contacts.standardlib.util.CloseUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.android.contacts.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.android.contacts.GeoUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentHelper;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.android.contacts.util.PhoneNumberFormatter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SpeedDialerFragment;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

/**
 * dialpad触控操作、与其他模块交互能力<br>
 *
 */
public class DialerPresenter implements DialerModel.IOnDialerModelUpdateListener {
    /**
     * True when the system region property equals "CN", ignoring case; the empty default makes it
     * false when the property is absent. Here it gates the fallback geocoding lookup in the
     * location handler.
     */
    public final static boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));
    private static final String TAG = "DialerPresenter";
    /**
     * pref_digits_filled_by_intent.数字是否由intent填充的标记
     */
    protected boolean mDigitsFilledByIntent;
    /**
     * Handler on the background "DialpadNumberLocation" thread. It stays null until
     * createNumberLocationHdlr runs with geocoding enabled, and becomes null again after
     * quitNumberLocationHdlr.
     */
    private Handler mUpdate;
    //用于拨号时防误触
    private long mLastDialTime = 0;
    /**
     * The fragment's activity, captured once in the constructor; it is null if the fragment was
     * not attached at that time.
     */
    private Context mContext = null;
    private DialerView mDialerView = null;
    /**
     * 拨号键盘模块Model
     */
    private DialerModel mDialerModel = null;
    /**
     * Evaluated once when the presenter is created and never refreshed, so SIM-count decisions use
     * the value from construction time.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    private Fragment mFragment = null;
    /**
     * A DialerPresenterHandler built with the no-argument Handler constructor, so it runs on the
     * looper of the thread that constructs the presenter. It receives location results and
     * long-press-1 requests.
     */
    private Handler mHandler = null;
    /**
     * cota合作伙伴定制化DialpadFragment
     */
    private HwCustDialpadFragment mCustDialpadFragment = null;
    /**
     * Set by createNumberLocationHdlr. It stays false when no view was attached or the geocode
     * feature is off, which turns updateNumberLocation into a no-op.
     */
    private boolean mIsGeoLocationDispEnabled;
    /**
     * Host callback, asked whether the fragment is still valid or added before UI updates and
     * dialogs, and told to cancel animations and search before a call.
     */
    private IDialerCallBack mFragmentStateCallBack = null;
    /**
     * The toast shown when a call is blocked because a call is already in progress on the car
     * screen. It is passed back to HiCarUtils.showNewToast on the next blocked attempt and cleared
     * once a call is actually placed.
     */
    private Toast mInCallToastForHiCar = null;
    /**
     * Three prebuilt listeners, one per dial button: slot 0, slot 1, and slot -1 with the SIP
     * flag. None of them sets the encrypt flag. getDialButtonClickListener and onResume hand out
     * these same instances.
     */
    private DialButtonListener mDialButton1ClickListener = new DialButtonListener(this, 0, false);
    private DialButtonListener mDialButton2ClickListener = new DialButtonListener(this, 1, false);
    private DialButtonListener mDialButtonSipClickListener = new DialButtonListener(this, -1, false, true);
    /**
     * Set to true once an ACTION_DIAL intent fills the digits, and never reset in this class.
     * While it is true, isCallIntercepted skips the customization intercept.
     */
    private boolean mIsFillDataFromIntentIsActive = false;
    /**
     * The most recent "speed dial not assigned" dialog. It is dismissed before a new one is built
     * and again in onDestory, so at most one is showing.
     */
    private AlertDialog mSpeedDialNumberDialog;
    /**
     * Passed to RoamingDialPadDirectlyManager.getRoamingDialNumber as the receiver of a roaming
     * number picked later. A non-empty number goes through the normal speed-dial call path; an
     * empty one is only logged.
     */
    RoamingDialPadDirectlyDataListener mSpeedDirectlyDataListener =
            number -> {
                if (TextUtils.isEmpty(number)) {
                    HwLog.w(TAG, "SpeedDirectlyDataListener selectedDirectlyData number is empty ! "
                            + number);
                } else {
                    callSpeedDialNumber(number);
                }
            };
    private ShowErrorDiallogUtils mShowErrorDiallogUtils;
    /**
     * SIM chooser dialog for voicemail. It is kept so onPause can dismiss it on multi-SIM devices.
     */
    private android.app.AlertDialog mVoiceMailDialog = null;
    /**
     * Set through setCallBack. onDialerStateChange(int) null-checks it, but the other forwarding
     * methods call it directly, so setCallBack must come first.
     */
    private CallBack mCallBack = null;
    /**
     * Computed once in the constructor; when true, showNoSpeedDialNumberAssignedPopUp returns
     * without showing anything.
     */
    private boolean mIsWifiOnlyTablet;

    /**
     * Captures the fragment and its activity and builds the handler and error-dialog helper. The
     * view and model are attached later through setDialerView and setDialerModel.
     */
    public DialerPresenter(Fragment fragment, IDialerCallBack dialerCallBack) {
        mFragment = fragment;
        mContext = mFragment.getActivity();
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mContext);
        mHandler = new DialerPresenterHandler(this);
        mShowErrorDiallogUtils = new ShowErrorDiallogUtils(mFragment);
        mFragmentStateCallBack = dialerCallBack;
    }

    /**
     * 设置setCustDialpadFragment
     *
     * @param custDialpadFragment setCustDialpadFragment
     */
    protected void setCustDialpadFragment(HwCustDialpadFragment custDialpadFragment) {
        mCustDialpadFragment = custDialpadFragment;
    }

    /**
     * initFormInstanceState
     *
     * @param savedState savedState
     */
    public void initFormInstanceState(Bundle savedState) {
        // Restores the "digits came from an intent" flag, with false as the default. The model
        // restores its own state only if it is already attached, so setDialerModel must precede
        // this call for model state to come back.
        mDigitsFilledByIntent = SafetyBundleHelper.getSafeBoolean(savedState, "pref_digits_filled_by_intent", false);
        if (mDialerModel != null) {
            mDialerModel.initFormInstanceState(savedState);
        }
    }

    /**
     * onSaveInstanceState
     *
     * @param outState outState
     */
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when outState is null. Otherwise the flag, the view state and the model
        // state all go into the same bundle, and initFormInstanceState reads the flag and model
        // state back.
        if (outState != null) {
            outState.putBoolean("pref_digits_filled_by_intent", mDigitsFilledByIntent);
            if (null != mDialerView) {
                mDialerView.onSaveInstanceState(outState);
            }
            if (mDialerModel != null) {
                mDialerModel.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * 设置setDialerView
     *
     * @param dialerView dialerView
     */
    public void setDialerView(DialerView dialerView) {
        // The view gets a back reference to this presenter. createNumberLocationHdlr is guarded by
        // the mUpdate check, so attaching a view again does not start a second location thread.
        mDialerView = dialerView;
        mDialerView.setPresenter(this);
        createNumberLocationHdlr();
    }

    /**
     * 设置setDialerModel
     *
     * @param dialerModel dialerModel
     */
    public void setDialerModel(DialerModel dialerModel) {
        mDialerModel = dialerModel;
        mDialerModel.setOnDialerModelUpdateListener(this);
    }

    /**
     * setCustomMethod
     */
    public void setCustomMethod() {
        // Refreshes the predefined speed-dial cache that getSpeedDialPredefinedNumber later draws
        // from.
        EmuiFeatureManager.updateSpeedDialPredefinedCache(mContext);
    }

    /**
     * getDialButtonClickListener
     *
     * @param slotId slotId
     * @return DialButtonListener
     */
    public DialButtonListener getDialButtonClickListener(int slotId) {
        // Returns the cached listener for slot 0, 1 or -1 (SIP), creating it if the field has
        // become null. Any other slot id returns null.
        switch (slotId) {
            case 0:
                if (mDialButton1ClickListener == null) {
                    mDialButton1ClickListener = new DialButtonListener(this, 0, false);
                }
                return mDialButton1ClickListener;
            case 1:
                if (mDialButton2ClickListener == null) {
                    mDialButton2ClickListener = new DialButtonListener(this, 1, false);
                }
                return mDialButton2ClickListener;
            case -1:
                if (mDialButtonSipClickListener == null) {
                    mDialButtonSipClickListener = new DialButtonListener(this, -1, false, true);
                }
                return mDialButtonSipClickListener;
            default:
                return null;
        }
    }

    /**
     * onResume
     */
    public void onResume() {
        // Re-registers the three dial listeners and asks the model to reload the last outgoing
        // call. An empty-digit press in dialButtonPressed offers that call for redial.
        mDialerView.setOnDialButtonClickListener(mDialButton1ClickListener, mDialButton2ClickListener,
                mDialButtonSipClickListener);
        mDialerModel.queryLastOutgoingCall();
        mDialerView.onResume();
        // Clears the throttle so a press right after resuming is accepted.
        mLastDialTime = 0;
    }

    /**
     * onPause
     */
    public void onPause() {
        mDialerView.onPause();
        // Only multi-SIM devices show the voicemail SIM chooser, so only they need it dismissed
        // when pausing.
        if (mIsPhoneMultiSim) {
            dismissDialog(mVoiceMailDialog);
        }
    }

    /**
     * onStart
     */
    public void onStart() {
        if (mDialerView != null) {
            mDialerView.onStart();
        }
    }

    /**
     * onStop
     */
    public void onStop() {
        mDialerView.onStop();
    }

    /**
     * onDestory
     */
    public void onDestory() {
        // Stops the location thread before the view is destroyed, so no geocoding result is
        // delivered to a torn-down view. It also closes the encrypt-call dialog and the speed-dial
        // dialog.
        quitNumberLocationHdlr();
        mDialerView.onDestroy();
        HapEncryptCallUtils.dismissDialogWithResetFailType();
        dismissDialog(mSpeedDialNumberDialog);
    }

    /**
     * Dismisses only a non-null dialog that is currently showing; otherwise it does nothing.
     */
    private void dismissDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * last号码发生变化时，更新拨号键盘按钮状态
     *
     * @param isLastNumberDialed 上次通话记录最后一条通话号码，UI刷新相关
     */
    @Override
    public void onLastNumberDialedChanged(boolean isLastNumberDialed) {
        // Ignores model updates once the host reports the fragment state as invalid, so the view
        // is not touched after that point.
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        mDialerView.updateButtonStatesWhenLastNumberDialedChanged(isLastNumberDialed);
    }

    /**
     * Builds the call intent and falls back from SIP when no outgoing SIP account is selected. In
     * that case, only SIM 2 enabled gives slot 1, and every other combination gives slot 0.
     * Example: useSip true, no account, SIM1 off and SIM2 on gives slot 1 with useSip false. When
     * SIP stays in use, the slot is forced to -1 and the account handle is passed along; otherwise
     * the handle is null.
     */
    private Intent getCallIntentWithSipAccount(String number, int slotId, boolean useSip) {
        android.telecom.PhoneAccountHandle phoneAccountHandle = useSip ? PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) : null;
        if (useSip && null == phoneAccountHandle) {
            boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
            boolean isSim2Enable = CommonUtilMethods.getSecondSimEnabled(mContext);
            slotId = (isSim2Enable && !isSim1Enable) ? 1 : 0;
            useSip = false;
        }
        slotId = useSip ? -1 : slotId;
        return CallUtil.getCallIntent(mContext, number, slotId, useSip, phoneAccountHandle);
    }

    /**
     * Processing dial event.
     *
     * @param slotId The slot id.
     */
    public void dialButtonPressed(int slotId, boolean isFromEncryptCall, boolean isFromSipAccount) {
        // The labeled block lets each early exit use "break number" to skip the remaining steps.
        // Those exits are the empty-digit handling, OTASP processing, and the throttle.
        number:
        {
            HwLog.i(TAG, "DialerPresenter#dialButtonPressed");
            // The view is notified first, even when the press ends up placing no call.
            mDialerView.onDialButtonPressed();
            //no input anything
            if (mDialerView.isDigitsEmpty()) {
                // With no digits, a CDMA slot that is off-hook gets a flash intent sent into the
                // current call. Otherwise, if a last-dialed number exists, it is only copied into
                // the digits, so a second press is needed to call it.
                if (phoneIsCdma(slotId) && SimFactoryManager.phoneIsOffhook(mContext, slotId)) {
                    //如果当前存在通话，则进行Flash操作
                    makeCall(mContext, newFlashIntent());
                    DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                            R.integer.VALUE_DIAL_TYPE_DIALPAD));
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "dialButtonPressed DigitsEmpty");
                    }
                } else if (mDialerModel.hasLastNumberDialed()) {//如果有通话记录
                    boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
                    boolean isSim2Enable = CommonUtilMethods.getSecondSimEnabled(mContext);
                    String lastNumber = mDialerModel.getLastNumberDialed();
                    // The view is asked to recommend a card only on dual-SIM devices with both
                    // SIMs enabled.
                    if (mIsPhoneMultiSim && isSim1Enable && isSim2Enable) {
                        mDialerView.updateRecommendedCard(lastNumber);
                    }
                    mDialerView.setDigitsText(lastNumber, -1);
                    break number;
                }
                break number;
            }
            String digits = mDialerView.getDigitsText();
            //Cota的合作伙伴自定义紧急号码
            if (mCustDialpadFragment != null) {
                // The customization can rewrite the digits into another emergency form for this
                // slot; all later checks and the call use the rewritten string.
                digits = mCustDialpadFragment.changeToTwEmergencyNum(digits, slotId);
            }
            // A true result means the view consumed the digits as an OTASP dial, so no normal call
            // follows.
            if (mDialerView.processOtaspdial(digits)) {
                break number;
            }
            //防误触
            if (SystemClock.uptimeMillis() - mLastDialTime < 1000 && !HiCarUtils.isHiCarCastMode()) {
                HwLog.i(TAG, false, "dial too fast.");
                isCallIntercepted(digits);
                break number;
            }
            // Recorded before the intercept check, so an intercepted number also restarts the
            // throttle window.
            mLastDialTime = SystemClock.uptimeMillis();
            if (!isCallIntercepted(digits)) {
                prepareAndCall(slotId, isFromEncryptCall, isFromSipAccount, digits);
            }
        }
    }

    /**
     * Returns true only when a customization exists, supports interception, the digits did not
     * come from a dial intent, and getCallInterceptIntent accepts the number. On true, the digits
     * and the digit header are cleared.
     */
    private boolean isCallIntercepted(String number) {
        boolean result = false;
        if (mCustDialpadFragment != null && mCustDialpadFragment.isSupportCallIntercept() && !mIsFillDataFromIntentIsActive) {
            result = mCustDialpadFragment.getCallInterceptIntent(number);
            if (result) {
                mDialerView.clearDigitsText();
                mDialerView.showDigistHeader(false, false);
                HwLog.i(TAG, "call intercepted.");
            }
        }
        return result;
    }

    /**
     * Fixed order of steps: adjust the slot for emergencies, build the intent, report the SIM,
     * stamp the SIM id, cancel animation and search, check the encrypt-call gate, then place the
     * call unless the customization takes it.
     */
    private void prepareAndCall(int slotId, boolean isFromEncryptCall, boolean isFromSipAccount, String digits) {
        // May replace the caller's slot with the emergency slot picked by
        // getSlotIfIsEmergencyNumber.
        slotId = getSlotIfIsEmergencyNumber(isFromSipAccount, digits, slotId);
        Intent intent = getCallIntentWithSipAccount(digits, slotId, isFromSipAccount);
        DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                R.string.KEY_DIAL_USE_SIM), slotId, mContext);
        HwLog.i(TAG, "CALLOUT from dialButtonPress. slotId: " + slotId
                + "; fromEncryptCall: " + isFromEncryptCall);
        try {
            // If the extension API throws NoExtAPIExceptionF, the slot's subscription id is put
            // into the "subscription" extra instead.
            MSimSmsManagerF.setSimIdToIntent(intent, slotId);
        } catch (NoExtAPIExceptionF e) {
            intent.putExtra("subscription",
                    SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, slotId));
            HwLog.e(TAG, false, "Exception in calling in setSimIdToIntent dialButtonPressed. %{public}s",
                    e.getClass().getName());
        }
        // Runs before the encrypt check, so animation and search are cancelled even when an
        // encrypted dial is then aborted.
        mFragmentStateCallBack.performCancelAniAndSearchTask();
        // An encrypted dial stops here when the encrypt feature is enabled and
        // isEncryptCallDialFail reports a failure; no intent is sent.
        if (isFromEncryptCall && HapEncryptCallUtils.isCmccEncryptEnabled(mContext) && HapEncryptCallUtils.isEncryptCallDialFail(mContext, false)) {
            return;
        }
        if (isFromEncryptCall) {
            HapEncryptCallUtils.buildEncryptIntent(intent);
        }

        // If checkAndInitCall returns true, the customization handled the number itself, so this
        // code skips the call, the usage report and the clear-on-stop setting.
        if (mCustDialpadFragment == null || !mCustDialpadFragment.checkAndInitCall(mContext, digits)) {
            makeCall(mContext, intent);
            DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                    R.integer.VALUE_DIAL_TYPE_DIALPAD));
            HwLog.i(TAG, "dialButtonPressed DIAL_TYPE_DIALPAD");
            // Marks the digits to be cleared when the fragment stops after a successful call.
            mDialerView.setClearDigitsOnStop(true);
            if (EmuiFeatureManager.isVilteServerEnable()) {
                // When the VILTE server flag is on, the view also requests UCE capability after
                // the dial.
                mDialerView.requestUceCapabilityWithDiaButton();
            }
        }
    }

    /**
     * True when Wi-Fi calling is available on either slot 0 or slot 1.
     */
    private boolean isWifiCallingAvailable() {
        return HwTelephonyManagerF.isWifiCallingAvailable(0)
                || HwTelephonyManagerF.isWifiCallingAvailable(1);
    }

    /**
     * Overrides the slot only when airplane mode is on or no SIM is enabled for a non-SIP call,
     * and Wi-Fi calling is unavailable. Then getEmergencyNumberSimSlot picks the slot. A result of
     * -1 keeps the caller's slot. Example: airplane on, no Wi-Fi calling, caller slot 1: a helper
     * result of 0 dials on slot 0, and a result of -1 dials on slot 1.
     */
    private int getSlotIfIsEmergencyNumber(boolean isFromSipAccount, String digits, int slotId) {
        boolean isSim1Enable = SimFactoryManager.isSIM1CardPresent(mContext) && SimFactoryManager.isSimEnabled(mContext, 0);
        boolean isSim2Enable = SimFactoryManager.isSIM2CardPresent(mContext) && SimFactoryManager.isSimEnabled(mContext, 1);
        boolean isNoSimEnabled = !isFromSipAccount && !isSim1Enable && !isSim2Enable;
        int calculatedSlotId = -1;
        if ((CommonUtilMethods.isAirplaneModeOn(mContext) || isNoSimEnabled) && !isWifiCallingAvailable()) {
            //airplane is on or no sim on status.Check if number is emergency then directly use the callIntent for call
            calculatedSlotId = SimStateUtils.getEmergencyNumberSimSlot(mContext, digits, mIsPhoneMultiSim);
        }
        calculatedSlotId = calculatedSlotId == -1 ? slotId : calculatedSlotId;
        return calculatedSlotId;
    }

    private boolean phoneIsCdma(int slotId) {
        return SimFactoryManager.isCdma(mContext, slotId);
    }

    /**
     * A call intent with an empty number plus the SEND_EMPTY_FLASH extra, used to send a flash on
     * an active CDMA call.
     */
    private Intent newFlashIntent() {
        Intent intent = CallUtil.getCallIntent(mContext, "");
        intent.putExtra("com.android.phone.extra.SEND_EMPTY_FLASH", true);
        return intent;
    }

    /**
     * ENTER dials on slot 0 from any view. Other keys are handled only on the car screen, on the
     * digits field, and for ACTION_DOWN. LEFT moves focus to the contact tab, or upward if that
     * tab is missing. RIGHT moves focus downward. CENTER dials. Returns true only when a dial
     * started or focus actually moved.
     */
    boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        if (view == null) {
            return result;
        }
        View mFocusElement;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                dialButtonPressed(0, false,false);
                result = true;
                break;
            default:
                if (HiCarUtils.isInHiCarScreen(mContext) && view.getId() == R.id.digits
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mFocusElement = null;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            mFocusElement = mFragment.getActivity().findViewById(R.id.hicontacts_tab_contact);
                            if (mFocusElement == null) {
                                mFocusElement = view.focusSearch(View.FOCUS_UP);
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mFocusElement = view.focusSearch(View.FOCUS_DOWN);
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            dialButtonPressed(0, false, false);
                            return true;
                        default:
                            mFocusElement = null;
                            break;
                    }
                    if (mFocusElement != null) {
                        mFocusElement.requestFocus();
                        result = true;
                    }
                } else {
                    HwLog.d(TAG, false, "onKey: do nothing");
                }
        }
        return result;
    }

    /**
     * Marks the long click as responded before any check, so every exit keeps it true except the
     * dialpad-fill case in callSpeedBothSimEnable. Guests get a toast. Airplane mode without Wi-Fi
     * calling shows an error dialog. A stored state with data id -1 dials its number directly; any
     * other id starts an async query. With no stored state, the predefined number is dialed or the
     * not-assigned popup is shown.
     */
    @SuppressWarnings("FallThrough")
    protected void checkForSpeedDialAndInitiateCall(final int key) {
        HwLog.i(TAG, "checkForSpeedDialAndInitiateCall invoke begin===");
        if (mContext == null) {
            HwLog.i(TAG, "checkForSpeedDialAndInitiateCall mContext is null");
            return;
        }
        mDialerView.setResponseLongClick(true);
        SpeedDialerFragment.DialPadState lDialPadState = mDialerModel.getSpeedDialData(key);
        if (MultiUsersUtils.isCurrentUserGuest()) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
            HwLog.i(TAG, "checkForSpeedDialAndInitiateCall current user is guest, so return");
            return;
        }
        if ((CommonUtilMethods.isAirplaneModeOn(mContext))
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showNotReadyForSpeedDialDialog();
            HwLog.i(TAG, "checkForSpeedDialAndInitiateCall isAirplaneModeOn and wifi calling not available, so return");
            return;
        }
        if (lDialPadState != null) {
            long dataIdFromSpeedDialPortal = lDialPadState.dataId;
            if (dataIdFromSpeedDialPortal == -1) {
                //data id is -1 is predefined state. So directly get the phone number from the same as
                //its available.
                callSpeedDialNumber(lDialPadState.contactNumber);
            } else {
                //Do a new query now to get the phone number
                new SpeedDialNumberQueryTask(key).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
            }
        } else {
            String phoneNumber = mDialerModel.getSpeedDialPredefinedNumber(key);
            if (phoneNumber != null) {
                callSpeedDialNumber(phoneNumber);
            } else {
                HwLog.i(TAG, "checkForSpeedDialAndInitiateCall showNoSpeedDialNumberAssignedPopUp2");
                showNoSpeedDialNumberAssignedPopUp2(key);
            }
        }
        HwLog.i(TAG, "checkForSpeedDialAndInitiateCall invoke end===");
    }

    /**
     * Empty numbers are logged and ignored. The number is parsed first, and the parsed form drives
     * every branch. VoIP numbers need the fragment to be added. A selected SIP account gets a
     * privileged tel call through it. Dual-SIM devices go to callSpeedDialNumberForDualSim. Single
     * SIM lets the customization take the call, otherwise dials directly and reports the
     * speed-dial portal.
     */
    private void callSpeedDialNumber(String numberToDial) {
        HwLog.i(TAG, "callSpeedDialNumber invoke begin===");
        if (TextUtils.isEmpty(numberToDial)) {
            HwLog.w(TAG, "callSpeedDialNumber number is empty ! " + numberToDial);
            return;
        }
        DialPadUsageReport.report(mContext.getResources().getInteger(R.integer.ID_DIAL_SPEED_CALL), mContext);
        numberToDial = PhoneNumberFormatter.parsePhoneNumber(numberToDial);
        // VoIP numbers bypass SIM and SIP selection entirely and need the fragment's manager. If
        // the fragment is not added, the call is dropped silently.
        if (CaasUtils.isVoipNumber(numberToDial)) {
            if (mFragment == null || !mFragment.isAdded()) {
                return;
            }
            CaasUtils.callVoipNumber(mContext, numberToDial, mFragment.getFragmentManager());
        } else {
            PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
            if (phoneAccountHandle != null) {
                Intent callIntent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                        Uri.fromParts("tel", numberToDial, null));
                CallUtil.makeSipCall(mContext,callIntent, phoneAccountHandle);
            } else {
                if (SimFactoryManager.isDualSim()) {
                    callSpeedDialNumberForDualSim(numberToDial);
                } else {
                    if (mCustDialpadFragment != null && mCustDialpadFragment.checkAndInitCall(mContext, numberToDial)) {
                        HwLog.i(TAG, "callSpeedDialNumber  mCustDialpadFragment.checkAndInitCall");
                        return;
                    }
                    Intent intent = CallUtil.getCallIntent(mContext,numberToDial);
                    makeCall(mContext, intent);
                    DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                            R.integer.VALUE_DIAL_TYPE_SPEED));
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "callSpeedDialNumber DIAL_TYPE_SPEED single sim");
                    }
                }
                HwLog.i(TAG, "callSpeedDialNumber invoke end===");
            }
        }
    }

    /**
     * Picks the slot from SIM enablement. Both enabled goes to callSpeedBothSimEnable. Only SIM1
     * dials slot 0, and only SIM2 dials slot 1. Neither enabled still dials slot 0. Each direct
     * dial reports the speed-dial portal and the slot used.
     */
    private void callSpeedDialNumberForDualSim(String number) {
        boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
        boolean isSim2Enable = CommonUtilMethods.getSecondSimEnabled(mContext);
        if (isSim1Enable && isSim2Enable) {
            callSpeedBothSimEnable(number);
        } else if (isSim1Enable && !isSim2Enable) {
            makeCall(mContext, CallUtil.getCallIntent(mContext,number, 0));
            DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                    R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), 0, mContext);
        } else if (!isSim1Enable && isSim2Enable) {
            makeCall(mContext, CallUtil.getCallIntent(mContext,number, 1));
            DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                    R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), 1, mContext);
        } else {
            makeCall(mContext, CallUtil.getCallIntent(mContext,number, 0));
            DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                    R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), 0, mContext);
        }
    }

    /**
     * A default SIM other than -1 is dialed directly. Without a default, a number matched by
     * isCustSdlEyNuber is only logged and not dialed. Otherwise the global
     * "hw_speeddial_from_slot1" setting forces slot 0. If that setting is false, the number is put
     * into the dial pad instead of being called.
     */
    private void callSpeedBothSimEnable(String number) {
        int defaultSim = SimFactoryManager.getDefaultSimcard(mContext);
        if (defaultSim != -1) {
            makeCall(mContext, CallUtil.getCallIntent(mContext,number, defaultSim));
            DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                    R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), defaultSim, mContext);
        } else {
            if (mCustDialpadFragment != null && mCustDialpadFragment.isCustSdlEyNuber(number)) {
                HwLog.e(TAG, false, "error case callSpeedDialNumberForDualSim");
            } else {
                boolean mSpeeddialFromSlot1 = false;
                if (mContext != null) {
                    // Read through the content resolver; it stays false when the context is null,
                    // which leads to the dial-pad fill branch.
                    mSpeeddialFromSlot1 = ContactsCfgUtils.getGlobalBoolean(mContext.getContentResolver(),
                            "hw_speeddial_from_slot1");
                }

                if (mSpeeddialFromSlot1) {
                    makeCall(mContext, CallUtil.getCallIntent(mContext, number, 0));
                    DialPadUsageReport.reportDialPortal(mContext, mContext.getResources().getInteger(
                            R.integer.VALUE_DIAL_TYPE_SPEED));
                    DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                            R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                            R.string.KEY_DIAL_USE_SIM), 0, mContext);
                } else {
                    // fillDigitsIfNecessary only fills the digits when the intent's action is DIAL
                    // or VIEW and its data has a tel scheme or a person/phone type. The long-click
                    // flag set at the start of checkForSpeedDialAndInitiateCall is then cleared.
                    Intent intent = ContactsUtils.getDialIntent(number);
                    fillDigitsIfNecessary(intent);
                    mDialerView.setResponseLongClick(false);
                }
            }
        }
    }

    private void showNoSpeedDialNumberAssignedPopUp2(int keyCode) {
        showNoSpeedDialNumberAssignedPopUp(keyCode);
    }

    /**
     * Shown only while the fragment is added, and never on a Wi-Fi-only tablet. The positive
     * button opens a contact picker for this key with request code 5. The dialog is registered
     * with the activity as its global dialog while showing and unregistered on dismiss.
     */
    private void showNoSpeedDialNumberAssignedPopUp(int key) {
        if (mFragmentStateCallBack.isFragmentAdded()) {
            if (mIsWifiOnlyTablet) {
                return;
            }
            DialPadUsageReport.report(mContext.getResources().getInteger(R.integer.ID_LONG_PRESS_SPEED_CALL), mContext);
            dismissDialog(mSpeedDialNumberDialog);
            mSpeedDialNumberDialog = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.speed_dial_not_assigned_title)
                    .setPositiveButton(R.string.speed_dial_assigned_button_text, (aDialogInterface, i) -> {
                        aDialogInterface.dismiss();
                        ArrayList<String> contactsAddedForSpeedDial = new
                                ArrayList<String>();
                        Collection<SpeedDialerFragment.DialPadState> dataValues = mDialerModel.getSpeedDialerValues();
                        for (SpeedDialerFragment.DialPadState eachData : dataValues) {
                            // Entries with data id -1 are predefined numbers with no contact data
                            // row, so they are left out of the exclusion list sent to the picker.
                            if (eachData.dataId != -1) {
                                contactsAddedForSpeedDial.add(String.valueOf(eachData.dataId));
                            }
                        }
                        Bundle extras = new Bundle();
                        // The pressed key travels in the extras under "key_speed_dial", alongside
                        // the list of data ids already assigned.
                        extras.putInt("key_speed_dial", key);
                        Intent intent = CommonUtilMethods.getContactSelectionIntentForSpeedDial(
                                mContext, contactsAddedForSpeedDial, extras);
                        ActivityStartHelper.startActivityForResult(mFragment, intent, 5);
                    })
                    .setNegativeButton(android.R.string.cancel, null).create();
            final Activity activity = mFragment.getActivity();
            if (activity instanceof GlobalDialogHolder) {
                ((GlobalDialogHolder) activity).setGlobalDialog(mSpeedDialNumberDialog);
            }
            mSpeedDialNumberDialog.setOnDismissListener(dialog -> {
                if (activity instanceof GlobalDialogHolder) {
                    ((GlobalDialogHolder) activity).setGlobalDialog(null);
                }
            });
            mSpeedDialNumberDialog.show();

            // Button colors are set after show() because AlertDialog.getButton returns null until
            // the dialog has been created.
            if (FeatureHubServiceKt.isCurrentAppMeeTime(mContext)) {
                mSpeedDialNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(mContext.getResources().
                                getColor(R.color.dialpad_meetime_basic_theme_color));
                mSpeedDialNumberDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(mContext.getResources().
                                getColor(R.color.dialpad_meetime_basic_theme_color));
            }

        }
    }

    /**
     * Posts message 261 to the main handler, so processLongclickOne runs later on that handler's
     * looper rather than inside the caller.
     */
    public void doLongClickNumberOne() {
        this.mHandler.sendEmptyMessage(261);
    }

    /**
     * Does nothing once the fragment is detached or when the current app is not Contacts. The
     * branches are tried in order: guest toast, multi-SIM check, missing card, airplane mode
     * without Wi-Fi calling, voicemail available, not-ready notice. Each handled branch marks the
     * long click as responded.
     */
    private void processLongclickOne() {
        if (!mFragment.isAdded()) {
            return;
        }
        if (FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
            if (MultiUsersUtils.isCurrentUserGuest() && mContext != null) {
                Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
                mDialerView.setResponseLongClick(true);
            } else if (mIsPhoneMultiSim) {
                checkVoiceMailAvailabilityAndCall();
                mDialerView.setResponseLongClick(true);
            } else if (!SimFactoryManager.hasIccCard(mContext, -1)) {
                mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
                mDialerView.setResponseLongClick(true);
            } else if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                    && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                    && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
                mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
                mDialerView.setResponseLongClick(true);
            } else if (CommonUtilMethods.isVoicemailAvailable(mContext, -1)) {
                callVoicemail(-1);
                mDialerView.setResponseLongClick(true);
            } else if (mContext != null) {
                showVoiceMailNotReady(mContext);
                mDialerView.setResponseLongClick(true);
            } else {
                HwLog.d(TAG, false, "processLongclickOne: do nothing");
            }
        }
    }

    /**
     * Dual-SIM voicemail decision. No card in either slot, or cards present but none enabled,
     * gives the SIM error. Airplane mode without Wi-Fi calling gives the airplane error. One
     * enabled SIM with voicemail is called. Both enabled defers to handleVoicemail. Example: SIM1
     * enabled without voicemail and SIM2 disabled gives the not-ready notice.
     */
    private void checkVoiceMailAvailabilityAndCall() {
        boolean isSim1CardPresent = SimFactoryManager.hasIccCard(mContext, 0);
        boolean isSim2CardPresent = SimFactoryManager.hasIccCard(mContext, 1);
        boolean isSim1Enable = isSim1CardPresent && SimFactoryManager.isSimEnabled(mContext, 0);
        boolean isSim2Enable = isSim2CardPresent && SimFactoryManager.isSimEnabled(mContext, 1);
        if (!isSim1CardPresent && !isSim2CardPresent) {
            mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
        } else if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
        } else if (!isSim1Enable && !isSim2Enable) {
            mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
        } else {
            HwLog.d(TAG, false, "checkVoiceMailAvailabilityAndCall: do nothing");
            boolean isSim1VmAvailable = CommonUtilMethods.isVoicemailAvailable(mContext, 0);
            boolean isSim2VmAvailable = CommonUtilMethods.isVoicemailAvailable(mContext, 1);
            if (isSim1Enable && !isSim2Enable && isSim1VmAvailable) {
                callVoicemail(0);
            } else if (!isSim1Enable && isSim2Enable && isSim2VmAvailable) {
                callVoicemail(1);
            } else if (isSim1Enable && isSim2Enable) {
                handleVoicemail(isSim1VmAvailable, isSim2VmAvailable);
            } else if (mContext != null) {
                showVoiceMailNotReady(mContext);
            } else {
                HwLog.d(TAG, false, "checkVoiceMailAvailabilityAndCall: do nothing");
            }
        }
    }

    /**
     * Uses the default SIM when its voicemail is available. With no default SIM (-1), it offers
     * the chooser dialog. A default SIM without voicemail gives the not-ready notice.
     */
    private void handleVoicemail(boolean isSim1VmAvailable, boolean isSim2VmAvailable) {
        int defaultSim = SimFactoryManager.getDefaultSimcard(mContext);
        if (defaultSim == 0 && isSim1VmAvailable) {
            callVoicemail(0);
        } else if (defaultSim == 1 && isSim2VmAvailable) {
            callVoicemail(1);
        } else if (defaultSim == -1) {
            showVoiceMailDialog();
        } else if (mContext != null) {
            showVoiceMailNotReady(mContext);
        } else {
            HwLog.d(TAG, false, "checkVoiceMailAvailabilityAndCall: do nothing");
        }
    }

    /**
     * The device owner gets the not-ready dialog; other users get a toast with the same title.
     */
    private void showVoiceMailNotReady(Context context) {
        if (MultiUsersUtils.isCurrentUserOwner()) {
            mShowErrorDiallogUtils.showVoiceMailNotReadyDialog();
        } else {
            Toast.makeText(context, R.string.dialog_voicemail_not_ready_title, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * showVoiceMailDialog
     */
    public void showVoiceMailDialog() {
        // The labels are added slot 0 first and then slot 1, so the clicked position "which" is
        // used directly as the slot id. Availability is checked again after the choice.
        final ArrayAdapter<String> simListAdapter = new ArrayAdapter<String>(mContext, R.layout.voicemail_dialoglist_card_item);

        String strSim1 = SimFactoryManager.getSimCardDisplayLabel(mContext, 0);
        String strSim2 = SimFactoryManager.getSimCardDisplayLabel(mContext, 1);
        simListAdapter.add(strSim1);
        simListAdapter.add(strSim2);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setAdapter(simListAdapter, (dialog, which) -> {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "Inside voice mail dialog on Click" + which);
            }
            dialog.dismiss();
            if (CommonUtilMethods.isVoicemailAvailable(mContext, which)) {
                callVoicemail(which);
            } else if (mContext != null) {
                showVoiceMailNotReady(mContext);
            } else {
                HwLog.d(TAG, false, "showVoiceMailDialog: do nothing");
            }
        });
        // Stored so onPause can dismiss it. The list view is styled after show(), once the
        // dialog's list exists.
        mVoiceMailDialog = builder.create();
        mVoiceMailDialog.show();
        mVoiceMailDialog.getListView().setDivider(mContext.getDrawable(R.drawable.list_divider));
        mVoiceMailDialog.getListView().setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        mVoiceMailDialog.getListView().setOverscrollHeader(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * callVoicemail
     *
     * @param slotId slotId
     */
    public void callVoicemail(int slotId) {
        // When isContactDialVmTip is true, a confirmation dialog runs first, and its OK button
        // performs the same start, report and digit clearing. Otherwise the voicemail call starts
        // at once.
        if (EmuiFeatureManager.isContactDialVmTip(mContext)) {
            showDialVoiceMailTipDialog(slotId);
        } else {
            ActivityStartHelper.startActivity(mContext, newVoicemailIntent(slotId),
                    "callVoicemail method activity not found!");
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), slotId, mContext);
            mDialerView.clearDigitsText();
            mDialerView.showDigistHeader(false, false);
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "callVoicemail the slotId is :" + slotId);
            }
        }
    }

    /**
     * showDialVoiceMailTipDialog
     *
     * @param slotId slotId
     */
    public void showDialVoiceMailTipDialog(final int slotId) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setMessage(mContext.getResources().getString(R.string.voicemail_status_action_call_server));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            ActivityStartHelper.startActivity(mContext, newVoicemailIntent(slotId),
                    "showDialVoiceMailTipDialog method activity not found!");
            DialPadUsageReport.sendReport(mContext.getResources().getInteger(
                    R.integer.ID_DIAL_USE_SIM), mContext.getResources().getString(
                    R.string.KEY_DIAL_USE_SIM), slotId, mContext);
            mDialerView.clearDigitsText();
            mDialerView.showDigistHeader(false, false);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dialVMDialog = builder.create();
        dialVMDialog.show();
    }

    /**
     * A privileged call on the "voicemail" scheme with an empty number, started with
     * FLAG_ACTIVITY_NEW_TASK. On multi-SIM devices the slot is stamped, falling back to "phone"
     * and "subscription" extras. A PSTN phone account handle is added when one exists for the
     * slot.
     */
    private Intent newVoicemailIntent(int slotId) {
        Intent voicemailIntent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                Uri.fromParts("voicemail", "", null));
        voicemailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIsPhoneMultiSim) {
            try {
                MSimSmsManagerF.setSimIdToIntent(voicemailIntent, slotId);
            } catch (NoExtAPIExceptionF exception) {
                voicemailIntent.putExtra("phone", slotId);
                voicemailIntent.putExtra("subscription",
                        SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, slotId));
            }
        }
        PhoneAccountHandle phoneAccountHandle =
                CallUtil.makePstnPhoneAccountHandleWithPrefix(mContext, false, slotId);
        if (phoneAccountHandle != null) {
            voicemailIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
        }
        return voicemailIntent;
    }

    /**
     * Quits the background looper so its thread can end. Nulling the field lets
     * createNumberLocationHdlr build a new thread later.
     */
    private void quitNumberLocationHdlr() {
        if (mUpdate != null) {
            mUpdate.getLooper().quit();
            mUpdate = null;
        }
    }

    /**
     * Does nothing when geocoding is disabled. Null or numbers under 3 characters clear the
     * location right away by sending an empty string to the main handler. Longer numbers cancel
     * any pending lookup and schedule a new one 500 ms later, so fast typing only looks up the
     * final number. Example: typing "1380" quickly runs one lookup, 500 ms after the "0".
     */
    public void updateNumberLocation(String number) {
        if (!mIsGeoLocationDispEnabled) {
            return;
        }
        if (number == null || number.length() < 3) {
            Message message = mUpdate.obtainMessage();
            message.what = 257;
            message.obj = "";
            mHandler.sendMessage(message);
        } else {
            if (mUpdate != null) {
                mUpdate.removeMessages(1);
                Message message = mUpdate.obtainMessage();
                message.what = 1;
                message.obj = number;
                mUpdate.sendMessageDelayed(message, 500);
            }
        }
    }

    /**
     * Forwards straight to mCallBack, so setCallBack must have been called.
     */
    void onDialPadStateChange(boolean backButtonOrShortKeyFlag) {
        mCallBack.onDialPadStateChange(backButtonOrShortKeyFlag);
    }

    /**
     * Runs once per presenter while mUpdate is non-null, and only when the geocode feature is on.
     * The background handler answers message 1 with a lookup and posts the result to mHandler as
     * message 257, which sets the location on the view. A null result fails the String check
     * there, so the label is left unchanged.
     */
    private void createNumberLocationHdlr() {
        if (mUpdate != null) {
            return;
        }
        mIsGeoLocationDispEnabled = PhoneCapabilityTester.isGeoCodeFeatureEnabled();
        if (!mIsGeoLocationDispEnabled) {
            return;
        }
        HandlerThread thread = new HandlerThread("DialpadNumberLocation");
        thread.start();
        mUpdate = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x1:
                        if (msg.obj instanceof String) {
                            String number = (String) msg.obj;
                            String location = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number, true);
                            // Fallback geocoding applies only in the CN region, when the first
                            // lookup returned nothing and the number starts with "86" followed by
                            // at least two digits.
                            if (TextUtils.isEmpty(location) && IS_CHINA_AREA
                                    && number != null && number.matches("^86\\d{2,3}\\d*$")) {
                                location = GeoUtil.getGeocodedLocationFor(mContext.getApplicationContext(), number);
                            }
                            Message messagetohandler = Message.obtain();
                            messagetohandler.what = 257;
                            messagetohandler.obj = location;
                            mHandler.sendMessage(messagetohandler);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Unlike the other forwarding methods, this overload tolerates a missing callback.
     */
    protected void onDialerStateChange(int whichState) {
        if (mCallBack != null) {
            mCallBack.onDialerStateChange(whichState);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public void onDigitsHeaderShow(boolean asyncResetCallLogListView) {
        mCallBack.onDigitsHeaderShow(asyncResetCallLogListView);
    }


    /**
     * doOnSimStateChange
     */
    public void doOnSimStateChange() {
        // Multi-SIM devices drop cached SIM names and refresh all dial buttons; single-SIM devices
        // refresh only the single card button.
        if (mIsPhoneMultiSim) {
            mDialerView.purgeSimName();
            mDialerView.updateButtonStates(true, false, true);
        } else {
            HwLog.i(TAG, "sim state changed, is not phone multi sim -> updateSingleCardButton");
            mDialerView.updateSingleCardButton();
        }
    }

    /**
     * onDialerStateChange
     *
     * @param asyncResetCallLogListView asyncResetCallLogListView
     */
    public void onDialerStateChange(boolean asyncResetCallLogListView) {
        mCallBack.onDialerStateChange(asyncResetCallLogListView);
    }

    /**
     * Returns true only when digits were actually filled. An intent already carrying
     * "filled_from_intent" is not applied again, so reusing it later does not overwrite edits. tel
     * URIs fill the scheme-specific part and keep the digits when the fragment stops.
     */
    protected boolean fillDigitsIfNecessary(Intent intent) {
        if (intent == null) {
            HwLog.e(TAG, false, "fillDigitsIfNecessary: context is null");
            return false;
        }
        // Only fill in the digits if the intent action is ACTION_DIAL or ACTION_VIEW.
        final String action = intent.getAction();
        if (!Intent.ACTION_DIAL.equals(action) && !Intent.ACTION_VIEW.equals(action)) {
            return false;
        }
        // Remember that the digits come from a DIAL intent.
        if (Intent.ACTION_DIAL.equals(action)) {
            mIsFillDataFromIntentIsActive = true;
        }
        Uri uri = intent.getData();
        boolean isPaused = IntentHelper.getBooleanExtra(intent,
                "filled_from_intent", false);
        if (uri != null && !isPaused) {
            // Only the tel scheme is taken straight from the URI; other URIs need a person or
            // phone MIME type and a query.
            if ("tel".equals(uri.getScheme())) {
                // Put the requested number into the input area
                String data = uri.getSchemeSpecificPart();
                // Remember it is filled via Intent.
                mDigitsFilledByIntent = true;
                mDialerView.setClearDigitsOnStop(false);
                setFormattedDigits(data, null);
                intent.putExtra("filled_from_intent", true);
                return true;
            }
            String type = intent.getType();
            if (mContext != null && ("vnd.android.cursor.item/person".equals(type)
                    || "vnd.android.cursor.item/phone".equals(type))) {
                // Query the phone number
                Cursor c = null;
                try {
                    // Reads the "number" and "number_key" columns of the first row. A null cursor,
                    // an empty cursor, or a database or permission error falls through to false,
                    // and the cursor is always closed in finally.
                    c = mContext.getContentResolver().query(
                            intent.getData(), new String[]
                                    {"number", "number_key"},
                            null, null, null);
                    if (c != null && c.moveToFirst()) {
                        // Remember it is filled via Intent.
                        mDigitsFilledByIntent = true;
                        setFormattedDigits(CursorHelperKt.getStringSafely(c, 0, ""),
                                CursorHelperKt.getStringSafely(c, 1, ""));
                        intent.putExtra("filled_from_intent", true);
                        return true;
                    }
                } catch (SQLiteException e) {
                    HwLog.e(TAG, false, "Read database exception");
                } catch (SecurityException e) {
                    HwLog.e(TAG, false, "No permission of reading database.");
                } finally {
                    CloseUtils.closeQuietly(c);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Splits the input with PhoneNumberUtils into the network portion and the post-dial portion,
     * formats the former, and appends the latter. Example: "12345,678" gives dial string "12345"
     * and post-dial ",678", so the digits become the formatted "12345" followed by ",678". An
     * empty network portion leaves the digits untouched.
     */
    private void setFormattedDigits(String data, String normalizedNumber) {
        String dialString = PhoneNumberUtils.extractNetworkPortion(data);
        final String postDial = PhoneNumberUtils.extractPostDialPortion(data);
        if (!TextUtils.isEmpty(dialString)) {
            if (mIsPhoneMultiSim) {
                boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
                boolean isSim2Enable = CommonUtilMethods.getSecondSimEnabled(mContext);
                // With both SIMs enabled, the recommended card is chosen from the unformatted dial
                // string.
                if (isSim1Enable && isSim2Enable) {
                    mDialerView.updateRecommendedCard(dialString);
                }
            }
            dialString = PhoneNumberFormatter.formatNumber(mContext, dialString);
            // Append the post-dial portion if it is not null
            if (TextUtils.isEmpty(postDial) || TextUtils.isEmpty(dialString)) {
                mDialerView.setDigitsState(dialString);
            } else {
                mDialerView.setDigitsState(dialString.concat(postDial));
            }
        }
    }

    /**
     * onCreate
     */
    public void onCreate() {
        mDialerView.onCreate();
    }

    private void makeCall(Context context, Intent intent) {
        // HiCar正在通话时不发起新呼叫，仅提示
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInHiCall(context)) {
            // No call is placed in this branch; only the returned toast is kept for the next
            // attempt.
            mInCallToastForHiCar = HiCarUtils.showNewToast(context, Optional.ofNullable(mInCallToastForHiCar),
                    R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG).orElse(null);
        } else {
            mInCallToastForHiCar = null;
            CallUtil.makeCall(context, intent);
        }
    }

    /**
     * Implemented by the host to receive dialer and dial-pad state changes and digit-header
     * visibility that the presenter forwards.
     */
    public interface CallBack {
        /**
         * onDialerStateChange
         *
         * @param whichState whichState
         */
        void onDialerStateChange(int whichState);

        /**
         * onDialerStateChange
         *
         * @param asyncResetCallLogListView asyncResetCallLogListView
         */
        void onDialerStateChange(boolean asyncResetCallLogListView);

        /**
         * onDialPadStateChange
         *
         * @param backButtonOrShortKeyFlag backButtonOrShortKeyFlag
         */
        void onDialPadStateChange(boolean backButtonOrShortKeyFlag);

        /**
         * onDigitsHeaderShow
         *
         * @param asyncResetCallLogListView asyncResetCallLogListView
         */
        void onDigitsHeaderShow(boolean asyncResetCallLogListView);
    }

    /**
     * Loads a contact-backed speed-dial number through the model on the thread-pool executor, then
     * decides on the main thread. A null result shows the not-assigned popup. When roaming without
     * a selected SIP account, the number is replaced by the value from
     * RoamingDialPadDirectlyManager. An empty number shows the popup; any other number is dialed.
     */
    private final class SpeedDialNumberQueryTask extends AsyncTask<Void, Void, DialerModel.RoamingData> {

        private int mKey;

        public SpeedDialNumberQueryTask(int aKey) {
            mKey = aKey;
        }

        @Override
        protected DialerModel.RoamingData doInBackground(Void... param) {
            // Runs on an executor thread; only the model's loader is called here, and the UI is
            // touched only in onPostExecute.
            return mDialerModel.loadSpeedDialNumber(mKey);
        }

        @Override
        protected void onPostExecute(DialerModel.RoamingData result) {
            if (result == null) {
                HwLog.w(TAG, "SpeedDialNumberQueryTask onPostExecute result == null!");
                showNoSpeedDialNumberAssignedPopUp(mKey);
            } else {
                boolean isRoamingState = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mContext);
                PhoneAccountHandle mPhoneAccountHandleSIP = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
                String number = result.getNumber();
                if (isRoamingState && mPhoneAccountHandleSIP == null) {//isRoaming
                    // Receives both the raw and normalized numbers plus
                    // mSpeedDirectlyDataListener, which dials a number delivered later through
                    // callSpeedDialNumber.
                    number = RoamingDialPadDirectlyManager.getRoamingDialNumber(mContext,
                            result.getNumber(), result.getNormalizedNumber(), mSpeedDirectlyDataListener);
                } else {
                    HwLog.i(TAG, "SpeedDialNumberQueryTask onPostExecute not isRoamingState");
                }
                if (!TextUtils.isEmpty(number)) {
                    callSpeedDialNumber(number);
                } else {
                    HwLog.w(TAG, "SpeedDialNumberQueryTask onPostExecute number is empty!" + number);
                    showNoSpeedDialNumberAssignedPopUp(mKey);
                }
                CallUtil.calloutLog(TAG, "speed dial.");
            }
        }
    }

    /**
     * Static handler holding the presenter through a WeakReference, so queued messages do not keep
     * it alive. Message 257 sets the location text and message 261 runs the long-press-1 logic.
     */
    private static final class DialerPresenterHandler extends Handler {
        /**
         * 以弱引用持有DialerPresenter，避免内存泄漏
         */
        private WeakReference<DialerPresenter> mWeakRef;

        private DialerPresenterHandler(DialerPresenter presenter) {
            super();
            mWeakRef = new WeakReference<DialerPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DialerPresenter dialerPresenter = mWeakRef.get();
            // Drops the message once the presenter has been garbage collected.
            if (dialerPresenter == null) {
                return;
            }
            switch (msg.what) {
                case 257:
                    if (msg.obj instanceof String) {
                        String location = (String) msg.obj;
                        dialerPresenter.mDialerView.setLoaction(location);
                    }
                    break;
                case 261:
                    dialerPresenter.processLongclickOne();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定义DialButtonListener
     */
    public static class DialButtonListener implements View.OnClickListener {
        /**
         * Slot id passed to dialButtonPressed: 0 or 1 for SIM buttons, -1 for the SIP button.
         */
        int mSlotId;
        boolean mIsFromEncryptCall;
        private DialerPresenter mPresenter = null;
        private boolean mIsFromSipAccount = false;

        /**
         * 定义DialButtonListener构造函数
         *
         * @param presenter         presenter
         * @param slotId            slotId
         * @param isFromEncryptCall isFromEncryptCall
         * @param isFromSipAccount  isFromSipAccount
         */
        public DialButtonListener(DialerPresenter presenter, int slotId, boolean isFromEncryptCall, boolean isFromSipAccount) {
            mPresenter = presenter;
            mSlotId = slotId;
            mIsFromEncryptCall = isFromEncryptCall;
            mIsFromSipAccount = isFromSipAccount;
        }

        /**
         * 定义DialButtonListener构造函数
         *
         * @param presenter         presenter
         * @param slotId            slotId
         * @param isFromEncryptCall isFromEncryptCall
         */
        public DialButtonListener(DialerPresenter presenter, int slotId, boolean isFromEncryptCall) {
            this(presenter, slotId, isFromEncryptCall, false);
        }

        /**
         * @param view view
         */
        @Override
        public void onClick(View view) {
            // Each click goes through dialButtonPressed with this button's fixed slot, encrypt and
            // SIP flags, so every button shares the throttle and intercept logic.
            mPresenter.dialButtonPressed(mSlotId, mIsFromEncryptCall, mIsFromSipAccount);
        }
    }
}
