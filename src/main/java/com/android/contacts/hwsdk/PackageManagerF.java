/*
 * Fetches ApplicationInfo for a package as seen by a given user id, through the platform package
 * manager extension; an unknown package raises PackageManager.NameNotFoundException to the caller.
 */
package com.android.contacts.hwsdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.huawei.android.content.pm.PackageManagerEx;

/**
 * PackageManagerF
 */
public class PackageManagerF {

    public static ApplicationInfo getApplicationInfoAsUser(@NonNull PackageManager packageManager,
            @NonNull String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        return PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, flags, userId);
    }
}
