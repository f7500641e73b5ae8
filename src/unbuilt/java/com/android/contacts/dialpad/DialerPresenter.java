/*
 * Coordinates the dial pad by sitting between DialerView and DialerModel: it registers as the
 * model's update listener, becomes the view's presenter, and turns dial-button clicks, the Enter
 * key, speed-dial keys and a long press on key one into call or voicemail intents. Number-location
 * lookups run on a background HandlerThread owned by this object, and their results come back
 * through a weakly referenced handler that updates the view. setDialerModel and setDialerView must
 * be called before the lifecycle and dialing methods, since most of those use both fields without
 * null checks. setDialerView starts the location thread and onDestory stops it.
 */
package com.android.contacts.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.android.contacts.CallUtil;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GeoUtil;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.cfg.ContactsCfgUtils;
import com.android.contacts.compatibility.NumberLocationLoader;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.dialer.PhoneAccountUtils;
import com.android.contacts.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.android.contacts.hap.roaming.RoamingDialPadDirectlyManager;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.HapEncryptCallUtils;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.hwsdk.MSimSmsManagerF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.speeddial.SpeedDialerFragment;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.Constants;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.contacts.util.PhoneNumberFormatter;
import com.android.contacts.util.ShowErrorDiallogUtils;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements the model listener so DialerModel can report changes to the last dialed number;
 * setDialerModel performs the registration.
 */
public class DialerPresenter implements DialerModel.IOnDialerModelUpdateListener {

    /**
     * Host-supplied listener set through setCallBack; the int overload of onDialerStateChange is
     * null-guarded here, but onDigitsHeaderShow and the boolean overload are called without a
     * check, so the callback must be set before those run.
     */
    public interface CallBack {
        public void onDialerStateChange(boolean asyncResetCallLogListView);

        public void onDialerStateChange(int dialerHeight);

        public void onDigitsHeaderShow(boolean showSip);

    }

    /**
     * Binds a slot and dialing flags to a click: the presenter uses slot 0 and 1 for the two card
     * buttons and slot -1 with the SIP flag for the SIP button, and each click forwards the stored
     * values to dialButtonPressed.
     */
    public static class DialButtonListener implements View.OnClickListener {
        int mSlotId;

        boolean mIsFromEncryptCall;

        private DialerPresenter mPresenter = null;

        private boolean mIsFromSipAccount = false;

        /**
         * Shorthand for a non-SIP button; the SIP flag defaults to false.
         */
        public DialButtonListener(DialerPresenter aPresenter, int aSlotId, boolean isFromEncryptCall) {
            this(aPresenter, aSlotId, isFromEncryptCall, false);
        }

        public DialButtonListener(DialerPresenter aPresenter, int aSlotId, boolean isFromEncryptCall,
                boolean isFromSipAccount) {
            mPresenter = aPresenter;
            mSlotId = aSlotId;
            mIsFromEncryptCall = isFromEncryptCall;
            mIsFromSipAccount = isFromSipAccount;
        }

        @Override
        public void onClick(View view) {
            mPresenter.dialButtonPressed(mSlotId, mIsFromEncryptCall, mIsFromSipAccount);
        }
    }

    /**
     * Read once at class load; the empty default gives false, and the comparison ignores case.
     * When true, the location thread may fall back to GeoUtil for numbers starting with 86.
     */
    public static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(SystemPropertiesF
            .get("ro.product.locale.region", ""));

    /**
     * Minimum query length for a location lookup; a shorter string such as "13" (length 2) clears
     * the location text instead of being queried.
     */
    private static final int LOCATION_CACHE_VALID = 3;

    /**
     * Message code for the background location handler; it lives in a different handler from the
     * codes below, so the values cannot collide.
     */
    private final static int NUMBER_LOCATION_QUERY = 1;

    /**
     * Carries a location string (in msg.obj) to the view on the presenter handler's thread.
     */
    private final static int PRESENTERHANDLERWHAT_SET_LOCATION = 257;

    /**
     * Posted by doLongClickNumberOne and handled by processLongclickOne.
     */
    private final static int PRESENTERHANDLERWHAT_LONG_CLICK_ONE = 261;

    private static final String TAG = "DialerPresenter";

    private CallBack mCallBack = null;

    private Context mContext = null;

    private DialButtonListener mDialButton1ClickListener;

    private DialButtonListener mDialButton2ClickListener;

    private DialButtonListener mDialButtonSipClickListener;

    private DialerModel mDialerModel = null;

    private DialerView mDialerView = null;

    private HwCustDialpadFragment mCustDialpadFragment = null;

    /**
     * Set when fillDigitsIfNecessary writes a number taken from an intent; saved and restored
     * under the key "pref_digits_filled_by_intent".
     */
    protected boolean mDigitsFilledByIntent;

    private Fragment mFragment = null;

    private Handler mHandler = null;

    private IDialerCallBack mFragmentStateCallBack = null;

    /**
     * Fixed at construction; callSpeedDialNumber queries SimFactoryManager.isDualSim again on each
     * call instead of using this field.
     */
    private final boolean mIsPhoneMultiSim;

    /**
     * Assigned only by showVoiceMailDialog; onPause dismisses it if it is still showing.
     */
    private AlertDialog mVoiceMailDialog = null;

    /**
     * Handler on the "DialpadNumberLocation" thread; null when the geo feature is off, and again
     * after quitNumberLocationHdlr.
     */
    private Handler mUpdate;

    /**
     * Decided in createNumberLocationHdlr when the thread is first set up; when false,
     * updateNumberLocation does nothing.
     */
    private boolean mIsGeoLocationDispEnabled;

    /**
     * Becomes true once a DIAL-action intent is processed by fillDigitsIfNecessary and is not
     * reset here; while true, dialButtonPressed skips the call-intercept check.
     */
    private boolean mIsFillDataFromIntentIsActive = false;

    private ShowErrorDiallogUtils mShowErrorDiallogUtils;

    /**
     * Holds the presenter weakly so that queued messages do not keep it alive; messages that
     * arrive after the presenter is collected are dropped. It is created in the constructor, so it
     * runs on the looper of the thread that builds the presenter.
     */
    private static final class DialerPresenterHandler extends Handler {
        private WeakReference<DialerPresenter> mWeakRef;

