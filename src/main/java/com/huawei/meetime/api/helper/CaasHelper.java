/*
 * Looks up another package on the device through the PackageManager: one method reports whether it
 * is installed, and two read a single meta-data entry from its application info as an int or a
 * string. The three methods are independent and keep no state. Each turns a null context, an empty
 * package name or key, or a missing package into a logged error and a default result (false, 0 or
 * "") instead of throwing.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * MeeTime helper
 */
public class CaasHelper {
    private static final String TAG = CaasHelper.class.getSimpleName();

    /**
     *  system line separator
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Constructor
     */
    private CaasHelper() {
    }

    /**
     *  To check the package is exist for application.
     *
     * @param context   Context
     * @param pkgName   String
     * @return  result.
     */
    public static boolean isPackageAppInstalled(Context context, String pkgName) {
        // Stays false unless the lookup below succeeds and returns a non-null PackageInfo.
        boolean isExist = false;

        if (context == null || TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "Check package fail, parameter is null.");
            return isExist;
        }

        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch below turns that into a false result.
            PackageInfo info = context.getPackageManager().
                    getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            if (info != null) {
                isExist = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Check package fail, package not exist.");
        }
        return isExist;
    }

    /**
     *  Get MetaData with int value
     *
     * @param context   Context
     * @param pkgName   String
     * @param key       String
     * @return          int
     */
    public static int getIntMetaData(Context context, String pkgName, String key) {
        // Stays 0 for bad arguments, a missing package, or an app with no meta-data; Bundle.getInt
        // also gives 0 when the key is absent or holds another type, so 0 cannot be told apart
        // from a stored 0.
        int value = 0;

        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(key)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return value;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return value;
    }

    /**
     *  Get Metadata with string value
     *
     * @param context   Context
     * @param pkgName   String
     * @param key       String
     * @return          String
     */
    public static String getStringMetaData(Context context, String pkgName, String key) {
        String value = "";

        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(key)) {
            Log.e(TAG, "Get metadata fail, parameter is null.");
            return value;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Log.e(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString returns null when the key is absent or not a string, so this
                // method can return null even though it starts from "".
                value = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Get metadata fail, package not exist.");
        }
        return value;
    }
}
