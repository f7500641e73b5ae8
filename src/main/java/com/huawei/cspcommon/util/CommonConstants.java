package com.huawei.cspcommon.util;

/**
 * Settings the contact screens share: whether the simplified (simple UI) mode is on.
 */
public final class CommonConstants {
    private static volatile boolean sIsSimplifiedModeEnabled;

    private CommonConstants() {
    }

    public static void setSimplifiedModeEnabled(boolean enabled) {
        sIsSimplifiedModeEnabled = enabled;
    }
}
