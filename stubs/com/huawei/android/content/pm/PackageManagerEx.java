/*
 * Stand-in for the Huawei framework class com.huawei.android.content.pm.PackageManagerEx, which no
 * registry serves: hands on to android.content.pm.PackageManager.
 */
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageManagerEx {
    public static ApplicationInfo getApplicationInfoAsUser(PackageManager manager, String packageName, int flags,
            int userId) throws PackageManager.NameNotFoundException {
        return manager.getApplicationInfoAsUser(packageName, flags, userId);
    }
}
