/*
 * Adds an RCS pre-call entry and a video-call capability icon to a dialpad host. The host first
 * calls handleCustomizationsOnCreate, which stores the callback, registers a settings observer and
 * a login broadcast receiver, and attaches a capability callback. The host then hands over the
 * portrait table row (setTableRowRcs) or the landscape button (setRcsCallView) and the
 * orientation. As the user types, sendRcsQuestCapability or sendRcsRequestCapability schedules a
 * 1000 ms debounced query on mRcseEventHandler. Responses come back as messages on that same
 * handler, and updateCapability then shows, greys out or hides the entry. saveRotateRcsViewState
 * keeps the last result so setRotateRcsView can restore it after rotation, and
 * handleCustomizationsOnDestroy undoes the registrations.
 */
package com.android.contacts.appfeature.rcs.dialpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.dialpad.IRcsDialpadFragmentCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsCapabilityService;
import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.hwsdk.SubscriptionManagerF;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.android.contacts.appfeature.rcs.util.SimUtility;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

public class RcsDialpadFragment implements IRcsDialpadFragment {
    private static final String TAG = "RcsDialpadFragment";

    /**
     * Rotation-restore states. DEFAULT means no result is held for the current number, so a fresh
     * query is needed. The other three match the branches of setRotateRcsViewState.
     */
    private static final int ROTATE_RCS_VIEW_DEFAULT = 0;

    private static final int ROTATE_RCS_VIEW_VISIBLE_ENABLE = 1;

    private static final int ROTATE_RCS_VIEW_VISIBLE_DISABLE = 2;

    private static final int ROTATE_RCS_VIEW_INVISIBLE = 3;

    /**
     * Index of the character right after the one-character "+" prefix.
     */
    private static final int RULE_PLUS_SECOND_NUMBER_INDEX = 1;

    /**
     * Index of the character right after the three-character "011" prefix.
     */
    private static final int RULE_ZOO_SECOND_NUMBER_INDEX = 3;

    private Context mHostContext = null;

    /**
     * Only digit strings from 7 to 20 characters long, inclusive, are queried in
     * sendRcsQuestCapability and sendRcsRequestCapability.
     */
    private static final int NUMBER_QUERY_MAX_SIZE = 20;

    private static final int NUMBER_QUERY_MIN_SIZE = 7;

    /**
     * Message code for the debounced capability query handled by mRcseEventHandler.
     */
    private static final int NUMBER_QUERY_MIN_TIME_EVENT = 1;

    /**
     * Debounce delay in milliseconds. A newer keystroke within this window replaces the pending
     * query.
     */
    private static final int NUMBER_QUERY_MIN_TIME = 1000;

    /**
     * Value of the "new_status" broadcast extra that LoginStatusReceiver treats as logged in.
     */
    private static final int LOGIN_SUCCESS = 1;

    /**
     * Added to a prefix length to get the exact full length. For the "+" rule it is 1 + 11 = 12
     * characters, as in "+12025550123". For the "011" rule it is 3 + 11 = 14 characters.
     */
    private static final int DEFAULT_NUMBER_LENGTH = 11;

    // Event id of the capability response delivered by the RCS capability service
    private static final int RCS_RESPONSE_CAPABILITY_EVENT = 1505;

    private static final String START_FETCHCAPABILITY_SPEC_ONE = "1";

    private static final String START_FETCHCAPABILITY_SPEC_PLUS = "+";

    private static final String START_FETCHCAPABILITY_SPEC_ZERO = "0";

    private static final String START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE = "011";

    /**
     * Application context, used only to load colors and drawables.
     */
    private Context mContext = RcsApplication.getApplication();

    /**
     * Host callback. It stays null unless handleCustomizationsOnCreate accepted it, and most view
     * updates return early while it is null.
     */
    private IRcsDialpadFragmentCallBack mFragment;

    private LoginStatusReceiver statusReceiver = null;

    private View mRcsCallButton;

    private RcsCapabilityService mCapabilityService;

    /**
     * Number last handed over for a query. The delayed handler reads it when the message fires, so
     * the latest value wins, and updateCapability matches responses against it.
     */
    private String mNumber = null;

    private boolean mIsLandscape = false;

    /**
     * Last capability outcome as a ROTATE_RCS_VIEW_* state. It is reset to DEFAULT whenever a new
     * query is scheduled.
     */
    private int saveRotateRcsViewState = ROTATE_RCS_VIEW_DEFAULT;

    private ContentObserver mRcsSwitchContentObserver = null;

    private ImageView mRcsCallImageButton;

    private View mTableRowRcs;

    private View mLineHorizontalTopTableRcs;

    private View mTableRowRcsView;

    private TextView mRcsTextView;

    private ImageView mImageView;

    private EditText mDigits;

    /**
     * Created on the first updateVideoCallButton message and used afterwards to detect changes of
     * the video-call switcher.
     */
    private RcsUceUtils.VideoCallSwitcherStatus mVideoCallSwitcherStatus = null;

