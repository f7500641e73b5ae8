package com.android.contacts.hwsdk;

import com.huawei.telephony.HuaweiTelephonyManagerCustEx;

public class HuaweiTelephonyManagerCustF {
    /**
     * Get the roaming state in sprint.
     *
     * @return roaming state
     */
    public static int getCdmaRoamStateForSprint() {
        // Returns the raw int state from the telephony extension. No mapping is done here.
        return HuaweiTelephonyManagerCustEx.getCdmaRoamStateForSprint();
    }
}
