/*
 * Stand-in for the Huawei framework class com.huawei.telephony.HuaweiTelephonyManagerCustEx, which no
 * registry serves: Sprint's CDMA roaming state. The host is on no Sprint CDMA network: 0 (home).
 */
package com.huawei.telephony;

public class HuaweiTelephonyManagerCustEx {
    public static int getCdmaRoamStateForSprint() {
        return 0;
    }
}
