package com.huawei.caas.common.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;

/**
 * Safe Utils
 */
public class SafeInterfaceUtils {
    private static final String TAG = SafeInterfaceUtils.class.getSimpleName();
    private SafeInterfaceUtils() { }
    /**
     * get the string from bundle
     *
     * @param data         the target data
     * @param key          the key
     * @param defaultValue the default value
     * @return the target data
     */
    public static String getBundleString(Bundle data, String key, String defaultValue) {
        if (data == null || key == null) {
            return defaultValue;
        }
        // Reading a Bundle can unparcel its contents and throw; any runtime failure falls back to
        // defaultValue instead of propagating.
        try {
            defaultValue = data.getString(key, defaultValue);
        } catch (BadParcelableException e) {
            Log.e(TAG, "getBundleString failed.");
        } catch (RuntimeException e) {
            Log.e(TAG, "getBundleString error.");
        }
        return defaultValue;
    }
}
