package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

/**
 * The screen's navigation bar; the rest is the app's CommonNotchMethods'.
 */
public class CommonNotchMethods extends com.android.contacts.hap.CommonNotchMethods {
    private CommonNotchMethods() {
    }

    /**
     * Whether the screen shows a navigation bar (not when the system navigates with gestures).
     */
    public static boolean isNavigationBarExist(Context context) {
        return context != null && !ContactDpiAdapter.isGestureNavigationStatus(context)
                && ContactDpiAdapter.getNavigationBarHeight(context) > 0;
    }

    /**
     * The height of the navigation bar; with isOnlyWhenShown, 0 when the bar isn't shown.
     */
    public static int getNavigationHeight(Context context, boolean isOnlyWhenShown) {
        if (isOnlyWhenShown && !isNavigationBarExist(context)) {
            return 0;
        }
        return ContactDpiAdapter.getNavigationBarHeight(context);
    }
}
