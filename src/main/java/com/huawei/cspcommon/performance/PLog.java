package com.huawei.cspcommon.performance;

import android.util.Log;

/**
 * Performance log: marks a step of a screen's work by its event id, while the tag "PLog" is loggable
 * at debug level.
 */
public final class PLog {
    private static final String TAG = "PLog";

    public static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private PLog() {
    }

    public static void d(int eventId, String message) {
        Log.d(TAG, eventId + ": " + message);
    }
}