        private DialerPresenterHandler(DialerPresenter aPresenter) {
            mWeakRef = new WeakReference<DialerPresenter>(aPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerPresenter presenter = mWeakRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case PRESENTERHANDLERWHAT_SET_LOCATION: {
                        // A null location result from the background thread fails this check, so
                        // the previously shown text stays in place.
                        if (msg.obj instanceof String) {
                            String lLocationText = (String) msg.obj;
                            presenter.mDialerView.setLoaction(lLocationText);
                        }
                        break;
                    }
                    case PRESENTERHANDLERWHAT_LONG_CLICK_ONE: {
                        presenter.processLongclickOne();
                        break;
                    }
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Async task class for speed dial number query
     */
    private final class SpeedDialNumberQueryTask extends
            AsyncTask<Void, Void, DialerModel.RoamingData> {

        /**
         * Speed dial key; it is used for the database query and, when nothing is found, for the
         * "not assigned" prompt.
         */
        private int mKey;

        public SpeedDialNumberQueryTask(int aKey) {
            mKey = aKey;
        }

        /**
         * Runs on the shared thread pool passed by checkForSpeedDialAndInitiateCall; a null result
         * means no number is stored for the key.
         */
        @Override
        protected DialerModel.RoamingData doInBackground(Void... aVarArgs) {
            DialerModel.RoamingData lResultValue = mDialerModel.loadSpeedDialNumber(mKey);
            return lResultValue;
        }

        /**
         * Runs on the main thread. The roaming rewrite is used only when the phone is roaming and
         * no SIP account is selected; it receives mSpeedDirectlyDataListener, which places the
         * call when it gets a non-empty number. An empty immediate result places no call here.
         */
        @Override
        protected void onPostExecute(DialerModel.RoamingData aResult) {
            if (aResult != null) {
                boolean isRoamingState = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging();
                PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils
                        .getUserSelectedOutgoingSipAccount(mContext);
                if (isRoamingState && phoneAccountHandle == null) {
                    String roamingNumber = RoamingDialPadDirectlyManager.getRoamingDialNumber(
                            mContext, aResult.getNumber(), aResult.getNormalizedNumber(),
                            mSpeedDirectlyDataListener);
                    if (!TextUtils.isEmpty(roamingNumber)) {
                        callSpeedDialNumber(roamingNumber);
                    }
                } else {
                    callSpeedDialNumber(aResult.getNumber());
                }
                // Logged whenever a result exists, including the roaming case where no immediate
                // call was placed.
                CallUtil.calloutLog(TAG, "speed dial.");
            } else {
                showNoSpeedDialNumberAssignedPopUp(mKey);
            }
        }
    }

    /**
     * Callback handed to the roaming manager; empty numbers are ignored, and any other number goes
     * through the normal speed-dial call path.
     */
    RoamingDialPadDirectlyDataListener mSpeedDirectlyDataListener = aNumber -> {
        if (!TextUtils.isEmpty(aNumber)) {
            callSpeedDialNumber(aNumber);
        }
    };

    /**
     * Constructor
     *
     * @param fragment The instance of the fragment object
     */
    public DialerPresenter(final Fragment fragment, IDialerCallBack fragmentState) {
        // mContext is the fragment's activity at construction time; it is null if the fragment is
        // not yet attached, which is why several methods check it.
        this.mFragment = fragment;
        this.mContext = fragment.getActivity();
        // Listeners are created eagerly for slot 0, slot 1 and the SIP button (slot -1), so
        // onResume can attach all three without further setup.
        this.mDialButton1ClickListener = new DialButtonListener(this, 0, false);
        this.mDialButton2ClickListener = new DialButtonListener(this, 1, false);
        this.mDialButtonSipClickListener = new DialButtonListener(this, -1, false, true);
        this.mIsPhoneMultiSim = SimFactoryManager.isDualSim();
        // The Handler constructor binds to the current thread's looper, so location text and
        // long-click messages are handled on that thread.
        this.mHandler = new DialerPresenterHandler(this);
        mShowErrorDiallogUtils = new ShowErrorDiallogUtils(fragment);
        mFragmentStateCallBack = fragmentState;
    }

    /**
     * Optional customisation hook; every use in this class checks it for null first.
     */
    protected void setCustDialpadFragment(HwCustDialpadFragment aCustDialpadFragment){
        mCustDialpadFragment = aCustDialpadFragment ;
    }

    /**
     * Expects a non-null bundle, and the model must already be set because it restores its own
     * state from the same bundle.
     */
    public void initFormInstanceState(Bundle savedState) {
        this.mDigitsFilledByIntent = savedState.getBoolean("pref_digits_filled_by_intent");
        mDialerModel.initFormInstanceState(savedState);
    }

    /**
     * The view and the model each add their own entries to the same bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("pref_digits_filled_by_intent", this.mDigitsFilledByIntent);
        mDialerView.onSaveInstanceState(outState);
        mDialerModel.onSaveInstanceState(outState);
    }

    /**
     * Besides wiring the view, this starts the location thread; because of the null check in
     * createNumberLocationHdlr, a second call does not start a second thread.
     */
    public void setDialerView(DialerView aDialerView) {
        mDialerView = aDialerView;
        mDialerView.setPresenter(this);
        createNumberLocationHdlr();
    }

    /**
     * After this call the model reports last-number changes back through
     * onLastNumberDialedChanged.
     */
    public void setDialerModel(DialerModel aDialerModel) {
        mDialerModel = aDialerModel;
        mDialerModel.setOnDialerModelUpdateListener(this);
    }

    public void setCustomMethod() {
        // Refreshes the cache of predefined speed dial numbers
        EmuiFeatureManager.updateSpeedDialPredefinedCache();
    }

    /**
     * Get DialButton Click Listener by SLOT ID
     */
    public DialButtonListener getDialButtonClickListener(int slotId) {
        // Returns the cached listener for slot 0, 1 or -1 and creates one if that field is null;
        // any other slot, for example 2, yields null.
        DialButtonListener lDialButtonListener;
        switch (slotId) {
            case 0:
                if (mDialButton1ClickListener == null) {
                    mDialButton1ClickListener = new DialButtonListener(this,
                            0, false);
                }
                lDialButtonListener = mDialButton1ClickListener;
                break;
            case 1:
                if (mDialButton2ClickListener == null) {
                    mDialButton2ClickListener = new DialButtonListener(this,
                            1, false);
                }
                lDialButtonListener = mDialButton2ClickListener;
                break;
            case -1:
                if (mDialButtonSipClickListener == null) {
                    mDialButtonSipClickListener = new DialButtonListener(this,
                            -1, false, true);
                }
                lDialButtonListener = mDialButtonSipClickListener;
                break;
            default:
                lDialButtonListener = null;
                break;
        }
        return lDialButtonListener;
    }

    /**
     * Listeners are attached again on each resume, and the last outgoing call is queried again;
     * the model reports the result through onLastNumberDialedChanged.
     */
    public void onResume() {
        mDialerView.setOnDialButtonClickListener(mDialButton1ClickListener,
                mDialButton2ClickListener, mDialButtonSipClickListener);
        mDialerModel.queryLastOutgoingCall();
        mDialerView.onResume();
    }

    /**
     * The voicemail card chooser is dismissed here only on a multi-SIM phone.
     */
    public void onPause() {
        mDialerView.onPause();
        if (mIsPhoneMultiSim && mVoiceMailDialog != null) {
            if (mVoiceMailDialog.isShowing()) {
                mVoiceMailDialog.dismiss();
            }
        }
    }

    /**
     * The only lifecycle forwarder that tolerates a missing view.
     */
    public void onStart() {
        if (mDialerView != null) {
            mDialerView.onStart();
        }
    }

    public void onStop() {
        mDialerView.onStop();
    }

    /**
     * Quitting the location looper discards queued queries, and later updateNumberLocation calls
     * see mUpdate as null and skip the lookup.
     */
    public void onDestory() {
        // Quits the NumberLocationQuery Handler
        quitNumberLocationHdlr();
        mDialerView.onDestroy();
        HapEncryptCallUtils.dismissDialogWithResetFailType();
    }

    @Override
    public void onLastNumberDialedChanged(boolean aHasLastCalledNumber) {
        // Skips updating the view when the fragment callback reports an invalid state, for example
        // when the model answers after the fragment is gone.
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        mDialerView.updateButtonStatesWhenLastNumberDialedChanged(aHasLastCalledNumber);
    }

    /**
     * Chooses the calling route: with the SIP flag and a selected SIP account, the call goes
     * through that account with slot -1. With the SIP flag but no account, it falls back to a
     * card: slot 0 unless only the second card is enabled. For example, first disabled and second
     * enabled gives (false || false) → slot 1, and both disabled gives (false || true) → slot 0.
     * Without the SIP flag, the slot passes through with a null handle.
     */
    private Intent getCallIntentWithSipAccount(final String aNumber, final int aSlotId,
            boolean isFromSipAccount) {
        PhoneAccountHandle phoneAccountHandle;
        int slotId = aSlotId;
        if (isFromSipAccount) {
            phoneAccountHandle = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
        } else {
            phoneAccountHandle = null;
        }
        if (isFromSipAccount && phoneAccountHandle == null) {
            boolean isFirstSimEnabled = CommonUtilMethods.getFirstSimEnabled();
            boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
            slotId = 0;
            slotId = (isFirstSimEnabled || !isSecondSimEnabled) ? slotId : 1;
            isFromSipAccount = false;
        }
        return CallUtil.getCallIntent(aNumber, isFromSipAccount ? -1 : slotId, isFromSipAccount,
                phoneAccountHandle);
    }

    /**
     * With empty digits, a press either sends a CDMA flash during an active call or copies the
     * last dialed number into the digits without calling, so a second press dials it. With digits
     * present, it runs the OTASP check, the call intercept, the encrypted-call check and the
     * customisation hook before placing the call.
     */
    public void dialButtonPressed(int subId, boolean fromEncryptCall, boolean isFromSipAccount) {
        HwLog.i(TAG, "DialerPresenter#dialButtonPressed");
        mDialerView.onDialButtonPressed();
        if (mDialerView.isDigitsEmpty()) {
            // On a CDMA slot that is off-hook, an empty press sends a flash instead of starting a
            // new call.
            if (phoneIsCdma(subId) && SimFactoryManager.phoneIsOffhook(subId)) {
                CallUtil.makeCall(mContext, newFlashIntent());
                StatisticalHelper.reportDialPortal(mContext, 0);
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "dialButtonPressed DigitsEmpty");
                }
            } else if (mDialerModel.hasLastNumberDialed()) {
                boolean isFirstSimEnabled = CommonUtilMethods.getFirstSimEnabled();
                boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
                String lastNumber = mDialerModel.getLastNumberDialed();
                // A recommended card is shown only when both cards are usable, since otherwise
                // there is no choice to suggest.
                if (mIsPhoneMultiSim && isFirstSimEnabled && isSecondSimEnabled) {
                    mDialerView.updateRecommendedCard(lastNumber);
                }
                mDialerView.setDigitsText(lastNumber, -1);
            }
        } else {
            String digitsText = mDialerView.getDigitsText();
            // The customisation may rewrite the digits for this slot, and every later step,
            // including the intercept check and the call itself, uses the rewritten string.
            if (mCustDialpadFragment!=null) {
                digitsText = mCustDialpadFragment.changeToTwEmergencyNum(digitsText,subId);
            }
            // do processing for OTASP number
            boolean is_ota_spnumber = mDialerView.processOtaspdial(digitsText);
            // OTASP numbers are handled entirely by the view, so nothing below runs for them.
            if (!is_ota_spnumber) {
                // When the flag is already false, a call from an earlier press is in progress; the
                // press then only runs the intercept check. Early exits that abandon the call set
                // the flag back to true so the button works again.
                if (mDialerView.mCallNumberEnable) {
                    // Re-set mCallNumberEnable as false to avoid multiple time
                    // click the dial button
                    mDialerView.mCallNumberEnable = false;
                    // call intercept
                    if (mCustDialpadFragment != null && mCustDialpadFragment.isSupportCallIntercept()) {
                        // Intercept checks are skipped once the digits have come from a DIAL
                        // intent; an intercepted number clears the digits and hides the header
                        // without calling.
                        if (!mIsFillDataFromIntentIsActive) {
                            boolean callInterceptResult = mCustDialpadFragment
                                    .getCallInterceptIntent(digitsText);
                            if (callInterceptResult) {
                                mDialerView.clearDigitsText();
                                mDialerView.showDigistHeader(false, false);
                                return;
                            }
                        }
                    }
                    // Builds the intent before any abort checks, so the slot tagging below always
                    // applies to it.
                    Intent intent = getCallIntentWithSipAccount(digitsText, subId,
                            isFromSipAccount);
                    // Statistics report tagged with the slot.
                    StatisticalHelper.sendReport(3000,
                            subId);
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "CALLOUT from dialButtonPress. subid: " + subId
                                + "; fromEncryptCall: " + fromEncryptCall);
                    }

                    // If tagging the slot throws, the "subscription" extra is filled from the
                    // slot-to-subscription mapping instead, so the call still carries a card.
                    try {
                        MSimSmsManagerF.setSimIdToIntent(intent, subId);
                    } catch (Exception e) {
                        intent.putExtra("subscription",
                                SimFactoryManager.getSubscriptionIdBasedOnSlot(subId));
                        HwLog.e(TAG, "Exception in calling in setSimIdToIntent dialButtonPressed."
                                + e.getClass().getName());
                    }

                    // Stops the fragment's pending animation and search task before the call
                    // starts.
                    mFragmentStateCallBack.performCancelAniAndSearchTask();
                    // An encrypted dial that the encrypt utility reports as failed places no call,
                    // and the flag is restored so the user can press again.
                    if (fromEncryptCall && HapEncryptCallUtils.isCmccEncryptEnabled()
                            && HapEncryptCallUtils.isEncryptCallDialFail(mContext, false)) {
                        // cmcc encrypt caller is and the all encrypt caller
                        // unavailable, not make a call.
                        // Set mCallNumberEnable as true to call number
                        // continually.
                        mDialerView.mCallNumberEnable = true;
                        return;
                    }
                    if (fromEncryptCall) {
                        HapEncryptCallUtils.buildEncryptIntent(intent);
                    }
                    // When the customisation takes over the call, the normal makeCall is skipped
                    // and the button is re-enabled.
                    if (null != mCustDialpadFragment ) {
                        boolean isInitCall = mCustDialpadFragment.checkAndInitCall(mContext,
                                digitsText);
                        if (isInitCall) {
                            mDialerView.mCallNumberEnable = true;
                            return;
                        }
                    }
                    CallUtil.makeCall(mContext, intent);
                    StatisticalHelper
                            .reportDialPortal(mContext, 0);
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "dialButtonPressed DIAL_TYPE_DIALPAD");
                    }
                    // After a successful call the view clears its digits on stop;
                    // fillDigitsIfNecessary sets this to false for intent-supplied numbers so they
                    // stay.
                    mDialerView.mClearDigitsOnStop = true;

