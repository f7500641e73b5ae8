/*
 * Stand-in for the Huawei framework class com.huawei.android.provider.TelephonyEx, which no registry
 * serves: hands on to android.provider.Telephony.
 */
package com.huawei.android.provider;

import android.provider.Telephony;

public class TelephonyEx {
    public static final class Mms {
        public static boolean isEmailAddress(String address) {
            return Telephony.Mms.isEmailAddress(address);
        }
    }
}
