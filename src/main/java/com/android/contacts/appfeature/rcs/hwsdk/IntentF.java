/*
 * Returns the privileged call action string from IntentEx, unchanged.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.content.IntentEx;

public class IntentF {
    public static String getActionCallPrivileged() {
        return IntentEx.getActionCallPrivileged();
    }
}
