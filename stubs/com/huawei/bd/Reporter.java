/*
 * Stand-in for com.huawei.bd.Reporter, the client of the older Huawei big-data statistics service,
 * which is not on this machine: a report is written to the log (tag "Reporter") instead of being sent.
 */
package com.huawei.bd;

import android.content.Context;
import android.util.Log;

public class Reporter {
    private static final String TAG = "Reporter";

    /** Reports event {@code eventId}. */
    public static boolean c(Context context, int eventId) {
        Log.i(TAG, "event " + eventId);
        return true;
    }

    /** Reports event {@code eventId} with its content. */
    public static boolean e(Context context, int eventId, String content) {
        Log.i(TAG, "event " + eventId + ": " + content);
        return true;
    }
}