    /**
     * Last state passed to setVideoCallButtonResource. It is reapplied when the switcher reports
     * no change.
     */
    private boolean mIsEnabled=false;

    /**
     * Used by LoginStatusReceiver before it asks the host whether the digits are empty.
     */
    private boolean isNotNull() {
        return mNumber != null && mFragment != null;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this object. It handles both the delayed query and the capability responses
     * posted by mRcsCallback.
     */
    private Handler mRcseEventHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int status = msg.what;
            HwLog.i(TAG, " handleMessage " + msg.what);

            switch (status) {
                case NUMBER_QUERY_MIN_TIME_EVENT: {
                    // Normalizing drops separators, so "138-0013-8000" becomes "13800138000"
                    // before it is sent.
                    String lNumber = PhoneNumberUtils.normalizeNumber(mNumber);
                    // When the ViLTE server path is on, only the capability service is asked. The
                    // break skips the RCS message service path below.
                    if (RcsFeatureManager.isVilteServerEnable()) {
                        if (RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
                            HwLog.i(TAG, "isVtlteServerEnable sendRequestContactCapabilities");
                            mCapabilityService.sendRequestContactCapabilities(lNumber);
                        }
                        break;
                    }
                    // Otherwise the RCS message service is asked. A RemoteException is only
                    // logged, so the views keep their current hidden or disabled state.
                    try {
                        if(RcsMsgUtils.getRcsService() != null) {
                            HwLog.i(TAG, "requestCapabilitiesInCsCall");
                            RcsMsgUtils.getRcsService().requestCapabilitiesInCsCall(lNumber);
                        }
                    } catch (RemoteException e) {
                        HwLog.i(TAG, " requestCapabilitiesInCsCall RemoteException");
                    }
                    break;
                }
                // msg.obj holds the Bundle forwarded by IfMsgplusCbDialpadImpl.handleEvent.
                case RCS_RESPONSE_CAPABILITY_EVENT: {
                    HwLog.i(TAG, "update view");
                    updateCapability(msg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run in declaration order, so mRcseEventHandler already exists when it is
     * passed here.
     */
    private IfMsgplusCbDialpadImpl mRcsCallback = new IfMsgplusCbDialpadImpl(
            RCS_RESPONSE_CAPABILITY_EVENT, mRcseEventHandler);

    /**
     * Does nothing unless the RCS feature is enabled and the fragment is non-null. mFragment and
     * mHostContext are set only on this path, and later methods depend on them.
     */
    public void handleCustomizationsOnCreate(
            IRcsDialpadFragmentCallBack fragment, Context context) {
        boolean isRcsFeatureEnable = RcsFeatureManager.isRcsFeatureEnable();
        HwLog.e(TAG, "handleCustomizationsOnCreate fragment != null : "
                + (fragment != null) + "; isRcsFeatureEnable = " + isRcsFeatureEnable);
        if (isRcsFeatureEnable && (fragment != null)) {
            mFragment = fragment;
            mHostContext = context;
            // Watches the RCS switch secure setting, including descendant URIs. A change re-runs
            // refreshUiWhenRcsSwitchChange.
            mRcsSwitchContentObserver = new RcsSwitchContentObserver(this);
            mHostContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("huawei_rcs_switcher"), true,
                    mRcsSwitchContentObserver);
            registerRCSReceiver();
            // The singleton is fetched only once and reused on later creations.
            if (mCapabilityService == null) {
                mCapabilityService = RcsCapabilityService.getInstance();
            }
            if (mCapabilityService != null) {
                // The callback is registered before the bind check, so a response to an early
                // query already has a route back to the handler.
                mCapabilityService.setRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT,
                        mRcsCallback);
                mCapabilityService.checkRcsServiceBind();
                HwLog.i(TAG, "onCreate status = " + mCapabilityService.getLoginState());
            }
        } else if (fragment == null) {
            HwLog.e(TAG, "fragment is null in handleCustomizationsOnCreate");
        }
    }

    /**
     * Unregisters the observer and receiver while mHostContext is still set. It then releases the
     * callback and detaches it from the service. release also clears every pending message on
     * mRcseEventHandler, so a debounced query cannot fire after destruction.
     */
    public void handleCustomizationsOnDestroy() {
        if (mHostContext != null) {
            if (mRcsSwitchContentObserver != null) {
                mHostContext.getContentResolver().unregisterContentObserver(mRcsSwitchContentObserver);
                mRcsSwitchContentObserver = null;
            }
            if (statusReceiver != null) {
                mHostContext.unregisterReceiver(statusReceiver);
                statusReceiver = null;
            }
        }
        mRcsCallback.release();
        if (mCapabilityService != null) {
            HwLog.i(TAG, "remove callback");
            mCapabilityService.removeRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT, mRcsCallback);
        }
        mHostContext = null;
    }

    /**
     * Static nested class that holds an explicit reference to the dialpad helper instead of an
     * implicit outer reference.
     */
    public static class RcsSwitchContentObserver extends ContentObserver {
        private static final String TAG = "RcsSwitchContentObserver";

        private RcsDialpadFragment mRcsDialpadFragmentHelper;

        RcsSwitchContentObserver(RcsDialpadFragment dialpadFragment) {
            // onChange is delivered on the looper of the thread that creates the observer.
            super(new Handler());
            mRcsDialpadFragmentHelper = dialpadFragment;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog.i(TAG, "Rcs switch state changes.");
            mRcsDialpadFragmentHelper.refreshUiWhenRcsSwitchChange();
        }
    }

    /**
     * Order of checks: missing input or feature off returns silently. The ViLTE path is delegated.
     * A BB version or the switch being off hides the entry. Otherwise the entry is hidden, and a
     * query is scheduled only for 7 to 20 characters. For example, "138001380" (9 characters) is
     * queried after 1000 ms, while "12345" only hides the entry.
     */
    public void sendRcsQuestCapability(String number) {
        boolean isNullForRcs = (number == null) || (mCapabilityService == null)
                || (mFragment == null);


        if (!RcsFeatureManager.isRcsFeatureEnable() || isNullForRcs) {
            HwLog.e(TAG, "sendRcsQuestCapability return");
            return;
        }
        // Stored before any branch so the delayed handler and updateCapability see this number.
        mNumber = number;

        if (RcsFeatureManager.isVilteServerEnable()) {
            sendRcsRequestCapability(number);
            return;
        }
        if (RcsFeatureManager.isBBVersion() || !RcsFeatureManager.isRcsSettingSwitchOn()) {
            hideRcsCallButton();
            return;
        }
        // Hides the previous result while the new number is pending. ANDing with View.GONE (8)
        // keeps GONE only when the host's other row is GONE: 8 & 8 = 8, while 0 & 8 and 4 & 8 both
        // give 0 (VISIBLE).
        if (mTableRowRcs != null && mFragment != null) {
            mTableRowRcs.setVisibility(View.GONE);
            mFragment.setTableRow0Visible(mFragment.getTableRow0VisibilityExcludeCallPlus() & View.GONE);
            // Safe to reach when mTableRowRcs is set, because setTableRowRcs assigns this view
            // together with it.
            mLineHorizontalTopTableRcs.setVisibility(mFragment.getTableRow0VisibilityExcludeCallPlus()&View.GONE);
            mFragment.changeDialerDigitsHeight();
        }

        // In landscape, the button is made invisible and disabled until a response arrives.
        if (mRcsCallButton != null && mIsLandscape) {
            mRcsCallImageButton.setVisibility(View.INVISIBLE);
            setEnabledAll(mRcsCallButton, false);
        }
        if (number.length() >= NUMBER_QUERY_MIN_SIZE
                && number.length() <= NUMBER_QUERY_MAX_SIZE) {
            // Removes a pending query so that only the last keystroke within 1000 ms triggers a
            // request.
            if (mRcseEventHandler.hasMessages(NUMBER_QUERY_MIN_TIME_EVENT)) {
                mRcseEventHandler.removeMessages(NUMBER_QUERY_MIN_TIME_EVENT);
            }
            saveRotateRcsViewState = ROTATE_RCS_VIEW_DEFAULT;

            Message msg = new Message();
            msg.what = NUMBER_QUERY_MIN_TIME_EVENT;

            mRcseEventHandler.sendMessageDelayed(msg, NUMBER_QUERY_MIN_TIME);
        }
    }
    /* sets the rcs call view used in landscape */
    public void setRcsCallView(View view, ImageView rcsCallImageButton) {
        // A null view is ignored and the previous views stay in place. The image starts invisible
        // until a capability result shows it.
        if (view != null) {
            mRcsCallButton = view;
            mRcsCallImageButton=rcsCallImageButton;
            mRcsCallImageButton.setVisibility(View.INVISIBLE);
            // The click listener is attached only if setLandscapeState(true) was called before
            // this method.
            if(mIsLandscape) {
                mRcsCallButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        startPreCallActivity();
                    }
                });
            }

        }
    }

    /* sets the rcs table row views used in portrait */
    public void setTableRowRcs(View tableRowRcs,
            View lineHorizontalTopTableRcs, View tableRowRcsView,
            TextView rcsTextView) {
        HwLog.e(TAG, "tableRowRcs == null : " + (tableRowRcs == null)
                + "; lineHorizontalTopTableRcs == null : " + (lineHorizontalTopTableRcs == null)
                + "; mFragment == null : " + (mFragment == null));
        // Needs mFragment, so this must be called after handleCustomizationsOnCreate has accepted
        // a fragment.
        if (tableRowRcs == null || lineHorizontalTopTableRcs == null
                || mFragment == null) {
            HwLog.e(TAG, "setTableRowRcs return");
            return;
        }
        mTableRowRcs = tableRowRcs;
        mLineHorizontalTopTableRcs = lineHorizontalTopTableRcs;
        mTableRowRcsView = tableRowRcsView;
        mRcsTextView = rcsTextView;
        // The row starts hidden, and the host's row and divider follow the same ANDed visibility
        // used in sendRcsQuestCapability.
        mTableRowRcs.setVisibility(View.GONE);
        mLineHorizontalTopTableRcs.setVisibility(mFragment.getTableRow0VisibilityExcludeCallPlus()&View.GONE);
        mFragment.setTableRow0Visible(mFragment.getTableRow0VisibilityExcludeCallPlus()&View.GONE);
        // Tapping the row starts the pre-call screen with the typed digits.
        mTableRowRcsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPreCallActivity();
            }
        });
    }
    /**
     * Read by the host so it can pass the state back into setRotateRcsView after rotation.
     */
    public int getSaveRotateRcsViewState(){
        return saveRotateRcsViewState;
    }

    /**
     * Replays a saved state without asking the service, except for DEFAULT, which sends a new
     * query. The other states build capability flags and apply them directly. For INVISIBLE only
     * the pre-call flag matters, because updateCapabilityWithResponse tests it first.
     */
    public void setRotateRcsView(int state, String number) {
        saveRotateRcsViewState = state;
        mNumber = number;
        RcsCapabilities cap = RcsCapabilities.getCapabilities();
        switch (state) {
            case ROTATE_RCS_VIEW_DEFAULT:
                sendRcsQuestCapability(number);
                break;
            case ROTATE_RCS_VIEW_VISIBLE_ENABLE:
                cap.setIsSuptPreCall(true);
                cap.setIsOnLine(true);
                updateCapabilityWithResponse(cap);
                break;
            case ROTATE_RCS_VIEW_VISIBLE_DISABLE:
                cap.setIsSuptPreCall(true);
                cap.setIsOnLine(false);
                updateCapabilityWithResponse(cap);
                break;
            case ROTATE_RCS_VIEW_INVISIBLE:
                cap.setIsSuptPreCall(false);
                updateCapabilityWithResponse(cap);
                break;
        }
    }
    public void setRcsQuestNumber(String number) {
        mNumber = number;
    }

    /**
     * Shows the entry greyed out and disabled. The portrait branch needs the views from
     * setTableRowRcs, and the landscape branch needs those from setRcsCallView.
     */
    public void updateNotLoginRcsView() {
        if (RcsFeatureManager.isBBVersion()
                || !RcsFeatureManager.isRcsSettingSwitchOn()) {
            hideRcsCallButton();
        } else {
            HwLog.e(TAG, "updateNotLoginRcsView : isRcsFeatureEnable = "
                    + RcsFeatureManager.isRcsFeatureEnable());
            if (!mIsLandscape) {
                mTableRowRcs.setVisibility(View.VISIBLE);
                setEnabledAll(mTableRowRcs, false);
                mRcsTextView.setTextColor(mContext.getResources().getColor(
                        R.color.rcs_text_color_grey));
                mLineHorizontalTopTableRcs.setVisibility(View.VISIBLE);
                mFragment.setTableRow0Visible(View.VISIBLE);
                mFragment.changeDialerDigitsHeight();
            } else {
                // A null theme loads the drawable with no theme attributes applied.
                Drawable drawable1 = mContext.getResources().getDrawable(
                        R.drawable.pre_call_mark_icon, null);
                mRcsCallImageButton.setImageDrawable(drawable1);
                mRcsCallImageButton.setVisibility(View.VISIBLE);
                setEnabledAll(mRcsCallButton, false);
            }
        }
    }

    public void setLandscapeState(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    /**
     * Landscape is handled through the image button. Portrait needs the row, the divider and the
     * fragment. If neither applies, only the null state is logged.
     */
    public void hideRcsCallButton() {
        boolean isRcsHidable = mTableRowRcs != null && mFragment != null
                && mLineHorizontalTopTableRcs != null;
        if (mIsLandscape && mRcsCallImageButton != null) {
            mRcsCallImageButton.setVisibility(View.INVISIBLE);
            setEnabledAll(mRcsCallButton, false);
        } else if (isRcsHidable) {
            mTableRowRcs.setVisibility(View.GONE);
            mFragment.setTableRow0Visible(
                    mFragment.getTableRow0VisibilityExcludeCallPlus() & View.GONE);
            mLineHorizontalTopTableRcs
                    .setVisibility(mFragment
                            .getTableRow0VisibilityExcludeCallPlus()&View.GONE);
            mFragment.changeDialerDigitsHeight();
        } else {
            HwLog.e(TAG, "mRcsCallImageButton = null : "
                    + (mRcsCallImageButton == null) + ", mTableRowRcs = null : "
                    + (mTableRowRcs == null) + ", mFragment = null : "
                    + (mFragment == null) + ", mLineHorizontalTopTableRcs = null : "
                    + (mLineHorizontalTopTableRcs == null));
        }
    }

    /**
     * Hands the current digits to the pre-call screen and then clears the dial field.
     */
    private void startPreCallActivity() {
        if (mFragment == null) {
            HwLog.e(TAG, "startPreCallActivity return");
            return;
        }
        RcsUtilMethods
                .startPreCallActivity(mFragment.getActivity(), mFragment.getDigitsText());
        mFragment.clearDigitsText();
    }

    /**
     * && binds tighter than ||, so this returns whenever the portrait row was never set, and also
     * in landscape when no call view exists.
     */
    private void updateCapability(Message msg) {
        if (mRcsCallButton == null && mIsLandscape || mTableRowRcs == null) {
            return;
        }
        boolean isLegal = (msg != null) && (mFragment != null)
                && RcsFeatureManager.isRcsFeatureEnable();
        if (!isLegal) {
            return;
        }

        Bundle bundle = (Bundle) msg.obj;

        // The class loader is set on the Bundle before its values are read.
        RcsCapabilities.setClassLoader(bundle);
        String phoneNumber = RcsCapabilities.getPhoneNumber(bundle);

        RcsCapabilities cap = RcsCapabilities.getCapabilities(bundle);

        if (phoneNumber.isEmpty() || cap == null) {
            return;
        }
        HwLog.i(TAG, "issupportHTTP: " + cap.istFtViaHttpSupported()
                  + " isPreCallSupported: " + cap.isPreCallSupported()
                  + " isOnLine: " + cap.isOnLine());

        boolean isResponse = false;
        // Responses are applied only if the service matches their number to the normalized
        // mNumber. A late response for an earlier number is dropped.
        String number = PhoneNumberUtils.normalizeNumber(mNumber);
        if (mCapabilityService != null
                && mCapabilityService.compareUri(phoneNumber, number)) {
            isResponse = true;
        }
        HwLog.i(TAG, " start updateCapability, isResponse = " + isResponse);
        if (isResponse) {
            // On the ViLTE path only the video-call icon changes, and the saved rotate state is
            // left as it was.
            if (RcsFeatureManager.isVilteServerEnable()) {
                HwLog.i(TAG, "isVtlteServerEnable updateCapability");
                updateVideoCallButtonState(cap.isVideoCallSupported(), phoneNumber);
                return;
            }
            updateCapabilityWithResponse(cap);
            setRotateRcsViewState(cap);//save the responseCapabilities, set the rotate relative status
        }
    }

    /**
     * Maps the flags as follows: supported and online gives VISIBLE_ENABLE, supported and offline
     * gives VISIBLE_DISABLE, and not supported gives INVISIBLE.
     */
    private void setRotateRcsViewState(RcsCapabilities cap) {
        if (cap.isPreCallSupported() && cap.isOnLine()) {
            saveRotateRcsViewState = ROTATE_RCS_VIEW_VISIBLE_ENABLE;
        } else if (cap.isPreCallSupported() && !cap.isOnLine()) {
            saveRotateRcsViewState = ROTATE_RCS_VIEW_VISIBLE_DISABLE;
        } else if (!cap.isPreCallSupported()) {
            saveRotateRcsViewState = ROTATE_RCS_VIEW_INVISIBLE;
        } else {
            saveRotateRcsViewState = ROTATE_RCS_VIEW_DEFAULT;
        }
    }

    /**
     * BB versions or the RCS setting being off always hide the entry. Otherwise the orientation
     * picks the view set: portrait uses the table row and landscape uses the image button.
     * Supported and online means visible and enabled, supported and offline means visible,
     * disabled and grey, and not supported means hidden.
     */
    private void updateCapabilityWithResponse(RcsCapabilities cap) {
        if (RcsFeatureManager.isBBVersion()
                || !RcsFeatureManager.isRcsSettingSwitchOn()) {
            HwLog.i(TAG, "version = " + RcsFeatureManager.isBBVersion() + ", switch = " + RcsFeatureManager.isRcsSettingSwitchOn());
            hideRcsCallButton();
            return;
        }
        boolean isRcsViewSuccess = (mTableRowRcs != null)
                && (mLineHorizontalTopTableRcs != null) && (mFragment != null);
        boolean isRcsCallImageButtonSuccess = (mRcsCallImageButton != null);
        // Portrait updates need all three row references. Landscape needs only the image button,
        // which setRcsCallView sets together with mRcsCallButton.
        boolean isUpdate = !mIsLandscape && isRcsViewSuccess;
        if (isUpdate) {
            HwLog.i(TAG, "updateCapability for portrait");
            if (cap.isPreCallSupported() && cap.isOnLine()) {
                mTableRowRcs.setVisibility(View.VISIBLE);
                setEnabledAll(mTableRowRcs, true);
                mRcsTextView.setTextColor(mContext.getResources().getColor(R.color.dialpad_huawei_text_color));
                mLineHorizontalTopTableRcs.setVisibility(View.VISIBLE);
                mFragment.setTableRow0Visible(View.VISIBLE);
            } else if (cap.isPreCallSupported() && !cap.isOnLine()) {
                mTableRowRcs.setVisibility(View.VISIBLE);
                mFragment.setTableRow0Visible(View.VISIBLE);
                setEnabledAll(mTableRowRcs, false);
                mRcsTextView.setTextColor(mContext.getResources().getColor(R.color.rcs_text_color_grey));
                mLineHorizontalTopTableRcs.setVisibility(View.VISIBLE);
            } else if (!cap.isPreCallSupported()) {
                mTableRowRcs.setVisibility(View.GONE);
                mFragment.setTableRow0Visible(mFragment.getTableRow0VisibilityExcludeCallPlus()&View.GONE);
                mLineHorizontalTopTableRcs.setVisibility(mFragment.getTableRow0VisibilityExcludeCallPlus()&View.GONE);
            } else {
                HwLog.w(TAG, "no effect,so ignore it");
            }
            // Runs after every portrait change, because the row's visibility changes the space
            // left for the digits.
            mFragment.changeDialerDigitsHeight();
        } else if (mIsLandscape && isRcsCallImageButtonSuccess) {
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.pre_call_mark_icon);
            mRcsCallImageButton.setImageDrawable(drawable1);
            if (cap.isPreCallSupported() && cap.isOnLine()) {
                mRcsCallImageButton.setVisibility(View.VISIBLE);
                setEnabledAll(mRcsCallButton, true);

            } else if (cap.isPreCallSupported() && !cap.isOnLine()) {
                mRcsCallImageButton.setVisibility(View.VISIBLE);
                setEnabledAll(mRcsCallButton, false);

            } else if (!cap.isPreCallSupported()) {
                mRcsCallImageButton.setVisibility(View.INVISIBLE);
                setEnabledAll(mRcsCallButton, false);

            } else {
                HwLog.w(TAG, "no effect\uff0cso ignore it");
            }
        }

    }

    /**
     * Sets the enabled and focusable state of the view and all its children.
     */
    private static void setEnabledAll(View v, boolean enabled) {
        // Focusability follows the enabled state, so a disabled entry cannot take keyboard focus
        // either.
        v.setEnabled(enabled);
        v.setFocusable(enabled);
        // Recurses depth-first, so nested children inside the row or button are switched as well.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0, vgCount = vg.getChildCount(); i < vgCount; i++) {
                setEnabledAll(vg.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Static, so the service-held callback does not reference the fragment helper. It forwards
     * only its own event id to the handler, and the UI work runs on the handler's thread.
     */
    private static class IfMsgplusCbDialpadImpl extends RcsMsgCb {
        private Handler mHandler;

        private int mEventId = 0;

        IfMsgplusCbDialpadImpl(int eventId, Handler handler) {
            mHandler = handler;
            mEventId = eventId;
        }

        @Override
        public void handleEvent(int wEventId, Bundle bundle) {
            HwLog.i(TAG, "handleEvent");
            // Other event ids are ignored, and so is every event after release has cleared
            // mHandler.
            if (wEventId != mEventId || mHandler == null) {
                return;
            }
            Message msg = mHandler.obtainMessage(wEventId);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }

        /**
         * Removes every pending message on the shared handler, including debounced queries.
         * Nulling mHandler then stops further forwarding.
         */
        public void release() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    /**
     * The receiver object is reused if one exists. It is registered only when a host context is
     * present.
     */
    private void registerRCSReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new LoginStatusReceiver();
        }
        IntentFilter statusFilter = new IntentFilter();
        statusFilter
                .addAction("com.huawei.rcs.loginstatus");

        if (mHostContext != null) {
            HwLog.i(TAG, "register");
            // The permission argument limits delivery to senders that hold that permission.
            mHostContext.registerReceiver(statusReceiver, statusFilter,
                    "com.huawei.rcs.RCS_BROADCASTER", null);
        }
    }

    /**
     * Inner class, so it reads and updates the enclosing fields directly.
     */
    public class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            // A broadcast without extras counts as status 0, which is not a successful login.
            int newStatus = extras == null ? 0 : extras.getInt("new_status");
            HwLog.i(TAG, "newStatus = " + newStatus);
            // After a successful login, the service binding is checked and the pending number is
            // queried again. The query uses the normalized number, so mNumber becomes normalized
            // as well.
            if (mNumber != null && LOGIN_SUCCESS == newStatus) {
                if (mCapabilityService != null) {
                    mCapabilityService.checkRcsServiceBind();
                }
                String lNumber = PhoneNumberUtils.normalizeNumber(mNumber);
                sendRcsQuestCapability(lNumber);
                HwLog.d(TAG, "login status changed,sendRcsQuestCapability,login status =" + newStatus);
            }

            // For any other status, a greyed entry is shown, but only when a number is held, the
            // host has an activity and digits are present.
            boolean digitsIsNotNull =isNotNull()&& mFragment.getActivity() != null&&!mFragment.isDigitsEmpty();


            if (digitsIsNotNull && LOGIN_SUCCESS!=newStatus) {
                updateNotLoginRcsView();
            }
        }
    }

    /**
     * With the switch on and digits typed, the greyed entry is shown until a capability result
     * enables it. With the switch off or the field empty, the entry is hidden.
     */
    private void refreshUiWhenRcsSwitchChange() {
        if (!RcsFeatureManager.isRcsFeatureEnable() || mFragment == null) {
            return;
        }
        if (RcsFeatureManager.isRcsSettingSwitchOn()
                && !TextUtils.isEmpty(mFragment.getDigitsText())) {
            updateNotLoginRcsView();
        } else {
            hideRcsCallButton();
        }
    }

    public void onCreateView(View view, EditText editText) {
        if (view != null) {
            // The icon's id is looked up by resource name. A result of 0 means it was not found,
            // so mImageView stays null and later icon updates do nothing.
            int imageId = RcsUceUtils.getIdForString(view.getResources(), "video_call_button_att");
            if(imageId > 0){
               mImageView = (ImageView) view.findViewById(imageId);
            }
            HwLog.i(TAG, "onCreate video icon imageView is null" + (mImageView == null));
            resetVideoCallButton();
            if (RcsFeatureManager.isVilteServerEnable()) {
                // mDigits is assigned only after this call, so on the first creation the number
                // resolves to null, the rule check returns true and nothing is scheduled.
                sendRcsRequestCapability(null);
            }
        }
        mDigits = editText;
    }

    /**
     * A first message records the switcher state. A later message with no change reapplies the
     * last icon state and returns. A first message or a change resets the icon and asks again on
     * the ViLTE path.
     */
    public void updateVideoCallButton(boolean firstMsg, boolean isEnabled) {
        HwLog.i(TAG, "updateVideoCallButton, isEnabled: " + isEnabled);
        if (firstMsg) {
            mVideoCallSwitcherStatus = new RcsUceUtils.VideoCallSwitcherStatus(mHostContext, isEnabled);
        } else if (mVideoCallSwitcherStatus != null
                && !mVideoCallSwitcherStatus.isChanged(isEnabled)) {
            if (RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
                HwLog.i(TAG, "updateVideoCallButton, video call switcher not changed");
                setVideoCallButtonResource(mIsEnabled);
            }
            return;
        }
        resetVideoCallButton();
        if (RcsFeatureManager.isVilteServerEnable()) {
            sendRcsRequestCapability(null);
        }
    }

    /**
     * With an empty dial field, the video icon is shown disabled when capability fetching applies.
     */
    public void onResume() {
        if (RcsUceUtils.isFetchUceCabalityRequired(mHostContext)
                && (mDigits != null)
                && TextUtils.isEmpty(mDigits.getText())) {
            setVideoCallButtonResource(false);
        }
    }

    /**
     * mIsEnabled is stored even when there is no image view, so updateVideoCallButton can reapply
     * it later.
     */
    public void setVideoCallButtonResource(boolean isEnabled) {
        HwLog.i(TAG, "setVideoCallButtonResource, enabled? " + isEnabled);
        mIsEnabled=isEnabled;
        if (mImageView != null) {
            RcsUceUtils.updateVideoCallUceIconResource(
                   mImageView.getContext(), mImageView, isEnabled, true);
        }
    }

    /**
     * Sends a request immediately, with no debounce, and only on the ViLTE path. The number must
     * start with "+" and a second character other than '1', or with "011" and a fourth character
     * other than '1'. For example, "+44 20-7946" becomes "+44207946" and is sent, while
     * "+12025550123" is not.
     */
    public void diaButtonSendRequestContactCapabilities() {
        HwLog.i(TAG, "diaButtonSendRequestContactCapabilities");
        if (mDigits == null) {
            return;
        }
        String number = mDigits.getText().toString();
        number = number.replaceAll("-", "").replaceAll(" ", "");

        // The length checks come before charAt, so a bare "+" or "011" cannot index past the end.
        boolean isChinaLongNumber = (number.startsWith(START_FETCHCAPABILITY_SPEC_PLUS) &&
                number.length() > START_FETCHCAPABILITY_SPEC_PLUS.length() && !START_FETCHCAPABILITY_SPEC_ONE
                .equals(String.valueOf(number.charAt(RULE_PLUS_SECOND_NUMBER_INDEX))));
        boolean isChinaLongZooNumber = (number.startsWith(START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE)
                && number.length() > START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE.length() && !START_FETCHCAPABILITY_SPEC_ONE
                .equals(String.valueOf(number.charAt(RULE_ZOO_SECOND_NUMBER_INDEX))));

        boolean isChinaFirstNumber = (isChinaLongNumber || isChinaLongZooNumber);

        boolean isRcsDiaSendRequestContactCapabilities = isChinaFirstNumber&& RcsFeatureManager.isVilteServerEnable();

        if (isRcsDiaSendRequestContactCapabilities && mCapabilityService != null) {
            HwLog.i(TAG, "diaButtonSendRequestContactCapabilities");
            mCapabilityService.sendRequestContactCapabilities(number);
        }
    }

    /**
     * When the default data SIM is ready, the icon starts disabled on the ViLTE path, where a
     * response enables it, and enabled otherwise. If the SIM is not ready, the icon is left
     * unchanged.
     */
    private void resetVideoCallButton() {
        if (!RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
            HwLog.i(TAG, "refreshVolteCapability vtLte is off");
            return;
        }
        int slotId = SubscriptionManagerF.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        if (SimUtility.isSimReady(slotId, mHostContext)) {
            if (RcsFeatureManager.isVilteServerEnable()) {
                HwLog.i(TAG, "resetVideoCallButton sim is ready, support uce");
                setVideoCallButtonResource(false);
            } else {
                HwLog.i(TAG, "resetVideoCallButton sim is ready, do NOT support uce");
                setVideoCallButtonResource(true);
            }
        } else {
            HwLog.i(TAG, "resetVideoCallButton sim is NOT ready");
        }
    }

    /**
     * A null input falls back to the dial field. A query is scheduled only when the rule check
     * returns false, meaning a full-length "+1" or "0111" number. Any pending query is replaced
     * and the 1000 ms delay starts again.
     */
    private void sendRcsRequestCapability(String inputNumber) {
        if (!RcsUceUtils.isFetchUceCabalityRequired(mHostContext)) {
            HwLog.i(TAG, "refreshVolteCapability vtLte is off");
            return;
        }

        boolean isRcsDiaSendRequestContactCapabilities = true;
        String lInputNumber = inputNumber;
        if (mDigits != null && lInputNumber == null) {
            lInputNumber = mDigits.getText().toString();
        }
        isRcsDiaSendRequestContactCapabilities = isRcsDiaSendRequestContactCapabilities(lInputNumber);


        if (!isRcsDiaSendRequestContactCapabilities) {
            if (mRcseEventHandler.hasMessages(NUMBER_QUERY_MIN_TIME_EVENT)) {
                mRcseEventHandler.removeMessages(NUMBER_QUERY_MIN_TIME_EVENT);
            }
            if (mDigits != null && !TextUtils.isEmpty(mDigits.getText())) {
                // The range check uses the unstripped text. For example, "+1 202-555-0123" is 15
                // characters, which is within 7 to 20.
                int length = lInputNumber.length();
                if (length >= NUMBER_QUERY_MIN_SIZE && length <= NUMBER_QUERY_MAX_SIZE) {
                    Message msg = mRcseEventHandler.obtainMessage();
                    msg.what = NUMBER_QUERY_MIN_TIME_EVENT;
                    mRcseEventHandler.sendMessageDelayed(msg, NUMBER_QUERY_MIN_TIME);
                }
            }
        }
    }

    /**
     * Needs both the icon and the dial field. The icon then follows the video-call flag from the
     * response.
     */
    private void updateVideoCallButtonState(boolean isUceSupportVideoCall, String number) {
        HwLog.i(TAG, "updateAttVideoButtonState");
        if (mImageView == null || mDigits == null) {
            return;
        }

        HwLog.i(TAG, "updateAttVideoButtonState.isEnabled = " + isUceSupportVideoCall);
        setVideoCallButtonResource(isUceSupportVideoCall);
    }

    /**
     * Returns false only for exact full-length "+1" numbers (12 characters) and "0111" numbers (14
     * characters), which asks for a debounced query. Everything else returns true, including null
     * input, other prefixes and numbers starting with "0" but not "011".
     */
    private boolean isRcsDiaSendRequestContactCapabilities(String number) {
        String lNumber = number;
        if (lNumber != null) {
            lNumber = lNumber.replaceAll(" ", "").replaceAll("-", "");
            String ruleType=null;
            if (lNumber.startsWith(START_FETCHCAPABILITY_SPEC_PLUS)) {
                ruleType=START_FETCHCAPABILITY_SPEC_PLUS;
            } else if (lNumber.startsWith(START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE)) {
                ruleType=START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE;
            } else if (lNumber.startsWith(START_FETCHCAPABILITY_SPEC_ZERO)) {
                ruleType=START_FETCHCAPABILITY_SPEC_ZERO;
            } else {
                HwLog.w(TAG, "no rule type");
            }
            if (ruleType == null) {
                return true;
            }
            if (ruleType.equals(START_FETCHCAPABILITY_SPEC_PLUS)) {
                if ((lNumber.length() > START_FETCHCAPABILITY_SPEC_PLUS.length()
                        && START_FETCHCAPABILITY_SPEC_ONE.equals(String.valueOf(lNumber.charAt(RULE_PLUS_SECOND_NUMBER_INDEX)))) &&
                        lNumber.length() == (START_FETCHCAPABILITY_SPEC_ONE.length() + DEFAULT_NUMBER_LENGTH)) {
                    HwLog.i(TAG, "sendRequestContactCapabilitiesWithRule start query with rule +");
                    return false;
                }
            } else if(ruleType.equals(START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE)) {
                if ((lNumber.length() > START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE.length()
                        && START_FETCHCAPABILITY_SPEC_ONE.equals(String.valueOf(lNumber.charAt(RULE_ZOO_SECOND_NUMBER_INDEX)))) &&
                        lNumber.length() == (START_FETCHCAPABILITY_SPEC_ZERO_ONE_ONE.length() + DEFAULT_NUMBER_LENGTH)) {
                    HwLog.i(TAG, "sendRequestContactCapabilitiesWithRule start query with rule 011");
                    return false;
                }
            } else {
                HwLog.w(TAG, "no ruleType");
            }
        }
        return true;
    }

}
