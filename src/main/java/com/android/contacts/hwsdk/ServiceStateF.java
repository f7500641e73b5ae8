/*
 * Reports whether a ServiceState is in emergency-only mode, asking the platform service state
 * extension rather than ServiceState itself.
 */
package com.android.contacts.hwsdk;

import android.telephony.ServiceState;

import androidx.annotation.NonNull;

import com.huawei.android.telephony.ServiceStateEx;

/**
 * ServiceStateF
 */
public class ServiceStateF {
    public static boolean isEmergencyOnly(@NonNull ServiceState serviceState) {
        return ServiceStateEx.isEmergencyOnly(serviceState);
    }
}
