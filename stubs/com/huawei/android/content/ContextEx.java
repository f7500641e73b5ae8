/*
 * Stand-in for the Huawei framework class com.huawei.android.content.ContextEx, which no registry
 * serves: hands on to android.content.Context.
 */
package com.huawei.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

public class ContextEx {
    public static Context createPackageContextAsUser(Context context, String packageName, int flags,
            UserHandle user) throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }
}
