/*
 * Static pass-throughs to TelephonyManagerEx: one reads the default 4G slot index, the other asks
 * whether the given TelephonyManager reports off-hook.
 */
package com.huawei.simstate.miscs;

import android.telephony.TelephonyManager;

import com.huawei.android.telephony.TelephonyManagerEx;

/**
 * wrapper afa
 *
 */
public class TelephonyManagerF {

    public static int getDefault4GSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    public static boolean isOffhook(TelephonyManager manager) {
        return TelephonyManagerEx.isOffhook(manager);
    }
}
