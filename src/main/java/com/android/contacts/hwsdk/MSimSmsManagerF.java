/*
 * Delegates to the multi-SIM SMS manager to tag an intent with a SIM id, returning the intent.
 */
package com.android.contacts.hwsdk;

import android.content.Intent;

import com.huawei.android.telephony.MSimSmsManagerEx;

/**
 * MSimSmsManagerF
 *
 */
public final class MSimSmsManagerF {
    public static Intent setSimIdToIntent(Intent intent, int simId) {
        return MSimSmsManagerEx.setSimIdToIntent(intent, simId);
    }
}
