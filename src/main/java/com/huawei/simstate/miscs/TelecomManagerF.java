/*
 * Passes the given TelecomManager and account to TelecomManagerEx to set the chosen outgoing
 * account, the counterpart of the reflective getter in PhoneAccountUtils.
 */
package com.huawei.simstate.miscs;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.android.telecom.TelecomManagerEx;

/**
 * wrapper afa
 *
 */
public class TelecomManagerF {
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager tManager, PhoneAccountHandle account) {
        TelecomManagerEx.setUserSelectedOutgoingPhoneAccount(tManager, account);
    }
}
