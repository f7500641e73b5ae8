package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Puts off work that the first frame of a screen doesn't need.
 */
public class OptimizationUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private OptimizationUtil() {
    }

    /**
     * Runs the task on the main thread once the activity's window has been laid out (at once when
     * there's no window).
     */
    public static void postTaskToRunAferActivitylaunched(Activity activity, Runnable task) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().post(task);
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}