                    // Requests capabilities for the dialed number only when the feature switch is
                    // on.
                    if (EmuiFeatureManager.isVilteServerEnable()) {
                        mDialerView.requestUceCapabilityWithDiaButton();
                    }
                } else {
                    // call intercept
                    if (mCustDialpadFragment != null && mCustDialpadFragment.isSupportCallIntercept()) {
                        // Same intercept check as the first press, but no return is needed because
                        // nothing follows in this branch.
                        if (!mIsFillDataFromIntentIsActive) {
                            boolean callInterceptResult = mCustDialpadFragment
                                    .getCallInterceptIntent(digitsText);
                            if (callInterceptResult) {
                                mDialerView.clearDigitsText();
                                mDialerView.showDigistHeader(false, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides whether an empty press sends a flash instead of recalling the last number.
     */
    private boolean phoneIsCdma(int subId) {
        return SimFactoryManager.isCdma(subId);
    }

    /**
     * @return a flash intent. Use this constructor rather than instantiating the
     *         intent directly.
     */
    private Intent newFlashIntent() {
        // An empty number plus the SEND_EMPTY_FLASH extra, so the phone sends a flash on the
        // current call instead of dialing.
        final Intent intent = CallUtil.getCallIntent("");
        intent.putExtra("com.android.phone.extra.SEND_EMPTY_FLASH", true);
        return intent;
    }

    /**
     * Only Enter in the digits field dials, always on slot 0 with no encrypt or SIP route; any
     * other key returns false so default key handling continues.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (view.getId()) {
            case R.id.digits:
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    dialButtonPressed(0, false, false);
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * Check for a speed dial assignment on the key and initiate the call
     *
     * @param aKey the speed dial key
     */
    protected void checkForSpeedDialAndInitiateCall(final int aKey) {
        // Checks run in this order: guest user gets a toast; airplane mode with no Wi-Fi calling
        // on slot 0 or 1 shows a dialog; an assigned key calls either its stored number or the
        // database result; an unassigned key uses the predefined number, or prompts to assign one.
        if (mContext == null) {
            HwLog.i(TAG, "checkForSpeedDialAndInitiateCall mContext is null");
            return;
        }
        // Marked before any check so that every branch below starts with the long press counted as
        // handled; the only reset to false is on the fill-digits path in callSpeedDialNumber.
        mDialerView.setResponseLongClick(true);
        SpeedDialerFragment.DialPadState lState = mDialerModel.getSpeedDialData(aKey);
        if (MultiUsersUtils.isCurrentUserGuest()) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
        } else if (CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showNotReadyForSpeedDialDialog();
        } else if (lState != null) {
            // A data id of -1 marks an entry without a contact data row, so its stored number is
            // dialed directly; other entries are loaded from the database off the main thread.
            if (lState.mDataID == -1) {
                callSpeedDialNumber(lState.mContactNumber);
            } else {
                // Async task is used for query speed dial numbers from the
                // database
                new SpeedDialNumberQueryTask(aKey).executeOnExecutor(
                        AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        } else {
            String number = mDialerModel.getSpeedDialPredefinedNumber(aKey);
            if (number != null) {
                callSpeedDialNumber(number);
            } else {
                showNoSpeedDialNumberAssignedPopUp2(aKey);
            }
        }

    }

    /**
     * Method to place a call to the speed dial number
     *
     * @param aNumber the number to dial
     */
    private void callSpeedDialNumber(String aNumber) {
        // A null number is ignored. After parsing, VoIP numbers go through CaasUtils only while
        // the fragment is attached; a selected SIP account gets a privileged call through that
        // account; dual-SIM picks a card; single-SIM lets the customisation take over or places a
        // plain call.
        if (aNumber != null) {
            StatisticalHelper.report(3001);
            String lNumber = PhoneNumberFormatter.parsePhoneNumber(aNumber);
            if (CaasUtils.isVoipNumber(lNumber)) {
                if ((mFragment != null) && (mFragment.isAdded())) {
                    CaasUtils.callVoipNumber(mContext, lNumber, mFragment.getFragmentManager());
                }
            } else {
                PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils
                        .getUserSelectedOutgoingSipAccount(mContext);
                if (phoneAccountHandle != null) {
                    Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                            Uri.fromParts(PhoneAccount.SCHEME_TEL, lNumber, null));
                    CallUtil.makeSipCall(mContext, intent, phoneAccountHandle);
                } else if (SimFactoryManager.isDualSim()) {
                    boolean isFirstSimEnabled = CommonUtilMethods.getFirstSimEnabled();
                    boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "callSpeedDialNumber DIAL_TYPE_SPEED isFirstSimEnabled="
                                + isFirstSimEnabled + "  isSecondSimEnabled=" + isSecondSimEnabled);
                    }
                    // With both cards enabled, a default card (anything but -1) is used directly.
                    // Without a default, unless the customisation claims the number, the global
                    // "hw_speeddial_from_slot1" setting dials on slot 0. Otherwise the number is
                    // put into the dial pad through fillDigitsIfNecessary so the user can pick the
                    // card.
                    if (isFirstSimEnabled && isSecondSimEnabled) {
                        // Use the default card when one is set
                        int mExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard();
                        if (-1 != mExtremeSimpleDefaultSimcard) {
                            CallUtil.makeCall(
                                    mContext,
                                    CallUtil.getCallIntent(lNumber,
                                            mExtremeSimpleDefaultSimcard));
                            StatisticalHelper.reportDialPortal(mContext, 4);
                            StatisticalHelper
                                    .sendReport(
                                            3000,
                                            mExtremeSimpleDefaultSimcard);
                            if (HwLog.IS_HWFLOW_ON) {
                                HwLog.i(TAG,
                                        "callSpeedDialNumber "
                                                + "mExtremeSimpleDefaultSimcard="
                                                + mExtremeSimpleDefaultSimcard);
                            }
                        } else if (mCustDialpadFragment == null
                                || !mCustDialpadFragment.isCustSdlEyNuber(lNumber)) {
                            boolean mSpeeddialFromSlot1 = false;
                            if (null != mContext) {
                                mSpeeddialFromSlot1 = ContactsCfgUtils.getGlobalBoolean(
                                        mContext.getContentResolver(), "hw_speeddial_from_slot1");
                            }
                            if (mSpeeddialFromSlot1) {
                                CallUtil.makeCall(mContext,
                                        CallUtil.getCallIntent(lNumber, 0));
                                StatisticalHelper.reportDialPortal(mContext, 4);
                                StatisticalHelper.sendReport(3000,
                                        0);
                            } else {
                                fillDigitsIfNecessary(ContactsUtils.getDialIntent(lNumber));
                                mDialerView.setResponseLongClick(false);
                            }
                        }
                    } else if (isFirstSimEnabled && !isSecondSimEnabled) {
                        CallUtil.makeCall(mContext,
                                CallUtil.getCallIntent(lNumber, 0));
                        StatisticalHelper.reportDialPortal(mContext, 4);
                        StatisticalHelper.sendReport(3000,
                                0);
                        if (HwLog.IS_HWFLOW_ON) {
                            HwLog.i(TAG, "callSpeedDialNumber the subid is :SimConstants.FIRST_SIM_SLOT");
                        }
                    } else if (!isFirstSimEnabled && isSecondSimEnabled) {
                        CallUtil.makeCall(mContext,
                                CallUtil.getCallIntent(lNumber, 1));
                        StatisticalHelper.reportDialPortal(mContext, 4);
                        StatisticalHelper.sendReport(3000,
                                1);
                        if (HwLog.IS_HWFLOW_ON) {
                            HwLog.i(TAG, "callSpeedDialNumber the subid is SimConstants.SECOND_SIM_SLOT");
                        }
                    } else if (!isFirstSimEnabled && !isSecondSimEnabled) {
                        CallUtil.makeCall(mContext,
                                CallUtil.getCallIntent(lNumber, 0));
                        StatisticalHelper.reportDialPortal(mContext, 4);
                        StatisticalHelper.sendReport(3000,
                                0);
                        if (HwLog.IS_HWFLOW_ON) {
                            HwLog.i(TAG, "callSpeedDialNumber the subid is :"
                                    + "+SimConstants.FIRST_SIM_SLOT");
                        }
                    }
                } else if (mCustDialpadFragment != null) {
                    boolean isInitCall = mCustDialpadFragment.checkAndInitCall(mContext, lNumber);
                    if (!isInitCall){
                        CallUtil.makeCall(mContext, CallUtil.getCallIntent(lNumber));
                        StatisticalHelper.reportDialPortal(mContext, 4);
                        if (HwLog.IS_HWFLOW_ON) {
                            HwLog.i(TAG, "callSpeedDialNumber DIAL_TYPE_SPEED single sim");
                        }
                    }
                } else {
                    CallUtil.makeCall(mContext, CallUtil.getCallIntent(lNumber));
                    StatisticalHelper.reportDialPortal(mContext, 4);
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "callSpeedDialNumber DIAL_TYPE_SPEED single sim");
                    }
                }
            }
        }
    }

    /**
     * Method show the particular dialog when speed dial is pressed without
     * number assigned.
     *
     * @param aKey Speed dial key
     */
    private void showNoSpeedDialNumberAssignedPopUp2(final int aKey) {
        // Delegates to the shared prompt, which the database query path also uses.
        showNoSpeedDialNumberAssignedPopUp(aKey);
    }

    private void showNoSpeedDialNumberAssignedPopUp(final int aKey) {
        // Does nothing unless the fragment is added, because the dialog and the contact picker
        // both need it.
        if (!mFragmentStateCallBack.isFragmentAdded()) {
            return;
        }
        StatisticalHelper.report(3012);
        AlertDialog lDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.speed_dial_not_assigned_title)
                .setPositiveButton(R.string.speed_dial_assigned_button_text,
                        (DialInterface, which) -> {
                            DialInterface.dismiss();
                            // Collects the data ids of keys that already have contacts (-1 entries
                            // skipped) and passes them to the picker along with the key under
                            // "key_speed_dial"; the picker is started from the fragment with
                            // request code 5.
                            ArrayList<String> lContactsAddedForSpeedDial = new ArrayList<String>();
                            Collection<SpeedDialerFragment.DialPadState> lValues = mDialerModel
                                    .getSpeedDialerValues();
                            for (SpeedDialerFragment.DialPadState lState : lValues) {
                                if (lState.mDataID != -1) {
                                    lContactsAddedForSpeedDial.add(String.valueOf(lState.mDataID));
                                }
                            }
                            Bundle data = new Bundle();
                            data.putInt("key_speed_dial", aKey);
                            ActivityStartHelper.startActivityForResult(mFragment,
                                    CommonUtilMethods.getContactSelectionIntentForSpeedDial(mContext,
                                            lContactsAddedForSpeedDial, data),
                                    5);
                        })
                .setNegativeButton(android.R.string.cancel, null).create();

        // Publishes the dialog in PeopleActivity's global reference and clears it again on
        // dismiss, so the activity only ever sees the dialog that is currently shown.
        final Activity activity = mFragment.getActivity();
        if (activity instanceof PeopleActivity) {
            PeopleActivity peopleActivity = (PeopleActivity) activity;
            peopleActivity.mGlobalDialogReference = lDialog;
        }
        lDialog.setOnDismissListener(dialog -> {
            if (activity != null && activity instanceof PeopleActivity) {
                PeopleActivity peopleActivity = (PeopleActivity) activity;
                peopleActivity.mGlobalDialogReference = null;
            }
        });
        lDialog.show();
    }

