/*
 * Stand-in for the Huawei framework class com.huawei.internal.telephony.TelephonyIntentsEx, which no
 * registry serves: the names of the extras of the SPN_STRINGS_UPDATED broadcast.
 */
package com.huawei.internal.telephony;

public class TelephonyIntentsEx {
    public static String getExtraShowPlmn() {
        return "showPlmn";
    }

    public static String getExtraPlmn() {
        return "plmn";
    }

    public static String getExtraShowSpn() {
        return "showSpn";
    }

    public static String getExtraSpn() {
        return "spn";
    }
}
