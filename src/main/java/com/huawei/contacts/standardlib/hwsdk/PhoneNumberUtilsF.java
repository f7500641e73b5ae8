package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

/**
 * PhoneNumberUtilsF.java
 *
 */
public class PhoneNumberUtilsF {
    /**
     * PhoneNumberUtilsF.
     * @param number string
     * @return boolean
     */
    public static boolean isUriNumber(String number) {
        // Each method here forwards its argument unchanged to PhoneNumberUtilsEx with no null
        // check, so that class's null handling applies.
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    /**
     * PhoneNumberUtilsF.
     * @param dialString string
     * @return string
     */
    public static String convertPreDial(String dialString) {
        return PhoneNumberUtilsEx.convertPreDial(dialString);
    }

    /**
     * PhoneNumberUtilsF.
     * @param number string
     * @return string
     */
    public static String extractNetworkPortionAlt(String number) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(number);
    }
}
