/*
 * Stand-in for the Huawei framework class com.huawei.android.telecom.TelecomManagerEx, which no
 * registry serves: hands on to android.telecom.TelecomManager.
 */
package com.huawei.android.telecom;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

public class TelecomManagerEx {
    public static void setUserSelectedOutgoingPhoneAccount(TelecomManager manager, PhoneAccountHandle account) {
        manager.setUserSelectedOutgoingPhoneAccount(account);
    }

    public static boolean setDefaultDialer(TelecomManager manager, String packageName) {
        return manager.setDefaultDialer(packageName);
    }

    public static int getAllPhoneAccountsCount(TelecomManager manager) {
        return manager.getAllPhoneAccountsCount();
    }
}
