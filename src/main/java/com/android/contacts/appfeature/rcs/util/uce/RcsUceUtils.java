/*
 * Decides whether UCE capabilities should be fetched and which video-call icon to show, from
 * video-calling, mobile-data, Wi-Fi-calling and SIM state, and resolves resource ids by name. The
 * video-calling check branches on the board platform read once at class load: names starting with
 * "msm" ask the telephony wrapper directly, while others also require the user's enhanced 4G LTE
 * setting on the default subscription. VideoCallSwitcherStatus keeps the last seen enable flag,
 * airplane mode and Wi-Fi connection so callers can tell when any of them changed between calls.
 */
package com.android.contacts.appfeature.rcs.util.uce;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.hwsdk.HwImsManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.HwTelephonyManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.SystemPropertiesF;
import com.android.contacts.appfeature.rcs.util.CommonUtilMethods;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.SimUtility;

/**
 * This is a class with utility methods required for uce.
 *
 *
 */
public class RcsUceUtils {
    private static final String TAG = "RcsUceUtils";

    /**
     * Read once when the class loads; when the property is absent, the "UNDEFINED" default makes
     * isQcomPlatform return false.
     */
    private static final String PLATFORM_PROP = SystemPropertiesF.get("ro.board.platform",
            "UNDEFINED");

    /**
     * True only when video calling is enabled and either mobile data is on or Wi-Fi calling is
     * available; a null context yields false. Example: video enabled, data off, Wi-Fi calling
     * available gives true.
     */
    public static boolean isFetchUceCabalityRequired(Context context) {
        boolean isRequired = false;
        if (context != null) {
            boolean isVideoCallEnabled;
            boolean mobileDataStatus;
            // Wi-Fi calling is read up front because it substitutes for mobile data in the
            // connectivity test below.
            boolean isWifiOn = HwTelephonyManagerF.isWifiCallingAvailable();
            if (isQcomPlatform()) {
                isVideoCallEnabled = HwTelephonyManagerF.isVideoCallingEnabled();
            } else {
                isVideoCallEnabled = RcsUceUtils.isVideoCallingEnabledHisi(context);
            }
            HwLog.i(TAG, "isVideoCallingEnabled is :" + isVideoCallEnabled);
            HwLog.i(TAG, "isWifiCallingAvailable is :" + isWifiOn);
            // Either source of connectivity is enough; only both being off makes the result false.
            if (CommonUtilMethods.getTelephonyManager(context).isDataEnabled() || isWifiOn) {
                mobileDataStatus = true;
            } else {
                mobileDataStatus = false;
            }
            HwLog.i(TAG, "isMobileDataEnabled is :" + mobileDataStatus);
            isRequired = isVideoCallEnabled && mobileDataStatus;
        }
        return isRequired;
    }

    /**
     * Common method to get a R.id from a string.
     *
     * @param resources  for manager
     * @param idStr id
     * @return id as int
     */
    public static int getIdForString(Resources resources, String idStr) {
        // The lookup always targets the fixed package "com.android.contacts.appfeature.rcs";
        // getIdentifier returns 0 for an unknown name, so callers receive 0 after the error log.
        int id = resources.getIdentifier(idStr, "id",
                "com.android.contacts.appfeature.rcs");
        if (id <= 0) {
            HwLog.e(TAG, "uce error , id : " + idStr + " not found");
        }
        return id;
    }

    /**
     * Common method to get a R.drawable from a string.
     *
     * @param resources  for manager
     * @param drawableStr id
     * @return id as int
     */
    public static int getDrawableForString(Resources resources, String drawableStr) {
        // Same lookup as getIdForString but in the drawable type; an unknown name returns 0 after
        // logging.
        int id = resources.getIdentifier(drawableStr, "drawable",
                "com.android.contacts.appfeature.rcs");
        if (id <= 0) {
            HwLog.e(TAG, "uce error , drawable : " + drawableStr + " not found");
        }
        return id;
    }

