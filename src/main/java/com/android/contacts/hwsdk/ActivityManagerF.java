/*
 * Thin static bridge to ActivityManagerEx: the configuration and current user are passed straight
 * through, while the window-mode lookup absorbs a missing extension API and returns -1 instead of
 * throwing.
 */
package com.android.contacts.hwsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.android.contacts.util.HwLog;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.util.NoExtAPIException;

/**
 * Call huawei other interface for activity manager.
 */

public class ActivityManagerF {
     /**
     * @return the configuration
     * @throws RemoteException
     */
    public static Configuration getConfiguration() throws RemoteException {
        return ActivityManagerEx.getConfiguration();
    }

    /**
     * @return current user
     */
    public static int getCurrentUser() {
        return ActivityManagerEx.getCurrentUser();
    }
    /**
     * Get activity window mode.
     * @return window mode
     */
    public static int getActivityWindowMode(Activity activity) {
        // -1 is what callers get when either catch below fires, because the assignment inside the
        // try never completes.
        int activityWindowMode = -1;
        try {
            activityWindowMode = ActivityManagerEx.getActivityWindowMode(activity);
        } catch (NoExtAPIException e) {
            // Logging is gated on HwLog.IS_HWFLOW_ON, and the error is swallowed either way.
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.w("ActivityManagerF", false, "getActivityWindowMode NoExtAPIException");
            }
        } catch (NoSuchMethodError e) {
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.w("ActivityManagerF", false, "getActivityWindowMode NoSuchMethodError");
            }
        }
        return activityWindowMode;
    }
}
