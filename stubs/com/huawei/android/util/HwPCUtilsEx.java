/*
 * Stand-in for the Huawei framework class com.huawei.android.util.HwPCUtilsEx, which no registry
 * serves: whether the app shows on an external display (HiCar, PC mode). The host casts to no car.
 */
package com.huawei.android.util;

import android.content.Context;
import android.view.Display;

public class HwPCUtilsEx {
    public static boolean isHiCarCastMode() {
        return false;
    }

    public static boolean isValidExtDisplayId(Context context) {
        Display display = context.getDisplay();
        return display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY;
    }
}
