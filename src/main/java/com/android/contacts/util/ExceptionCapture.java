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

    /**
     * Records a failed read of a SIM card's contacts.
     */
    public static void captureSimQueryException(String message, Exception e) {
        HwLog.e(TAG, message, e);
    }
}
