/*
 * Checks runtime permissions through ContextCompat, treating a null context or an empty permission
 * name as not granted; the contacts check needs both read and write.
 */
package com.huawei.simstate.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class PermissionsUtil {

    public static boolean hasPermission(final Context context, final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        final int check = ContextCompat.checkSelfPermission(context, permission);

        return (check == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasContactsPermissions(final Context context) {
        // Short-circuits: if read is not granted, write is never checked and false is returned.
        return hasPermission(context, Manifest.permission.READ_CONTACTS)
                && hasPermission(context, Manifest.permission.WRITE_CONTACTS);
    }

}
