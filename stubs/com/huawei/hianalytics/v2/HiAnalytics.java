/*
 * Stand-in for com.huawei.hianalytics.v2.HiAnalytics, the client of Huawei's analytics service, which
 * is not on this machine: an event is written to the log (tag "HiAnalytics") instead of being sent.
 */
package com.huawei.hianalytics.v2;

import android.util.Log;

import java.util.LinkedHashMap;

public class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    /** Reports event {@code eventId} of the given type with its key-value content. */
    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> content) {
        Log.i(TAG, "event " + eventId + " (type " + type + ") " + content);
    }
}
