package com.huawei.contacts.dialpadfeature.dialpad.numberidentity;

/**
 * Whether the number identity app (number marks and places) is installed, as the app's own
 * NumberIdentityManager found it.
 */
public class NumberIdentityManager {
    private static volatile boolean sIsNumberIdentityInstalled;

    private NumberIdentityManager() {
    }

    public static boolean isNumberIdentityInstalled() {
        return sIsNumberIdentityInstalled;
    }

    public static void setNumberIdentityInstalled(boolean isInstalled) {
        sIsNumberIdentityInstalled = isInstalled;
    }
}
