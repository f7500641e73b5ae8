/*
 * Stand-in for the RCS UCE client SDK's logger (no registry serves the SDK), written to
 * android.util.Log.
 */
package com.talromex.mway.rcs.client.api.log;

import android.util.Log;

public final class LogHelper {
    private static final String TAG = "RcsUceApi";

    private LogHelper() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
