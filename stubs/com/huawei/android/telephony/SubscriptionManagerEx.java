/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.SubscriptionManagerEx, which
 * no registry serves: slots and subscription ids from android.telephony.SubscriptionManager, SIM
 * states from TelephonyManager.
 */
package com.huawei.android.telephony;

import android.app.ActivityThread;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class SubscriptionManagerEx {
    public static int getSlotIndex(int subId) {
        return SubscriptionManager.getSlotIndex(subId);
    }

    /** The subscription ids of a slot; null when the slot holds none. */
    public static int[] getSubId(int slotId) {
        int[] ids = ActivityThread.currentApplication().getSystemService(SubscriptionManager.class)
                .getSubscriptionIds(slotId);
        return ids == null || ids.length == 0 ? null : ids;
    }

    public static int getSimStateForSlotIndex(int slotId) {
        return ActivityThread.currentApplication().getSystemService(TelephonyManager.class).getSimState(slotId);
    }
}
