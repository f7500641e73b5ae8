/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.PhoneStateListenerEx, which
 * no registry serves: a PhoneStateListener for one subscription, kept in the listener's own sub id.
 */
package com.huawei.android.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;

import java.lang.reflect.Field;

public class PhoneStateListenerEx extends PhoneStateListener {
    public PhoneStateListenerEx() {
    }

    public PhoneStateListenerEx(int subscription) {
        setSubscription(this, subscription);
    }

    public static int getSubscription(PhoneStateListener listener) {
        Integer subId = (Integer) subIdField(listener, null, false);
        return subId == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : subId;
    }

    public static void setSubscription(PhoneStateListener listener, int subscription) {
        subIdField(listener, subscription, true);
    }

    /** Reads, or sets, the listener's protected mSubId. */
    private static Object subIdField(PhoneStateListener listener, Integer value, boolean set) {
        try {
            Field field = PhoneStateListener.class.getDeclaredField("mSubId");
            field.setAccessible(true);
            if (set) {
                field.set(listener, value);
            }
            return field.get(listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
