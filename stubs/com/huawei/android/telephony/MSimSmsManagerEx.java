/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.MSimSmsManagerEx, which no
 * registry serves: names the SIM an intent is for, by its slot ("phone") and its subscription id
 * ("subscription").
 */
package com.huawei.android.telephony;

import android.content.Intent;

public final class MSimSmsManagerEx {
    public static Intent setSimIdToIntent(Intent intent, int simId) {
        int[] subIds = SubscriptionManagerEx.getSubId(simId);
        intent.putExtra("phone", simId);
        if (subIds != null) {
            intent.putExtra("subscription", subIds[0]);
        }
        return intent;
    }
}
