/*
 * Converts between subscription ids and slot indices through SubscriptionManagerEx.
 */
package com.huawei.simstate.miscs;

import android.telephony.SubscriptionManager;

import com.huawei.android.telephony.SubscriptionManagerEx;

/**
 * wrapper for afa
 *
 */
public class SubscriptionManagerF {

    public static int getSlotId(int subId) {
        return SubscriptionManagerEx.getSlotIndex(subId);
    }

    public static int getDefaultSubIdBaseInSlotId(int slotId) {
        int[] subId = SubscriptionManagerEx.getSubId(slotId);
        // A slot with no ids, null or empty, falls back to the system default subscription;
        // otherwise the first id is used.
        if (subId == null || subId.length <= 0) {
            return SubscriptionManager.getDefaultSubscriptionId();
        }
        return subId[0];
    }
}
