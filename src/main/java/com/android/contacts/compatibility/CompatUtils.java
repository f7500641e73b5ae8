package com.android.contacts.compatibility;

import android.os.Build;

/**
 * Which Android versions' features the device has.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    /**
     * Whether the device runs Android N or later (post-dial digits in the call log, ...).
     */
    public static boolean isNCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
