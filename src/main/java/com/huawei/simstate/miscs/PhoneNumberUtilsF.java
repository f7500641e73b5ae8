/*
 * Forwards the subscription id and number to PhoneNumberUtilsEx.isEmergencyNumber and returns its
 * answer unchanged.
 */
package com.huawei.simstate.miscs;

import com.huawei.android.telephony.PhoneNumberUtilsEx;

/**
 * wrapper afa
 *
 */
public class PhoneNumberUtilsF {

    public static boolean isEmergencyNumber(int subId, String number) {
        return PhoneNumberUtilsEx.isEmergencyNumber(subId, number);
    }
}
