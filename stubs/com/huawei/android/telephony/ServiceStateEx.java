/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.ServiceStateEx, which no
 * registry serves: reads android.telephony.ServiceState.
 */
package com.huawei.android.telephony;

import android.telephony.ServiceState;

public class ServiceStateEx {
    public static boolean isEmergencyOnly(ServiceState serviceState) {
        return serviceState.isEmergencyOnly();
    }
}
