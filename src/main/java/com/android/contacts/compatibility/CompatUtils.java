package com.android.contacts.compatibility;

import android.os.Build;

/**
 * Which platform release the app runs on, for calls that older releases lack.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    /**
     * Whether the platform is Android 6.0 (API 23) or later.
     */
    public static boolean isMarshmallowCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Whether the platform is Android 7.0 (API 24) or later.
     */
    public static boolean isNCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