    /**
     * Update image resource according to latest capability.
     *
     * @param context the context
     * @param aImageView the image view to set resource
     * @param isVideoCallAvailable video call is available or not
     * @param isDialPad is dialpad or not
     */
    public static void updateVideoCallUceIconResource(Context context, ImageView aImageView,
            boolean isVideoCallAvailable, boolean isDialPad) {
        // The view is left unchanged when either argument is null.
        if (context == null || aImageView == null) {
            return;
        }
        // The Wi-Fi calling state picks the icon family, isDialPad picks the dialer or details
        // variant, and isVideoCallAvailable picks the capable or not-capable image.
        boolean isWifiCalling = isWifiCallingEnabled(context);
        // Drawables are loaded through the application context; the passed context is used only
        // for the Wi-Fi calling check.
        Context contextApp = RcsApplication.getApplication().getApplicationContext();
        if (isWifiCalling) {
            Drawable videoCallEnable = contextApp.getResources()
                    .getDrawable(isDialPad
                            ? R.drawable.ic_videocall_wifi_capable_dialer_att
                            : R.drawable.ic_videocall_wifi_capable_details_att, null);
            Drawable videoCallNotEnable = contextApp.getResources()
                    .getDrawable(isDialPad
                            ? R.drawable.ic_videocall_wifi_not_capable_dialer_att
                            : R.drawable.ic_videocall_wifi_not_capable_details_att, null);
            aImageView.setImageDrawable(
                    isVideoCallAvailable ? videoCallEnable : videoCallNotEnable);
        } else {
            Drawable videoCallEnable = contextApp.getResources()
                    .getDrawable(isDialPad
                            ? R.drawable.ic_dialer_video_call_enable_att
                            : R.drawable.ic_contact_details_video_call_enable_att, null);
            Drawable videoCallNotEnable = contextApp.getResources()
                    .getDrawable(isDialPad
                            ? R.drawable.ic_videocall_voice_not_capable_dialer_att_normal
                            : R.drawable.ic_videocall_voice_not_capable_att_normal, null);
            aImageView.setImageDrawable(
                    isVideoCallAvailable ? videoCallEnable : videoCallNotEnable);
        }
    }

    private static boolean isWifiCallingEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to 0 when the setting is missing, and only the value 1 counts as enabled.
        int wifiCallingSetting = Settings.Global.getInt(context.getContentResolver(),
                "wfc_ims_enabled", 0);
        boolean isWifiCallingEnabled = false;
        boolean simStatus;
        // Any SIM state other than SIM_STATE_READY counts as no usable SIM.
        int simState = CommonUtilMethods.getTelephonyManager(context).getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            simStatus = true;
        } else {
            simStatus = false;
        }
        // The user setting is consulted only when the SIM is ready and the telephony wrapper
        // reports Wi-Fi calling available for argument 0; otherwise the result stays false.
        if (simStatus && HwTelephonyManagerF.isWifiCallingAvailable(0)) {
            isWifiCallingEnabled = (wifiCallingSetting == 1);
        }
        return isWifiCallingEnabled;
    }

    private static boolean isQcomPlatform() {
        // For example a platform value "msm8998" returns true, while "UNDEFINED" returns false.
        return PLATFORM_PROP.startsWith("msm");
    }

    private static boolean isVideoCallingEnabledHisi(Context context) {
        boolean flag = false;
        // Both the telephony video-calling flag and the user's enhanced 4G LTE setting for the
        // default subscription must be on for a true result.
        if (context != null && HwTelephonyManagerF.isVideoCallingEnabled()) {
            flag = HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(context,
                    SimUtility.getUserDefaultSubscription());
        }
        return flag;
    }

    /**
     * Tracks the video call switcher status.
     *
     */
    public static class VideoCallSwitcherStatus {
        /**
         * Snapshot of the last observed state, compared against fresh readings on each isChanged
         * call.
         */
        private boolean mIsEnabled = false;
        private boolean mIsAirplaneModeOn = false;
        private boolean mIsWifiConnected = false;

        private Context mContext;

        /**
         * constuctor of Video call switch status class.
         *
         * @param context context
         * @param isEnabled if enabled
         */
        public VideoCallSwitcherStatus(Context context, boolean isEnabled) {
            mIsEnabled = isEnabled;
            this.mContext = context;
            // Reading the system state at construction makes the first isChanged compare against
            // the state at creation time.
            mIsAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(mContext);
            mIsWifiConnected = CommonUtilMethods.isWifiConnected(mContext);
        }

        /**
         * check the status changed  or not.
         *
         * @param isEnabled flag
         * @return true if status changed is changed
         */
        public boolean isChanged(boolean isEnabled) {
            boolean isChanged = false;
            boolean isAirplaneModeOn = CommonUtilMethods.isAirplaneModeOn(mContext);
            boolean isWifiConnected = CommonUtilMethods.isWifiConnected(mContext);
            // A difference in any one of the three values counts as a change.
            if ((mIsEnabled != isEnabled) || (mIsAirplaneModeOn != isAirplaneModeOn)
                    || (mIsWifiConnected != isWifiConnected)) {
                isChanged = true;
            }

            // The snapshot is replaced on every call, so a change is reported once and an
            // identical following call returns false.
            mIsEnabled = isEnabled;
            mIsAirplaneModeOn = isAirplaneModeOn;
            mIsWifiConnected = isWifiConnected;

            return isChanged;
        }

    }
}