    /**
     * Post message to handler for long click one functionality.
     */
    public void doLongClickNumberOne() {
        // Posts instead of running directly, so processing happens on the handler's thread after
        // the current touch event returns.
        mHandler.sendEmptyMessage(PRESENTERHANDLERWHAT_LONG_CLICK_ONE);
    }

    /**
     * Handles a long click on key one by calling voicemail.
     */
    private void processLongclickOne() {
        // Returns without action if the fragment is detached. Multi-SIM phones go through the
        // per-card checks; a single card uses slot -1 and is checked for card presence, then
        // airplane mode without Wi-Fi calling, then voicemail availability. Each branch that shows
        // a result marks the long press as handled.
        if (!mFragment.isAdded()) {
            return;
        }
        if (MultiUsersUtils.isCurrentUserGuest() && mContext != null) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
            mDialerView.setResponseLongClick(true);
        } else {
            if (mIsPhoneMultiSim) {
                checkVoiceMailAvailabilityAndCall();
                mDialerView.setResponseLongClick(true);
            } else {
                if (!(SimFactoryManager
                        .hasIccCard(-1))) {
                    mShowErrorDiallogUtils.showSIMNotAvailableForVoicemailDialog();
                    mDialerView.setResponseLongClick(true);
                } else if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                        && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                        && !HwTelephonyManagerF
                                .isWifiCallingAvailable(1)) {
                    mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
                    mDialerView.setResponseLongClick(true);
                } else if (CommonUtilMethods
                        .isVoicemailAvailable(-1)) {
                    callVoicemail(-1);
                    mDialerView.setResponseLongClick(true);
                } else {
                    if (mContext != null) {
                        showVoiceMailNotReady(mContext);
                        mDialerView.setResponseLongClick(true);
                    }
                }
            }
        }
    }

    /**
     * A card is treated as enabled only when it is present. Checks run in this order: no card →
     * SIM dialog, airplane mode without Wi-Fi calling → airplane dialog, no enabled card → SIM
     * dialog, then voicemail readiness.
     */
    private void checkVoiceMailAvailabilityAndCall() {
        boolean isSim1Present, isSim1Enabled, isSim2Present, isSim2Enabled;
        isSim1Present = (SimFactoryManager
                .hasIccCard(0));
        isSim2Present = (SimFactoryManager
                .hasIccCard(1));
        isSim1Enabled = isSim1Present ? SimFactoryManager
                .isSimEnabled(0) : false;
        isSim2Enabled = isSim2Present ? SimFactoryManager
                .isSimEnabled(1) : false;
        if (!isSim1Present && !isSim2Present) {
            mShowErrorDiallogUtils.showSIMNotAvailableForVoicemailDialog();
        } else if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
        } else if (!isSim1Enabled && !isSim2Enabled) {
            mShowErrorDiallogUtils.showSIMNotAvailableForVoicemailDialog();
        } else {
            boolean isSim1VoiceMailReady = CommonUtilMethods
                    .isVoicemailAvailable(0);
            boolean isSim2VoiceMailReady = CommonUtilMethods
                    .isVoicemailAvailable(1);
            // Exactly one enabled card with voicemail ready is called directly; if its voicemail
            // is not ready, control falls to the final not-ready branch.
            if (isSim1Enabled && !isSim2Enabled && isSim1VoiceMailReady) {
                callVoicemail(0);
            } else if (!isSim1Enabled && isSim2Enabled && isSim2VoiceMailReady) {
                callVoicemail(1);
            } else if (isSim1Enabled && isSim2Enabled) {
                // With both cards enabled, the default card is used if its voicemail is ready, and
                // no default (-1) opens the chooser. For example, default 0 with the first card's
                // voicemail not ready matches none of the first three tests and shows not-ready.
                int lExtremeSimpleDefaultSimcard = SimFactoryManager.getDefaultSimcard();
                if (0 == lExtremeSimpleDefaultSimcard && isSim1VoiceMailReady) {
                    callVoicemail(0);
                } else if (1 == lExtremeSimpleDefaultSimcard && isSim2VoiceMailReady) {
                    callVoicemail(1);
                } else if (-1 == lExtremeSimpleDefaultSimcard) {
                    showVoiceMailDialog();
                } else {
                    if (mContext != null) {
                        showVoiceMailNotReady(mContext);
                    }
                }
            } else {
                if (mContext != null) {
                    showVoiceMailNotReady(mContext);
                }
            }
        }
    }

    private void showVoiceMailNotReady(Context context) {
        // The owner gets the full dialog; other users only see a toast.
        if (MultiUsersUtils.isCurrentUserOwner()) {
            mShowErrorDiallogUtils.showVoiceMailNotReadyDialog();
        } else {
            Toast.makeText(context, R.string.dialog_voicemail_not_ready_title, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Method to show voice mail popup in case of dual sim.
     */
    public void showVoiceMailDialog() {
        // Labels are added in slot order, so the tapped position `which` equals slot 0 or 1 and is
        // passed straight to the availability check and the call. Readiness is checked again at
        // tap time.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.voicemail_dialoglist_card_item);
        adapter.add(SimFactoryManager.getSimCardDisplayLabel(0));
        adapter.add(SimFactoryManager.getSimCardDisplayLabel(1));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setAdapter(adapter, (dialog, which) -> {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "Inside voice mail dialog on Click" + which);
            }
            dialog.dismiss();
            if (CommonUtilMethods.isVoicemailAvailable(which)) {
                callVoicemail(which);
            } else {
                if (mContext != null) {
                    showVoiceMailNotReady(mContext);
                }
            }
        });
        mVoiceMailDialog = builder.create();
        mVoiceMailDialog.show();
        mVoiceMailDialog.getListView().setDivider(mContext.getDrawable(R.drawable.list_divider));
        mVoiceMailDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
        mVoiceMailDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
    }

    /**
     * Method to call voice mail number based on slot id.
     *
     * @param slotId slot id for which voice mail has to be called.
     */
    public void callVoicemail(int slotId) {
        // With the tip feature on, the confirmation dialog performs the same start, report and
        // clearing steps when OK is pressed; otherwise they run immediately.
        if (EmuiFeatureManager.isContactDialVMTip()) {
            showDialVoiceMailTipDialog(slotId);
        } else {
            ActivityStartHelper.startActivity(mContext, newVoicemailIntent(slotId),
                    "callVoicemail method activity not found!");
            StatisticalHelper.sendReport(3000, slotId);
            mDialerView.clearDigitsText();
            mDialerView.showDigistHeader(false, false);
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "callVoicemail the slotId is :" + slotId);
            }
        }
    }

    /**
     * Cancel only closes the dialog, leaving the digits and header as they were.
     */
    public void showDialVoiceMailTipDialog(final int slotId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setMessage(mContext.getResources()
                .getString(R.string.voicemail_status_action_call_server));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            ActivityStartHelper.startActivity(mContext, newVoicemailIntent(slotId),
                    "showDialVoiceMailTipDialog method activity not found!");
            StatisticalHelper.sendReport(3000, slotId);
            mDialerView.clearDigitsText();
            mDialerView.showDigistHeader(false, false);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        Dialog dialVMTipDialog = builder.create();
        dialVMTipDialog.show();
    }

    /**
     * Returns an intent to call voicemail for the specified slot.
     */
    private Intent newVoicemailIntent(int slotId) {
        // A voicemail URI with an empty number, started in a new task. On multi-SIM phones the
        // slot is tagged, and if that fails the "phone" and "subscription" extras carry it
        // instead. A phone account handle is added only when one can be built for the slot.
        final Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, "", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIsPhoneMultiSim) {
            try {
                MSimSmsManagerF.setSimIdToIntent(intent, slotId);
            } catch (Exception e) {
                intent.putExtra("phone", slotId);
                intent.putExtra("subscription",
                        SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
            }
        }
        // PHONE_ACCOUNT_HANDLE is passed to indicate which SIM the intent
        // corresponds to.
        final PhoneAccountHandle handle = CallUtil.makePstnPhoneAccountHandleWithPrefix(false,
                slotId);
        if (handle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        return intent;
    }

    /**
     * Quits the NumberLocationQuery Handler
     */
    private void quitNumberLocationHdlr() {
        // Quitting ends the background thread's loop; nulling the field stops later queries and
        // allows createNumberLocationHdlr to set up a new thread.
        if (mUpdate != null) {
            mUpdate.getLooper().quit();
            mUpdate = null;
        }
    }

    /**
     * This function will send a message to handler to update the number
     * location.
     *
     * @param aQueryString query string to be parsed
     */
    public void updateNumberLocation(String aQueryString) {
        // Null or short input posts an empty string at once, which clears the shown location.
        // Longer input is debounced: any pending query is removed and the new one runs after 500
        // ms, so typing "1381234" quickly only looks up the last string.
        if (!(mIsGeoLocationDispEnabled)) {
            return;
        }
        if (aQueryString == null || (aQueryString.length() < LOCATION_CACHE_VALID)) {
            final Message msg = mHandler.obtainMessage();
            msg.what = PRESENTERHANDLERWHAT_SET_LOCATION;
            msg.obj = "";
            mHandler.sendMessage(msg);
            return;
        }
        if (mUpdate != null) {
            mUpdate.removeMessages(NUMBER_LOCATION_QUERY);
            final Message msg = mUpdate.obtainMessage();
            msg.what = NUMBER_LOCATION_QUERY;
            msg.obj = aQueryString;
            mUpdate.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Creates the Number Location Query Handler Thread
     */
    private void createNumberLocationHdlr() {
        // The feature flag is sampled only when no thread exists, and no thread is started when
        // the feature is off.
        if (mUpdate == null) {
            mIsGeoLocationDispEnabled = PhoneCapabilityTester.isGeoCodeFeatureEnabled();
            if (!(mIsGeoLocationDispEnabled)) {
                return;
            }
            HandlerThread thread = new HandlerThread("DialpadNumberLocation");
            thread.start();
            mUpdate = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message aMsg) {
                    // Runs on the background thread. When the loader finds nothing in the CN
                    // region, GeoUtil is tried for strings matching 86 followed by at least two
                    // digits: "8610" qualifies and "861" does not. The result, possibly empty or
                    // null, is posted to the presenter handler for display.
                    if (aMsg.what == NUMBER_LOCATION_QUERY) {
                        String queryString = (String) aMsg.obj;
                        String lShowLocationString = NumberLocationLoader
                                .getAndUpdateGeoNumLocation(mContext, queryString, true);
                        if (TextUtils.isEmpty(lShowLocationString) && IS_CHINA_AREA
                                && queryString != null && queryString.matches("^86\\d{2,3}\\d*$")) {
                            lShowLocationString = GeoUtil.getGeocodedLocationFor(
                                    mContext.getApplicationContext(), queryString);
                        }
                        Message lMsg = new Message();
                        lMsg.what = PRESENTERHANDLERWHAT_SET_LOCATION;
                        lMsg.obj = lShowLocationString;
                        mHandler.sendMessage(lMsg);
                    }
                }
            };
        }
    }

    /**
     * Null-safe, unlike the other two CallBack forwarders.
     */
    protected void onDialerStateChange(int aDialerState) {
        if (mCallBack != null) {
            mCallBack.onDialerStateChange(aDialerState);
        }
    }

    public void setCallBack(CallBack aCallBack) {
        mCallBack = aCallBack;
    }

    /**
     * Requires setCallBack to have been called; mCallBack is not checked.
     */
    public void onDigitsHeaderShow(boolean aShow) {
        mCallBack.onDigitsHeaderShow(aShow);
    }

    /**
     * Reflect the news state of sim onto view.
     */
    public void doOnSimStateChange() {
        // Multi-SIM phones drop cached card names and refresh both card buttons; single-SIM phones
        // refresh the single call button instead.
        if (mIsPhoneMultiSim) {
            mDialerView.purgeSimName();
            mDialerView.updateButtonStates(true, false, true);
        } else {
            HwLog.i(TAG, "sim state changed, is not phone multi sim -> updateSingleCardButton");
            mDialerView.updateSingleCardButton();
        }
    }

    /**
     * Requires setCallBack to have been called; mCallBack is not checked.
     */
    public void onDialerStateChange(boolean asyncResetCallLogListView) {
        mCallBack.onDialerStateChange(asyncResetCallLogListView);
    }

    /**
     * Returns true only when digits were filled. Only DIAL and VIEW actions are handled, and DIAL
     * also turns off later call-intercept checks. The "filled_from_intent" extra is written after
     * a fill, so passing the same intent again returns false without overwriting what the user has
     * typed.
     */
    protected boolean fillDigitsIfNecessary(Intent intent) {
        if (intent == null) {
            HwLog.e(TAG, false, "fillDigitsIfNecessary: context is null");
            return false;
        }

        String action = intent.getAction();
        if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            if (Intent.ACTION_DIAL.equals(action)) {
                mIsFillDataFromIntentIsActive = true;
            }

            // see if we were given a separate phone number to pre-populate the
            // dialpad with
            boolean mIsFilledFromIntent = intent
                    .getBooleanExtra("filled_from_intent", false);
            Uri uri = intent.getData();
            String number;
            if (uri != null && !mIsFilledFromIntent) {
                // For a tel URI such as "tel:123", the scheme-specific part "123" becomes the
                // digits, and clearing on stop is turned off so the number survives the view
                // stopping.
                if ("tel".equals(uri.getScheme())) {
                    // Put the requested number into the input area
                    number = uri.getSchemeSpecificPart();
                    mDigitsFilledByIntent = true;
                    mDialerView.mClearDigitsOnStop = false;
                    setFormattedDigits(number, null);
                    intent.putExtra("filled_from_intent", true);
                    return true;
                } else {
                    // Person and phone item URIs are resolved by querying "number" and
                    // "number_key" and using the first row; if there are no rows, nothing is
                    // filled and the method returns false.
                    String contactType = intent.getType();
                    if (mContext != null && ("vnd.android.cursor.item/person".equals(contactType)
                            || "vnd.android.cursor.item/phone".equals(contactType))) {
                        // Query the phone number
                        Cursor c = mContext.getContentResolver().query(intent.getData(),
                                new String[] {"number", "number_key"},
                                null, null, null);
                        if (c != null) {
                            try {
                                if (c.moveToFirst()) {
                                    mDigitsFilledByIntent = true;
                                    // The number contained in the URI must be
                                    // assigned to the
                                    // input area
                                    String number2 = c.getString(0);
                                    String normalizedNumber = c.getString(1);
                                    setFormattedDigits(number2, normalizedNumber);
                                    intent.putExtra("filled_from_intent", true);
                                    return true;
                                }
                            } finally {
                                // The cursor is closed in finally, including on the early return
                                // after a successful fill.
                                c.close();
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the formatted network portion of the number, followed by the
     * post dial portion, in the digits field.
     */
    private void setFormattedDigits(String data, String normalizedNumber) {
        // strip the non-dialable numbers out of the data string
        String dialString = PhoneNumberUtils.extractNetworkPortion(data);
        final String formattedNumber = dialString;
        final String postDialString = PhoneNumberUtils.extractPostDialPortion(data);

        if (!TextUtils.isEmpty(formattedNumber)) {
            if (mIsPhoneMultiSim) {
                boolean isFirstSimEnabled = CommonUtilMethods.getFirstSimEnabled();
                boolean isSecondSimEnabled = CommonUtilMethods.getSecondSimEnabled();
                // If user passes number on Dial intent or some other intent
                // then the last number
                // dialed should be shown as suggestion so show
                // card where this number was last used to call
                if (isFirstSimEnabled && isSecondSimEnabled) {
                    // Suggests the card last used for this number only when both cards are
                    // enabled.
                    mDialerView.updateRecommendedCard(formattedNumber);
                }
            }
            dialString = PhoneNumberFormatter.formatNumber(mContext, formattedNumber);

            if (!TextUtils.isEmpty(postDialString)) {
                mDialerView.setDigitsState(dialString.concat(postDialString));
            } else {
                mDialerView.setDigitsState(dialString);
            }
        }
    }

    public void onCreate() {
        // Forwards creation to the view; the view must already be set.
        mDialerView.onCreate();
    }

}
