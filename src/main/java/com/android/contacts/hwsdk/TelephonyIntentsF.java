/*
 * Returns string keys for intent extras, taking the first four from TelephonyIntentsEx at call
 * time.
 */
package com.android.contacts.hwsdk;

import com.huawei.internal.telephony.TelephonyIntentsEx;

public class TelephonyIntentsF {

    public static String getExtraShowPlmn() {
        return TelephonyIntentsEx.getExtraShowPlmn();
    }

    public static String getExtraPlmn() {
        return TelephonyIntentsEx.getExtraPlmn();
    }

    public static String getExtraShowSpn() {
        return TelephonyIntentsEx.getExtraShowSpn();
    }

    public static String getExtraSpn() {
        return TelephonyIntentsEx.getExtraSpn();
    }

    /**
     * This getter and the two below return hard-coded literals, so they do not depend on
     * TelephonyIntentsEx.
     */
    public static String getExtraSstInService() {
        return "isSstInService";
    }

    public static String getExtraShowWifi() {
        return "showWifi";
    }

    public static String getExtraWifi() {
        return "wifi";
    }
}
