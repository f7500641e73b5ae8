/*
 * Returns the default 4G slot id from TelephonyManagerEx with no caching.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.telephony.TelephonyManagerEx;

public class TelephonyManagerF {
    public static int getDefault4GSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }
}
