/*
 * Decides whether video calling should be offered and keeps the result in a static flag that any
 * caller can read. The constructor schedules a first check 100 ms later. After registerObserver,
 * each change to one of the watched settings posts message 101 to mUIHandler, which recomputes the
 * flag in updateVideoCallStatus and passes it to the listener. unregisterObserver cancels any
 * pending check and drops the listener and context, so a later registerObserver does nothing.
 */
package com.android.contacts.hap.att;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.util.HwLog;
import com.android.ims.HwImsManager;

public class AttVideoCallStatusObserver extends ContentObserver {
    /**
     * Shared by every instance and holds the last computed result; it reads false until the first
     * update has run.
     */
    private static boolean mVideoCallingEnabled = false;
    /**
     * Read once when the class loads; the "UNDEFINED" default does not start with "msm", so such a
     * board takes the non-Qualcomm path.
     */
    private static String PLATFORM_PROP = SystemPropertiesF.get("ro.board.platform", "UNDEFINED");
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    updateVideoCallStatus();
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    };
    /**
     * Stops a second registerObserver call from subscribing again; this observer is registered for
     * all seven URIs, so one unregister call removes every subscription.
     */
    private boolean mHasSetObserverChange = false;
    private Context mContext = null;
    private VideoCallListener mCallBack = null;

    public AttVideoCallStatusObserver(Context context, VideoCallListener callback) {
        super(new Handler(Looper.getMainLooper()));
        this.mContext = context;
        this.mCallBack = callback;
        // Runs the first check without waiting for a setting to change.
        this.mUIHandler.sendEmptyMessageDelayed(101, 100);
    }

    public static boolean isVideoCallingEnabled() {
        return mVideoCallingEnabled;
    }

    public void registerObserver() {
        if (this.mContext != null && !this.mHasSetObserverChange) {
            // Passing true also delivers changes to URIs beneath each watched one.
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("preferred_network_mode"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("volte_vt_enabled"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("mobile_data"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("airplane_mode_on"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor("hw_volte_user_switch"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("vt_ims_enabled"), true, this);
            this.mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor("wfc_ims_enabled"), true, this);
            this.mHasSetObserverChange = true;
            HwLog.i("AttVideoCallStatusObserver", "Content Observer registered");
        }
    }

    public void unregisterObserver() {
        if (this.mUIHandler.hasMessages(101)) {
            this.mUIHandler.removeMessages(101);
        }
        // Clearing the listener means a check that is already running stops before it calls
        // updateVideoCallButton.
        this.mCallBack = null;
        if (this.mHasSetObserverChange && this.mContext != null) {
            this.mContext.getContentResolver().unregisterContentObserver(this);
            this.mHasSetObserverChange = false;
            HwLog.i("AttVideoCallStatusObserver", "Content Observer unregistered");
        }
        this.mContext = null;
    }

    /**
     * Called on the main looper passed to the superclass constructor; the actual work is handed to
     * mUIHandler.
     */
    public void onChange(boolean selfChange) {
        // Merges bursts of changes: while a check is still queued, further changes add nothing,
        // because the queued check reads the latest values.
        if (!this.mUIHandler.hasMessages(101)) {
            this.mUIHandler.sendEmptyMessage(101);
        }
    }

    private void updateVideoCallStatus() {
        boolean isVideoCallingEnabled;
        if (isQcomPlatform()) {
            isVideoCallingEnabled = MSimTelephonyManager.from(ContactsApplication.getContext()).isVideoCallingEnabled();
        } else {
            isVideoCallingEnabled = isVideoCallingEnabledHisi();
        }
        boolean isMobileDataEnabled = CommonUtilMethods.getTelephonyManager(ContactsApplication.getContext()).isDataEnabled();
        HwLog.d("AttVideoCallStatusObserver", false, "isVideoCallingEnabled is %b; isMobileDataEnabled is %b.", Boolean.valueOf(isVideoCallingEnabled), Boolean.valueOf(isMobileDataEnabled));
        // Video calling counts as enabled only when mobile data is on as well; for example, video
        // true with data false stores false.
        mVideoCallingEnabled = isVideoCallingEnabled ? isMobileDataEnabled : false;
        if (this.mCallBack != null) {
            this.mCallBack.updateVideoCallButton(mVideoCallingEnabled);
        }
    }

    private static boolean isQcomPlatform() {
        return PLATFORM_PROP.startsWith("msm");
    }

    /**
     * Requires both telephony video calling and the user's enhanced 4G LTE setting on the default
     * subscription; when the first is false, the IMS query is skipped.
     */
    private boolean isVideoCallingEnabledHisi() {
        MSimTelephonyManager manager = MSimTelephonyManager.from(ContactsApplication.getContext());
        boolean vt_ims_enabled = false;
        if (manager.isVideoCallingEnabled()) {
            vt_ims_enabled = HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(ContactsApplication.getContext(), SimFactoryManager.getUserDefaultSubscription());
        }
        return vt_ims_enabled;
    }
}
