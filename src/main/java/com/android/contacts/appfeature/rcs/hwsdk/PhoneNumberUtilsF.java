/*
 * Hands a phone number to PhoneNumberUtilsEx.convertPreDial and returns its result unchanged.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

public class PhoneNumberUtilsF {
    public static String convertPreDial(String phoneNumber) {
        return PhoneNumberUtilsEx.convertPreDial(phoneNumber);
    }
}
