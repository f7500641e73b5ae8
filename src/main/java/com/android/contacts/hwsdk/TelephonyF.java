/*
 * Exposes TelephonyEx.Mms.isEmailAddress under a matching nested Mms class, forwarding the address
 * and the result unchanged.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.provider.TelephonyEx;

public final class TelephonyF {

    public static final class Mms {

        public static boolean isEmailAddress(String address) {
            return TelephonyEx.Mms.isEmailAddress(address);
        }

    }
}
