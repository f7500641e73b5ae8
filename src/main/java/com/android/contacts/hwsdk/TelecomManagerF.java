/*
 * Forwards two telecom operations, setting the default dialer package and counting phone accounts,
 * to TelecomManagerEx, handing over the caller's TelecomManager and returning its result
 * unchanged.
 */
package com.android.contacts.hwsdk;

import android.telecom.TelecomManager;

import com.huawei.android.telecom.TelecomManagerEx;

public class TelecomManagerF {

    public static boolean setDefaultDialer(TelecomManager manager, String packagename) {
        return TelecomManagerEx.setDefaultDialer(manager, packagename);
    }

    public static int getAllPhoneAccountsCount(TelecomManager manager) {
        return TelecomManagerEx.getAllPhoneAccountsCount(manager);
    }
}
