/*
 * Stand-in for the Huawei framework class com.huawei.android.app.ActivityManagerEx, which no registry
 * serves: the host's configuration and current user, and an activity's window mode in Huawei's
 * numbering (100 split screen, 102 free form; otherwise the platform's windowing mode).
 */
package com.huawei.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.WindowConfiguration;
import android.content.res.Configuration;

public class ActivityManagerEx {
    private static final int HW_SPLIT_SCREEN_PRIMARY = 100;
    private static final int HW_FREEFORM = 102;

    public static Configuration getConfiguration() {
        return ActivityThread.currentApplication().getResources().getConfiguration();
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public static int getActivityWindowMode(Activity activity) {
        int mode = activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
        if (mode == WindowConfiguration.WINDOWING_MODE_FREEFORM) {
            return HW_FREEFORM;
        }
        return mode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW ? HW_SPLIT_SCREEN_PRIMARY : mode;
    }
}
