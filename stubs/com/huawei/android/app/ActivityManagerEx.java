/*
 * Stand-in for the Huawei framework class com.huawei.android.app.ActivityManagerEx, which no
 * registry serves: the window mode of an activity. A floating (freeform) window is the Huawei
 * "freedom" mode 102; otherwise the platform's windowing mode. The global configuration and the
 * current user come from the platform's ActivityManager.
 */
package com.huawei.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.RemoteException;

public class ActivityManagerEx {
    private static final int FREEDOM_WINDOW_MODE = 102;

    public static int getActivityWindowMode(Activity activity) {
        int mode = activity.getResources().getConfiguration().windowConfiguration.getWindowingMode();
        return mode == WindowConfiguration.WINDOWING_MODE_FREEFORM ? FREEDOM_WINDOW_MODE : mode;
    }

    public static Configuration getConfiguration() throws RemoteException {
        return Resources.getSystem().getConfiguration();
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
