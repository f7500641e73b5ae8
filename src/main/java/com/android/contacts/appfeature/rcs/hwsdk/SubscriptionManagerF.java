/*
 * Maps a subscription id to a slot index through SubscriptionManagerEx.getSlotIndex.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.telephony.SubscriptionManagerEx;

public class SubscriptionManagerF {
    public static int getSlotIndex(int subscriptionId) {
        return SubscriptionManagerEx.getSlotIndex(subscriptionId);
    }
}
