/*
 * Launches a car-side dialer activity when the context is on an external display and the car app
 * is both flagged as running in global settings and present among running processes; the public
 * entry returns whether it launched.
 */
package com.android.contacts.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.util.HwPCUtilsEx;

import java.util.List;

public class HiCarUtil {
    private static boolean isHiCarRunning(Context context) {
        boolean isRunning = false;
        if (context != null) {
            // Both the settings flag, which defaults to 0 when absent, and a live process are
            // required; the flag alone is not enough.
            if (Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", 0) == 1 && isProcessExisted(context, "com.huawei.hicar")) {
                isRunning = true;
            }
            return isRunning;
        }
        return false;
    }

    private static boolean isProcessExisted(Context context, String packageName) {
        boolean isExisted = false;
        if (!(context == null || TextUtils.isEmpty(packageName))) {
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            // A null list means no processes were reported, so the result stays false.
            List<ActivityManager.RunningAppProcessInfo> processLists = am.getRunningAppProcesses();
            if (processLists != null) {
                for (ActivityManager.RunningAppProcessInfo info : processLists) {
                    if (TextUtils.equals(info.processName, packageName)) {
                        isExisted = true;
                        break;
                    }
                }
            }
        }
        return isExisted;
    }

    public static boolean isStartHiCarContact(Context context) {
        boolean isStarted = false;
        if (context == null) {
            return false;
        }
        if (HwPCUtilsEx.isValidExtDisplayId(context)) {
            isStarted = isHiCarRunning(context);
        }
        if (isStarted) {
            Intent intent = new Intent();
            // This flag is required when the context is not an activity; starting an activity from
            // such a context without a new task fails.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context, "com.huawei.carcontact.dial.AutoDialerActivity");
            context.startActivity(intent);
        }
        return isStarted;
    }
}
