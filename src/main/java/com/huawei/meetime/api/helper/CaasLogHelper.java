/*
 * Builds one error log line for a failed start from a caller tag, a few Intent fields and a short
 * reason, and writes it under this class's own tag. Any field or reason that is empty or 64
 * characters or longer is left out instead of being cut short, so the line length stays bounded.
 */
package com.huawei.meetime.api.helper;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Log helper to get Log and info for safety reason.
 */
public class CaasLogHelper {
    private static final String TAG = CaasLogHelper.class.getName();

    private CaasLogHelper() {
    }

    /**
     * Print Error log.
     *
     * @param tag  String
     * @param intent  Intent
     * @param info    String
     */
    public static void printError(String tag, Intent intent, String info) {
        // Example: tag "T", action "A", package "p", reason "activity not found" gives "T |
        // intent=[|action=A|package=p] | start failed due to activity not found".
        StringBuilder sb = new StringBuilder(256);

        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag).append(" | ");
        }

        if (intent != null) {
            sb.append("intent=[");
            parseInfo(intent, sb);
            sb.append("] | ");
        }

        sb.append("start failed due to ");

        // A reason of 64 or more characters is dropped, and the line then ends with "due to ".
        if (!(TextUtils.isEmpty(info) || info.length() >= 64)) {
            sb.append(info);
        }

        Log.e(TAG, sb.toString());
    }

    /**
     *  Parse info for log.
     *
     * @param intent          intent
     * @param info            info
     */
    private static void parseInfo(Intent intent, StringBuilder info) {
        if (intent == null || info == null) {
            return;
        }

        String action = intent.getAction();
        if (!(TextUtils.isEmpty(action) || action.length() >= 64)) {
            // The builder passed from printError already holds "intent=[", so a separator is also
            // written before the first field.
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("action=").append(action);
        }

        String pkg = intent.getPackage();
        if (!(TextUtils.isEmpty(pkg) || pkg.length() >= 64)) {
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("package=").append(pkg);
        }

        ComponentName cn = intent.getComponent();
        // Length is checked on the short "{package/class}" form, which is the same text appended
        // below.
        if (!(cn == null || cn.toShortString().length() >= 64)) {
            if (info.length() > 0) {
                info.append("|");
            }
            info.append("component=").append(cn.toShortString());
        }
    }
}
