/*
 * Checks whether the number being typed on the dialpad supports video calling and updates a
 * video-call button to match. refreshCapability debounces the work: it cancels any pending message
 * 1 and schedules a new one carrying the digits when their length is 7 to 20. The handler then
 * sends fetchCapability using the listener tag. Results are posted back to the handler, and
 * updateVideoCallButtonState applies the flag of the entry that matches the current digits.
 * onCreate must run before refreshCapability so the tag is non-zero, and onDestroy unregisters.
 */
package com.android.contacts.hap.uce;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.contacts.util.HwLog;
import com.talromex.mway.rcs.client.aidl.uce.ContactCapInfo;
import com.talromex.mway.rcs.client.api.exception.ServiceDisconnectedException;
import com.talromex.mway.rcs.client.api.uce.UCEApi;
import com.talromex.mway.rcs.client.api.uce.UCEListener;
import com.talromex.mway.rcs.client.api.util.VerificationUtil;

public class HwRcsUceDialpadFragmentHelper {
    private static final String TAG = "DialpadFragmentRcsUce";
    /**
     * Inclusive upper bound on digit count. For example, 21 digits sends no request.
     */
    private int START_FETCHCAPABILITY_MAX_NUMBER_COUNT = 20;
    /**
     * Inclusive lower bound on digit count. For example, 6 digits sends nothing and 7 digits
     * schedules a request.
     */
    private int START_FETCHCAPABILITY_MIN_NUMBER_COUNT = 7;
    private EditText mDigits;
    /**
     * Message 1 carries the digit string in obj; it runs on the thread that created the helper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        HwLog.i(HwRcsUceDialpadFragmentHelper.TAG, "UCEApi.getInstance().fetchCapability");
                        UCEApi.getInstance().fetchCapability(HwRcsUceDialpadFragmentHelper.this.mUceListenerTag, new String[]{(String) msg.obj}, true);
                        return;
                    } catch (ServiceDisconnectedException e) {
                        HwLog.e(HwRcsUceDialpadFragmentHelper.TAG, "fetchCapability error");
                        return;
                    } catch (RemoteException e2) {
                        HwLog.e(HwRcsUceDialpadFragmentHelper.TAG, "fetchCapability error");
                        return;
                    }
                default:
                    return;
            }
        }
    };
    private ImageView mImageView;
    private int mUceListenerTag;
    /**
     * The result array is handed to mHandler so the view update runs on the handler's thread.
     */
    private UCEListener mUceListener = (code, contactInfos) -> {
        HwLog.i(TAG, "onCapabilityReceived.code =  " + code);
        mHandler.post(() -> HwRcsUceDialpadFragmentHelper.this.updateVideoCallButtonState(contactInfos));
    };

    public void onCreate() {
        this.mUceListenerTag = UCEApi.getInstance().addListener(this.mUceListener);
    }

    public void onCreateView(View view, EditText aDigits) {
        this.mDigits = aDigits;
        if (view == null) {
            return;
        }
        // The button is found by resource name. A result of 0 or less leaves mImageView null, and
        // every later icon update is then skipped.
        int resId = HwRcsUceUtils.getIdForString(view.getResources(), "video_call_button_att");
        if (resId > 0) {
            this.mImageView = (ImageView) view.findViewById(resId);
        }
        // Refreshes immediately; if the digit field is empty, only the button reset happens.
        refreshCapability(0);
    }

    public void onResume() {
        // An empty field always shows not-capable when returning to the screen.
        if (HwRcsUceUtils.isFetchUceCabalityRequired() && this.mDigits != null && TextUtils.isEmpty(this.mDigits.getText())) {
            setVideoCallButtonResource(false);
        }
    }

    public void onDestroy() {
        if (this.mUceListenerTag != 0) {
            UCEApi.getInstance().removeListener(this.mUceListenerTag);
            this.mUceListenerTag = 0;
        }
    }

    /**
     * delayTime is in milliseconds. Each call resets the button and replaces any queued request,
     * so only the last call within the delay window sends. For example, a call at the 8th digit
     * with delay 500 cancels the request queued at the 7th.
     */
    public void refreshCapability(long delayTime) {
        if (HwRcsUceUtils.isFetchUceCabalityRequired()) {
            setVideoCallButtonResource(false);
            if (this.mUceListenerTag == 0) {
                HwLog.i(TAG, "UceListenerTag is invalid ");
            } else if (this.mDigits != null && !TextUtils.isEmpty(this.mDigits.getText())) {
                if (this.mHandler.hasMessages(1)) {
                    this.mHandler.removeMessages(1);
                }
                int num_Size = this.mDigits.getText().toString().length();
                if (num_Size >= this.START_FETCHCAPABILITY_MIN_NUMBER_COUNT && num_Size <= this.START_FETCHCAPABILITY_MAX_NUMBER_COUNT) {
                    Message msg = this.mHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = this.mDigits.getText().toString();
                    this.mHandler.sendMessageDelayed(msg, delayTime);
                }
            }
        } else {
            HwLog.i(TAG, "fetchCapability vtLte is off");
        }
    }

    private void updateVideoCallButtonState(ContactCapInfo[] contactInfos) {
        HwLog.i(TAG, "updateAttVideoButtonState");
        // Results are compared with the current text, not with the text that was sent. An answer
        // for older digits therefore matches nothing and leaves the not-capable state set by
        // refreshCapability.
        if (this.mImageView == null || this.mDigits == null || contactInfos == null || contactInfos.length == 0) {
            return;
        }
        String verify_number = null;
        try {
            // If formatting throws, verify_number stays null and no entry can match, because
            // equals(null) is false.
            verify_number = VerificationUtil.formatNumber(this.mDigits.getText().toString());
        } catch (ServiceDisconnectedException e) {
            HwLog.e(TAG, "VerificationUtil.formatNumber Exception");
        } catch (RemoteException e2) {
            HwLog.e(TAG, "VerificationUtil.formatNumber Exception");
        }
        int contactInfosLength = contactInfos.length;
        for (int i = 0; i < contactInfosLength; i++) {
            if (contactInfos[i] != null) {
                String phonenumber = contactInfos[i].getContact();
                boolean isEnabled = contactInfos[i].isIPVideoSupported();
                // The first non-empty matching contact decides the button, and the loop stops
                // there.
                if (!TextUtils.isEmpty(phonenumber) && phonenumber.equals(verify_number)) {
                    HwLog.i(TAG, "updateAttVideoButtonState.isEnabled = " + isEnabled);
                    setVideoCallButtonResource(isEnabled);
                    return;
                }
            }
        }
    }

    private void setVideoCallButtonResource(boolean isEnabled) {
        if (this.mImageView != null) {
            HwRcsUceUtils.updateVideoCallUceIconResource(this.mImageView.getContext(), this.mImageView, isEnabled, true);
        }
    }
}
