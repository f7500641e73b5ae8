package com.huawei.story.utils;

import android.util.Log;

/**
 * Log lines of the story and MeeTime space code, under one prefix.
 */
public final class LogUtils {
    private static final String PREFIX = "Story_";

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
