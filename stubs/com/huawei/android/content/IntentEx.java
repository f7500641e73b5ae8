/*
 * Stand-in for the Huawei framework class com.huawei.android.content.IntentEx, which no registry
 * serves: the platform's privileged call action.
 */
package com.huawei.android.content;

import android.content.Intent;

public class IntentEx {
    public static String getActionCallPrivileged() {
        return Intent.ACTION_CALL_PRIVILEGED;
    }
}
