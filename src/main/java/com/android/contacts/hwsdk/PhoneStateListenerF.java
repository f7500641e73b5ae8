/*
 * Phone state listener base class bound to the platform extension, with constructors for the
 * default or a given subscription, and static helpers that read or change the subscription of any
 * PhoneStateListener.
 */
package com.android.contacts.hwsdk;

import android.telephony.PhoneStateListener;

import com.huawei.android.telephony.PhoneStateListenerEx;

/**
 * PhoneStateListenerF
 */
public class PhoneStateListenerF extends PhoneStateListenerEx {

    public PhoneStateListenerF() {
        super();
    }

    public PhoneStateListenerF(int subscription) {
        super(subscription);
    }

    public static int getSubscription(PhoneStateListener psl) {
        return PhoneStateListenerEx.getSubscription(psl);
    }

    public static void setSubscription(PhoneStateListener psl, int subscription) {
        PhoneStateListenerEx.setSubscription(psl, subscription);
    }
}
