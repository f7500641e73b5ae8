/*
 * Stand-in for the HiAnalytics SDK client com.huawei.hianalytics.v2.HiAnalytics, which no registry
 * here serves and whose service is not on this machine: each event is written to the log (tag
 * "HiAnalytics") instead of being sent.
 */
package com.huawei.hianalytics.v2;

import android.util.Log;

import java.util.LinkedHashMap;

public class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        Log.i(TAG, "event " + eventId + " (" + type + "): " + values);
    }
}
