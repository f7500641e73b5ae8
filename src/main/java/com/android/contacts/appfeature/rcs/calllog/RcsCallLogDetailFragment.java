package com.android.contacts.appfeature.rcs.calllog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.calllog.IRcsCallLogDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsCapabilityService;
import com.android.contacts.appfeature.rcs.external.RcsMsgConst;
import com.android.contacts.appfeature.rcs.external.RcsMsgManager;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsEventCallback;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

/**
 * The RCS part of the call detail: the pre-call button of an unnamed number's row and the "call with
 * pre-call" item of a call's menu, shown and enabled from the capabilities the RCS service reports
 * for the number, and, with the ViLTE server, the video call icon from its video call capability.
 */
public class RcsCallLogDetailFragment implements IRcsCallLogDetailFragment {
    private static final String TAG = "RcsCallLogDetailFragment";

    private static final int RCS_RESPONSE_CAPABILITY_EVENT =
            RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CALLLOG_DETAIL;

    private IRcsCallLogDetailFragmentCallBack mFragment;

    private RcsCapabilityService mCapabilityService;

    /**
     * The number of the detail's row; its answer sets the row's pre-call button.
     */
    private String mNumber;

    private MenuItem mCallMenuItem;

    private String mCallMenuNumber;

    private ImageView mVideoButton;

    private boolean mIsVideoCallSupported = false;

    private boolean mIsNoNameContact = false;

    private String mNoNameContactNumber;

    private final RcsEventCallback mRcsCallback =
            new RcsEventCallback(RCS_RESPONSE_CAPABILITY_EVENT, this::updateCapability);

