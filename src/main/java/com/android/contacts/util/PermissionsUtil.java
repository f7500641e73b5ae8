package com.android.contacts.util;

import android.Manifest;
import android.content.Context;

/**
 * The app's name for {@link com.huawei.simstate.common.PermissionsUtil}, with the call log check.
 */
public final class PermissionsUtil extends com.huawei.simstate.common.PermissionsUtil {
    private PermissionsUtil() {
    }

    /**
     * Both reading and writing the call log must be granted.
     */
    public static boolean hasCallLogPermissions(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALL_LOG)
                && hasPermission(context, Manifest.permission.WRITE_CALL_LOG);
    }
}
