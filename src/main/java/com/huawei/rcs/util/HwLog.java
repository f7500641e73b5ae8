package com.huawei.rcs.util;

import android.text.TextUtils;

import com.huawei.android.app.HiLog;

/**
 * HwLog.
 */
public class HwLog {
    /**
     * v.
     *
     * @param domain domain
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int v(int domain, String tag, String msg) {
        // Empty tag or message is dropped without logging and returns 0, as in every method here.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return 0;
        }
        // Verbose messages are written at info level, the same HiLog.i call that d and i use.
        return HiLog.i(domain, tag, false, msg);
    }

    /**
     * d.
     *
     * @param domain domain
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int d(int domain, String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        // Debug messages are also written at info level, so they are not separable from i output
        // by level.
        return HiLog.i(domain, tag, false, msg);
    }

    /**
     * d.
     *
     * @param domain domain
     * @param tag tag
     * @param format format
     * @param args args
     * @return int
     */
    public static int d(int domain, String tag, String format, Object ... args) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        // Only an explicit null array drops the message. A call with no varargs binds to the
        // three-argument overload, not this one.
        if (args == null) {
            return 0;
        }
        // Format and arguments go to HiLog unformatted. HwLog has no formatting e overload, so
        // MLog.e formats before calling.
        return HiLog.i(domain, tag, false, format, args);
    }

    /**
     * i.
     *
     * @param domain domain
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int i(int domain, String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        return HiLog.i(domain, tag, false, msg);
    }

    /**
     * i.
     *
     * @param domain domain
     * @param tag tag
     * @param format format
     * @param args args
     * @return int
     */
    public static int i(int domain, String tag, String format, Object ... args) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        if (args == null) {
            return 0;
        }
        return HiLog.i(domain, tag, false, format, args);
    }

    /**
     * w.
     *
     * @param domain domain
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int w(int domain, String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        return HiLog.w(domain, tag, false, msg);
    }

    /**
     * w.
     *
     * @param domain domain
     * @param tag tag
     * @param format format
     * @param args args
     * @return int
     */
    public static int w(int domain, String tag, String format, Object ... args) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        if (args == null) {
            return 0;
        }
        // Warnings are written at warn level, unlike v and d, which share info.
        return HiLog.w(domain, tag, false, format, args);
    }

    /**
     * e.
     *
     * @param domain domain
     * @param tag tag
     * @param msg msg
     * @return int
     */
    public static int e(int domain, String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        return HiLog.e(domain, tag, false, msg);
    }
}
