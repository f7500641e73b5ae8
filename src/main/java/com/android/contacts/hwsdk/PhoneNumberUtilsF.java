/*
 * Static pass-throughs to the platform phone number utility extension: checking a number against
 * emergency numbers for a subscription id, detecting URI-style numbers, converting pre-dial
 * characters and extracting a number's network portion.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

/**
 * PhoneNumberUtilsF
 */
public class PhoneNumberUtilsF {
    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }

    public static boolean isUriNumber(String number) {
        return PhoneNumberUtilsEx.isUriNumber(number);
    }

    public static String convertPreDial(String phoneNumber) {
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }

    public static String extractNetworkPortionAlt(String phoneNumber) {
        return PhoneNumberUtilsEx.extractNetworkPortionAlt(phoneNumber);
    }
}
