/*
 * Static pass-throughs to HwTelephonyManager for the Wi-Fi calling and video calling checks.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.telephony.HwTelephonyManager;

public class HwTelephonyManagerF {
    public static boolean isWifiCallingAvailable() {
        return HwTelephonyManager.isWifiCallingAvailable();
    }

    public static boolean isVideoCallingEnabled() {
        return HwTelephonyManager.isVideoCallingEnabled();
    }

    /**
     * Unlike the no-argument overload, this asks the getDefault() instance and passes a
     * subscription id.
     */
    public static boolean isWifiCallingAvailable(int subId) {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
    }
}
