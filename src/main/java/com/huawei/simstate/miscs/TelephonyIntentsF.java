/*
 * Supplies intent extra key names: four come from TelephonyIntentsEx at call time, and three are
 * string literals fixed in this class.
 */
package com.huawei.simstate.miscs;

import com.huawei.internal.telephony.TelephonyIntentsEx;

/**
 * wrapper afa
 *
 */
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
     * These keys are fixed here, so any sender or reader of the extras must use exactly the same
     * spelling.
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
