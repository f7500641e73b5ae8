/*
 * Classifies an activity's window mode, read through ActivityManagerF, as free-form, split screen
 * or neither, and derives a usable window height from that. getUsableHeight calls
 * isInHwFreeFormMode and isInHwSplitScreenMode in turn and adjusts the visible frame height by a
 * drag bar or status bar height. A null activity yields false or 0, logged by most methods.
 */
package com.huawei.contact.util;

import android.app.Activity;
import android.graphics.Rect;

import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hwsdk.ActivityManagerF;
import com.android.contacts.util.HwLog;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * Multi-window class
 */
public class MultiWindowUtils {
    private static final boolean IS_HW_MULTIWINDOW_SUPPORTED =
            SystemPropertiesEx.getBoolean("ro.config.hw_multiwindow_optimization", false);

    private static final String TAG = "MultiWindowUtils";

    /**
     * Window mode codes compared against ActivityManagerF.getActivityWindowMode;
     * isInHwMultiWindowMode accepts all three.
     */
    private static final int WINDOWING_MODE_SPLIT_SCREEN_PRIMARY = 100;

    private static final int WINDOWING_MODE_SPLIT_SCREEN_SECONDARY = 101;

    private static final int WINDOWING_MODE_FREEFORM = 102;

    /**
     * Whether the activity is in a multi-window mode
     *
     * @param activity activity
     * @return boolean Returns true Mark in multi-window mode
     */
    public static boolean isInHwMultiWindowMode(Activity activity) {
        boolean result = false;
        if (activity != null) {
            // Unlike isInHwSplitScreenMode, this does not also require
            // activity.isInMultiWindowMode().
            int mode = ActivityManagerF.getActivityWindowMode(activity);
            if (mode == WINDOWING_MODE_FREEFORM || mode == WINDOWING_MODE_SPLIT_SCREEN_PRIMARY
                    || mode == WINDOWING_MODE_SPLIT_SCREEN_SECONDARY) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Whether the activity is in free-form mode
     * @param activity activity
     * @return boolean Returns true in free-form mode
     */
    public static boolean isInHwFreeFormMode(Activity activity) {
        boolean result = false;
        if (activity == null) {
            HwLog.i(TAG, false, "isInHwFreeFormMode, activity is null.");
        } else {
            result = ActivityManagerF.getActivityWindowMode(activity) == WINDOWING_MODE_FREEFORM;
        }
        return result;
    }

    /**
     * Determine if it is in split-screen mode
     *
     * @param activity Activity
     * @return boolean Return to whether it is split mode
     */
    public static boolean isInHwSplitScreenMode(Activity activity) {
        boolean result = false;
        if (activity == null) {
            HwLog.i(TAG, false, "isInHwSplitScreenMode, activity is null.");
        } else {
            // Split screen needs both the platform multi-window flag and one of the two split mode
            // codes.
            boolean isInMultiWindowMode = activity.isInMultiWindowMode();
            if (isInMultiWindowMode) {
                int mode = ActivityManagerF.getActivityWindowMode(activity);
                if (mode == WINDOWING_MODE_SPLIT_SCREEN_PRIMARY
                        || mode == WINDOWING_MODE_SPLIT_SCREEN_SECONDARY) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * get the windows height
     * @param activity activity
     * @return int Return window height
     */
    public static int getUsableHeight(Activity activity) {
        int usableHeight = 0;
        if (activity == null) {
            HwLog.i(TAG, false, "getUsableHeight, activity is null.");
        } else {
            Rect rect = new Rect();
            // Fills rect with the window's visible display frame; each branch below starts from
            // its height, bottom minus top.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = CommonNotchMethods.getStatusBarHeight(activity.getApplicationContext());
            if (isInHwFreeFormMode(activity)) {
                // In free-form mode the drag bar height comes from the androidhwext dimension; if
                // that resource is not found (id 0), the status bar height is subtracted instead.
                // For example, a 1200 px frame with a 96 px bar gives 1104.
                int dragBarHeight = statusBarHeight;
                int resId = activity.getResources().getIdentifier("hw_multiwindow_height_of_drag_bar", "dimen",
                        "androidhwext");
                if (resId > 0) {
                    dragBarHeight = activity.getResources().getDimensionPixelSize(resId);
                }
                usableHeight = rect.bottom - rect.top - dragBarHeight;
            } else if (isInHwSplitScreenMode(activity)) {
                // Split screen uses the frame height unchanged.
                usableHeight = rect.bottom - rect.top;
            } else {
                int frameHeight = rect.bottom - rect.top;
                // Full-screen windows add the status bar height back, except in pad PC mode: a
                // 2200 px frame with an 80 px bar gives 2280.
                if (CommonUtilMethods.isInPadPcMode()) {
                    statusBarHeight = 0;
                }
                usableHeight = frameHeight + statusBarHeight;
            }
        }
        return usableHeight;
    }
}
