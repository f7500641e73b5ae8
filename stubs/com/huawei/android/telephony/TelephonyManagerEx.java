/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.TelephonyManagerEx, which no
 * registry serves: read from android.telephony.TelephonyManager and SubscriptionManager.
 */
package com.huawei.android.telephony;

import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
    /** The slot of the default data subscription (the 4G slot), 0 when there is none. */
    public static int getDefault4GSlotId() {
        int slot = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slot == SubscriptionManager.INVALID_SIM_SLOT_INDEX ? 0 : slot;
    }

    public static boolean isOffhook(TelephonyManager manager) {
        return manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public static boolean isMultiSimEnabled(TelephonyManager manager) {
        return manager.getActiveModemCount() > 1;
    }

    public static boolean isIdle(TelephonyManager manager) {
        return manager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
}
