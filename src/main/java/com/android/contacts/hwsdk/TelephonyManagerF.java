/*
 * Forwards telephony queries to TelephonyManagerEx. The default 4G slot id needs no arguments,
 * while the off-hook and idle checks take the caller's TelephonyManager and return its answer
 * unchanged.
 */
package com.android.contacts.hwsdk;

import android.telephony.TelephonyManager;

import com.huawei.android.telephony.TelephonyManagerEx;

public class TelephonyManagerF {
    public static int getDefault4gSlotId() {
        return TelephonyManagerEx.getDefault4GSlotId();
    }

    public static boolean isOffHook(TelephonyManager manager){
        return TelephonyManagerEx.isOffhook(manager);
    }

    public static boolean isIdle(TelephonyManager manager) {
        return TelephonyManagerEx.isIdle(manager);
    }
}
