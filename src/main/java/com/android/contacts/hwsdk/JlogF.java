/*
 * Logging and debug-toggle calls with no effect: every method ignores its arguments and returns 0.
 */
package com.android.contacts.hwsdk;

/**
 * JlogF
 */
public class JlogF {
    public static int d(int eventId, String info) {
        return 0;
    }

    public static int enableDebug(String unused, String status) {
        return 0;
    }

    public static int disableDebug(String unused, String status) {
        return 0;
    }
}
