/*
 * Reads SIM and subscription details for a slot through SubscriptionManagerEx, and uses the
 * framework SubscriptionManager as a fallback or default. Every method is static and keeps no
 * state, so calls may come in any order.
 */
package com.android.contacts.hwsdk;

import android.telephony.SubscriptionManager;

import com.android.contacts.util.HwLog;
import com.huawei.android.telephony.SubscriptionManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubscriptionManagerF {

    public static int getSimStateForSlotIndex(int index) {
        int simState = 0;
        try {
            // A NoSuchMethodError here means the extension method is absent at run time. It is
            // caught so the lookup can retry by reflection instead of crashing.
            simState = SubscriptionManagerEx.getSimStateForSlotIndex(index);
        } catch (NoSuchMethodError e) {
            HwLog.e("SubscriptionManagerF", "no SubscriptionManagerEx.getSimStateForSlotIndex method!");
            try {
                // Fall back to the framework method through reflection
                Method method = SubscriptionManager.class.getMethod("getSimStateForSlotIndex",
                        Integer.TYPE);
                simState = (Integer) method.invoke(null, Integer.valueOf(index));
            } catch (NoSuchMethodException e1) {
                HwLog.e("SubscriptionManagerF", "getSimStateForSlotIndex. Exception found.");
                // Each reflection failure returns the fixed value 10 instead of the initial 0.
                return 10;
            } catch (IllegalAccessException e2) {
                HwLog.e("SubscriptionManagerF", "getSimStateForSlotIndex. Exception found.");
                return 10;
            } catch (InvocationTargetException e3) {
                HwLog.e("SubscriptionManagerF", "getSimStateForSlotIndex. Exception found.");
                return 10;
            }
        }
        return simState;
    }

    public static int getSlotId(int subscriptionId) {
        return SubscriptionManagerEx.getSlotIndex(subscriptionId);
    }

    public static int getDefaultSubIdBaseInSlotId(int slotId) {
        // Uses the first subscription id listed for the slot. For example, an array {3, 5} gives
        // 3, while a null or empty array falls through to the system default subscription id.
        int[] subId = SubscriptionManagerEx.getSubId(slotId);
        if (subId != null && subId.length > 0) {
            return subId[0];
        }
        return SubscriptionManager.getDefaultSubscriptionId();
    }
}
