/*
 * Stand-in for the Huawei framework class com.huawei.internal.telephony.msim.SubscriptionManagerEx,
 * which no registry serves: the subscription ids of a slot, as the newer SubscriptionManagerEx gives them.
 */
package com.huawei.internal.telephony.msim;

public class SubscriptionManagerEx {
    public static int[] getSubId(int slotId) {
        return com.huawei.android.telephony.SubscriptionManagerEx.getSubId(slotId);
    }
}
