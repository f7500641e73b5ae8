package com.android.contacts.hap;

import android.os.Build;

/**
 * Product and feature questions answered from the system.
 */
public final class EmuiFeatureManager {
    private EmuiFeatureManager() {
    }

    /**
     * Honor devices draw contact tiles in their own theme.
     */
    public static boolean isHonorThemeSupport() {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
