/*
 * Requests runtime permissions through an Activity and checks whether this app's own package holds
 * a permission. grantPermission only asks; the outcome goes to the activity's permission callback
 * under the given request code. A null activity or context, or empty permission input, leads to no
 * request or to false.
 */
package com.huawei.carcontact.dial.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.carcontact.common.LogUtils;

/**
 * PermissionUtils
 *
 */
public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    private PermissionUtils() {
    }

    private static void localRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null activity or an empty permission array returns before anything is requested or
        // logged at debug level.
        if (activity == null || permissions == null || permissions.length == 0) {
            LogUtils.w(TAG, "localRequestPermissions context is null or permissions is empty");
            return;
        }

        // Below M nothing is requested; only the debug line below is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.requestPermissions(permissions, requestCode);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "Android API = " + Build.VERSION.SDK_INT + " and Exception in localRequestPermissions");
            }
        }
        // Logged on every API level once the input checks pass, whether or not a request was made.
        LogUtils.d(TAG, "Android API = " + Build.VERSION.SDK_INT + " and 02 in localRequestPermissions : "
                + "Aleve = " + Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * grantPermission
     *
     * @param activity    activity object
     * @param permissions string permissions
     * @param requestCode int request code
     */
    public static void grantPermission(Activity activity, String[] permissions, int requestCode) {
        // Only issues the request; it does not wait for or report whether the user grants it.
        localRequestPermissions(activity, permissions, requestCode);
    }

    /**
     * hasPermission
     *
     * @param context    application context
     * @param permission string permission
     * @return boolean
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            LogUtils.w(TAG, "hasPermission context is null or permission is empty");
            return false;
        }
        boolean hasGranted = false;
        PackageManager packageManager = context.getPackageManager();
        // A null PackageManager leaves the result false.
        if (packageManager != null) {
            String packageName = context.getPackageName();
            // The check is made against this app's package name, not a caller-supplied one.
            int result = packageManager.checkPermission(permission, packageName);
            if (result == PackageManager.PERMISSION_GRANTED) {
                hasGranted = true;
            }
        }

        return hasGranted;
    }
}