    /**
     * Registers nothing unless the RCS feature is on. A detail whose feature is made again after RCS
     * was switched on asks at once for its unnamed number, which onCreate asks for otherwise.
     */
    @Override
    public void handleCustomizationsOnCreate(IRcsCallLogDetailFragmentCallBack fragment) {
        if (!RcsFeatureManager.isRcsFeatureEnable() || fragment == null) {
            HwLog.i(TAG, "handleCustomizationsOnCreate: RCS is off or no fragment");
            return;
        }
        mFragment = fragment;
        if (mCapabilityService == null) {
            mCapabilityService = RcsCapabilityService.getInstance();
        }
        mCapabilityService.setRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT, mRcsCallback);
        mCapabilityService.checkRcsServiceBind();
        if (mIsNoNameContact) {
            sendRcsQuestCapability(mNoNameContactNumber);
        }
    }

    @Override
    public void handleCustomizationsOnDestroy(Context context) {
        mRcsCallback.release();
        if (mCapabilityService != null) {
            mCapabilityService.removeRcsCallBack(RCS_RESPONSE_CAPABILITY_EVENT, mRcsCallback);
        }
        mFragment = null;
        mCallMenuItem = null;
        mVideoButton = null;
    }

    /**
     * Asks for the capabilities of the detail's number. A detail that closes by itself shows what the
     * service last heard of the number instead of waiting for the network.
     */
    @Override
    public void sendRcsQuestCapability(String phoneNumber) {
        if (mFragment == null || TextUtils.isEmpty(phoneNumber)) {
            HwLog.i(TAG, "sendRcsQuestCapability return");
            return;
        }
        mNumber = phoneNumber;
        String number = PhoneNumberUtils.normalizeNumber(phoneNumber);
        if (RcsFeatureManager.isVilteServerEnable()) {
            if (RcsUceUtils.isFetchUceCabalityRequired(RcsApplication.getApplication())) {
                mCapabilityService.sendRequestContactCapabilities(number);
            }
            return;
        }
        if (RcsFeatureManager.isBBVersion() || !RcsFeatureManager.isRcsSettingSwitchOn()) {
            mFragment.setRcsCallActionState(RcsUtilMethods.INVISIBLE);
            return;
        }
        if (mFragment.getAutoDismiss()) {
            showCapabilities(mCapabilityService.getCapabilities(number));
        } else {
            mCapabilityService.sendRequestContactCapabilities(number);
        }
    }

    /**
     * A call of a named contact, whose detail has no number row: the pre-call capabilities of the
     * call's number, as the dial pad asks for them, for the call's menu only.
     */
    @Override
    public void sendPreCallCap(String phoneNumber) {
        RcsMsgManager rcsService = RcsMsgUtils.getRcsService();
        if (mFragment == null || phoneNumber == null || rcsService == null) {
            HwLog.i(TAG, "sendPreCallCap: RCS service not connected");
            return;
        }
        try {
            rcsService.requestCapabilitiesInCsCall(PhoneNumberUtils.normalizeNumber(phoneNumber));
        } catch (RemoteException e) {
            HwLog.e(TAG, "sendPreCallCap RemoteException");
        }
    }

    /**
     * Until the number's answer comes, the item shows disabled for an RCS contact and is hidden
     * otherwise.
     */
    @Override
    public void setRcsCallView(MenuItem itemVideo, String number, boolean isRcsContact) {
        mCallMenuItem = itemVideo;
        mCallMenuNumber = number;
        if (itemVideo != null) {
            itemVideo.setVisible(isRcsContact);
            itemVideo.setEnabled(false);
        }
    }

    @Override
    public void rcsCallButtonClick(Activity activity, String number) {
        RcsUtilMethods.startPreCallActivity(activity, number);
    }

    @Override
    public void rcsCallMenuItemClick(Activity activity, CharSequence number, String callType, int subID) {
        RcsUsageReport.report(RcsUsageReport.ID_RCS_CALL_LOG_DETAIL_LONG_CLICK_COMPOSER);
        RcsUtilMethods.startPreCallActivity(activity, number, callType, subID);
    }

    /**
     * The icon shows the number's video call capability as last reported (not capable until then).
     */
    @Override
    public void initVideoCallButton(ImageView videoButton) {
        mVideoButton = videoButton;
        updateVideoCallButton();
    }

    @Override
    public void setNoNameContactNumber(String noNameContactNumber) {
        mNoNameContactNumber = noNameContactNumber;
    }

    @Override
    public void setIsNoNameContact(boolean isNoNameContact) {
        mIsNoNameContact = isNoNameContact;
    }

    private void updateCapability(Bundle bundle) {
        RcsCapabilities cap = RcsCapabilities.getCapabilities(bundle);
        String phoneNumber = RcsCapabilities.getPhoneNumber(bundle);
        if (mFragment == null || cap == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // A late answer for another number changes nothing.
        if (isSameNumber(phoneNumber, mNumber)) {
            if (RcsFeatureManager.isVilteServerEnable()) {
                mIsVideoCallSupported = cap.isVideoCallSupported();
                updateVideoCallButton();
            } else {
                showCapabilities(cap);
            }
        }
        if (mCallMenuItem != null && isSameNumber(phoneNumber, mCallMenuNumber)) {
            int state = getCallActionState(cap);
            mCallMenuItem.setVisible(state != RcsUtilMethods.INVISIBLE);
            mCallMenuItem.setEnabled(state == RcsUtilMethods.VISIBLE_AND_ENABLE);
        }
    }

    private void showCapabilities(RcsCapabilities cap) {
        if (cap != null) {
            mFragment.setRcsCallActionState(getCallActionState(cap));
        }
    }

    /**
     * Pre-call supported and online: enabled; supported but offline: shown disabled; else hidden.
     */
    private static int getCallActionState(RcsCapabilities cap) {
        if (RcsFeatureManager.isBBVersion() || !RcsFeatureManager.isRcsSettingSwitchOn()
                || !cap.isPreCallSupported()) {
            return RcsUtilMethods.INVISIBLE;
        }
        return cap.isOnLine() ? RcsUtilMethods.VISIBLE_AND_ENABLE : RcsUtilMethods.VISIBLE_AND_DISABLE;
    }

    private boolean isSameNumber(String answeredNumber, String number) {
        return number != null && mCapabilityService != null
                && mCapabilityService.compareUri(answeredNumber, PhoneNumberUtils.normalizeNumber(number));
    }

    private void updateVideoCallButton() {
        if (mVideoButton != null && RcsUceUtils.isFetchUceCabalityRequired(mVideoButton.getContext())) {
            RcsUceUtils.updateVideoCallUceIconResource(mVideoButton.getContext(), mVideoButton,
                    mIsVideoCallSupported, false);
        }
    }
}
