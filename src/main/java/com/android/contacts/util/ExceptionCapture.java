package com.android.contacts.util;

/**
 * Records the scenes (user actions) that diagnostics follow; the records go to the log.
 */
public final class ExceptionCapture {
    private static final String TAG = "ExceptionCapture";

    private ExceptionCapture() {
    }

    public static void reportScene(int scene) {
        HwLog.i(TAG, "scene " + scene);
    }
}
