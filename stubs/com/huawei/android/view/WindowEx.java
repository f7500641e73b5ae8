/*
 * Stand-in for the Huawei framework class com.huawei.android.view.WindowEx, which no registry serves:
 * hands on to android.view.Window.
 */
package com.huawei.android.view;

import android.content.pm.ActivityInfo;
import android.view.Window;

public class WindowEx {
    public static void setSplitActionBarAlways(Window window, boolean split) {
        window.setUiOptions(split ? ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW : 0);
    }

    public static void setCloseOnTouchOutside(Window window, boolean close) {
        window.setCloseOnTouchOutside(close);
    }
}
