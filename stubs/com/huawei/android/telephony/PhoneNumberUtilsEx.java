/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.PhoneNumberUtilsEx, which no
 * registry serves: hands on to android.telephony.PhoneNumberUtils and TelephonyManager.
 */
package com.huawei.android.telephony;

import android.app.ActivityThread;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

public class PhoneNumberUtilsEx {
    public static boolean isEmergencyNumber(int subId, String number) {
        TelephonyManager manager = ActivityThread.currentApplication().getSystemService(TelephonyManager.class);
        TelephonyManager forSub = manager.createForSubscriptionId(subId);
        return number != null && (forSub == null ? manager : forSub).isEmergencyNumber(number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtils.isUriNumber(number);
    }

    public static String convertPreDial(String dialString) {
        return PhoneNumberUtils.convertPreDial(dialString);
    }

    public static String extractNetworkPortionAlt(String number) {
        return PhoneNumberUtils.extractNetworkPortionAlt(number);
    }
}
