/*
 * Provides static helpers shared by the UCE helpers. One is a gate deciding whether capability
 * lookups should run, one looks up a view id by name, and one chooses the video-call icon.
 * isFetchUceCabalityRequired is true only when mobile data and video calling are both enabled.
 * updateVideoCallUceIconResource picks one of eight drawables from three conditions: Wi-Fi calling
 * active, number capable, and dialpad versus details screen.
 */
package com.android.contacts.hap.uce;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.HwTelephonyManagerF;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

public class HwRcsUceUtils {
    private static final String TAG = "HwRcsUceUtils";

    /**
     * Returns false when either telephony manager is unavailable, and true only when data is
     * enabled and video calling is enabled.
     */
    public static boolean isFetchUceCabalityRequired() {
        boolean isRequired = true;
        TelephonyManager telephonyManager = CommonUtilMethods.getTelephonyManager(ContactsApplication.getContext());
        MSimTelephonyManager telephonyManager_ms = MSimTelephonyManager.from(ContactsApplication.getContext());
        if (telephonyManager == null || telephonyManager_ms == null) {
            HwLog.e(TAG, "isFetchUceCabalityRequired: telephonyManager is NULL");
            return false;
        }
        if (!(telephonyManager.isDataEnabled() && telephonyManager_ms.isVideoCallingEnabled())) {
            isRequired = false;
        }
        return isRequired;
    }

    /**
     * Looks up an id resource in the app's own package. getIdentifier returns 0 when the name is
     * absent, so callers must check for a result above 0.
     */
    public static int getIdForString(Resources resourcs, String name) {
        int id = resourcs.getIdentifier(name, "id", "com.huawei.contacts");
        if (id <= 0) {
            HwLog.e(TAG, "uce error , id : " + name + " not found");
        }
        return id;
    }

    /**
     * Counts as enabled only when the context is non-null, the SIM is ready, Wi-Fi calling is
     * available on slot 0, and the global setting wfc_ims_enabled is 1. An unset setting reads as
     * 0.
     */
    private static boolean isWifiCallingEnabled(Context context) {
        boolean isEnabled = false;
        if (context != null) {
            int wMode = Settings.Global.getInt(context.getContentResolver(), "wfc_ims_enabled", 0);
            if (TelephonyManager.SIM_STATE_READY == CommonUtilMethods.getTelephonyManager(context).getSimState()) {
                if (HwTelephonyManagerF.isWifiCallingAvailable(0)) {
                    if (1 == wMode) {
                        isEnabled = true;
                    }
                    return isEnabled;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Example: with Wi-Fi calling off, capable true and dialpad true, the result is
     * ic_dialer_video_call_enable_att. A null context or view changes nothing.
     */
    public static void updateVideoCallUceIconResource(Context context, ImageView aImageView, boolean IsUceCapable, boolean IsDialPadFrag) {
        if (context != null && aImageView != null) {
            if (isWifiCallingEnabled(context)) {
                if (IsUceCapable) {
                    if (IsDialPadFrag) {
                        aImageView.setImageResource(R.drawable.ic_videocall_wifi_capable_dialer_att);
                    } else {
                        aImageView.setImageResource(R.drawable.ic_videocall_wifi_capable_details_att);
                    }
                } else if (IsDialPadFrag) {
                    aImageView.setImageResource(R.drawable.ic_videocall_wifi_not_capable_dialer_att);
                } else {
                    aImageView.setImageResource(R.drawable.ic_videocall_wifi_not_capable_details_att);
                }
            } else if (IsUceCapable) {
                if (IsDialPadFrag) {
                    aImageView.setImageResource(R.drawable.ic_dialer_video_call_enable_att);
                } else {
                    aImageView.setImageResource(R.drawable.ic_contact_details_video_call_enable_att);
                }
            } else if (IsDialPadFrag) {
                aImageView.setImageResource(R.drawable.ic_videocall_voice_not_capable_dialer_att_normal);
            } else {
                aImageView.setImageResource(R.drawable.ic_videocall_voice_not_capable_att_normal);
            }
        }
    }
}
