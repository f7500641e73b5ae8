package com.huawei.contacts.standardlib.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huawei.android.app.ActivityManagerEx;

/**
 * to deal with mulwindow action
 */
public class AppSplitScreenUtils {
    /**
     * This is compared for equality with the value returned by
     * ActivityManagerEx.getActivityWindowMode.
     */
    private static final int FREEDOM_WINDOW_MODE_ID = 102;

    /**
     * get mulwindow info
     * @param activity context
     * @return mulwindow mode id
     */
    public static int getCurrentWindowMode(Activity activity) {
        if (activity != null) {
            return ActivityManagerEx.getActivityWindowMode(activity);
        }
        return 0;
    }
    /**
     * get mulwindow info
     * @param fragment context
     * @return mulwindow mode id
     */
    public static int getCurrentWindowMode(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            return ActivityManagerEx.getActivityWindowMode(fragment.getActivity());
        }
        return 0;
    }

    /**
     * judge for FreedomWindowMode
     * @param activity context
     * @return is or not
     */
    public static boolean isFreedomWindowMode(Activity activity) {
        int windowModeId = getCurrentWindowMode(activity);
        return windowModeId == FREEDOM_WINDOW_MODE_ID;
    }
    /**
     * judge for FreedomWindowMode
     * @param fragment context
     * @return is or not
     */
    public static boolean isFreedomWindowMode(Fragment fragment) {
        int windowModeId = getCurrentWindowMode(fragment);
        return windowModeId == FREEDOM_WINDOW_MODE_ID;
    }
}
