package com.android.contacts.hwsdk;

import android.content.Intent;

import com.huawei.android.content.IntentEx;
import com.huawei.android.content.IntentExEx;

/**
 * IntentF used to call intent methods in hw sdk
 */
public class IntentF {
    public static String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }

    /**
     * Returns whatever IntentExEx.addHwFlags returns, so callers should use that result.
     */
    public static Intent addHwFlags(Intent intent, int hwFlags) {
        return IntentExEx.addHwFlags(intent, hwFlags);
    }
}
