/*
 * A logging wrapper whose debug and info output is switched by two flags. Both flags are computed
 * once when the class loads, from system properties and Log.isLoggable on the "CSP" tag. Warning
 * and error calls are never gated. Most calls go to HiLog under one fixed domain. Only the
 * Throwable warning overload goes to android.util.Log under the module tag.
 */
package com.huawei.contacts.appfeature.linkedin.utils;

import android.util.Log;

import com.huawei.android.app.HiLog;
import com.huawei.contacts.appfeature.linkedin.hwsdk.SystemPropertiesF;

public final class HwLog {
    private static final int CONTACTS_DOMAIN = 0x0D000900;
    private static final String MODULE_TAG = "Contacts-Linkedin";
    /**
     * tag checked by Log.isLoggable
     */
    private static final String TAG = "CSP";

    /**
     * True if the global log property is set, or if the module log property is set and "CSP" is
     * loggable at DEBUG. Later property changes are not seen until the process restarts.
     */
    public static final boolean HWDBG = getDebugFlags();

    // Log level
    public static final boolean HWFLOW = getFlowFlags();

    private static final boolean DEBUG_ON = false;

    private HwLog() {
    }

    /**
     * d Log method as Log.d
     */
    public static void d(String tag, String msg) {
        if (HWDBG) {
            // Debug output is written at HiLog info level; only HWDBG, not HWFLOW, decides whether
            // it appears.
            HiLog.i(CONTACTS_DOMAIN, tag, false, msg);
        }
    }

    public static void d(String tag, boolean isFmtPrivate, String format, Object... args) {
        if (HWDBG) {
            // isFmtPrivate is passed straight to HiLog together with the format and its arguments.
            HiLog.i(CONTACTS_DOMAIN, tag, isFmtPrivate, format, args);
        }
    }

    /**
     * i log method as Log.i
     */
    public static void i(String tag, String msg) {
        if (HWFLOW) {
            HiLog.i(CONTACTS_DOMAIN, tag, false, msg);
        }
    }

    public static void i(String tag, boolean isFmtPrivate, String format, Object... args) {
        if (HWFLOW) {
            HiLog.i(CONTACTS_DOMAIN, tag, isFmtPrivate, format, args);
        }
    }

    /**
     * w log method as Log.w
     */
    public static void w(String tag, String msg) {
        // Not gated by any flag, and the caller's tag is used directly rather than the module tag.
        HiLog.w(CONTACTS_DOMAIN, tag, false, msg);
    }

    public static void w(String tag, boolean isFmtPrivate, String format, Object... args) {
        HiLog.w(CONTACTS_DOMAIN, tag, isFmtPrivate, format, args);
    }

    /**
     * w log method as Log.w with Throwable
     */
    public static void w(String tag, String msg, Throwable tr) {
        // The caller's tag is folded into the message under the module tag, and the Throwable goes
        // to Log.w so its stack trace is printed.
        Log.w(MODULE_TAG, tag + " " + msg, tr);
    }

    /**
     * e log method as Log.e
     */
    public static void e(String tag, String msg) {
        // The caller's tag becomes a prefix of the message, and the module tag is used as the
        // HiLog tag.
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, tag + " " + msg);
    }

    /**
     * e log method as Log.e with Throwable
     */
    public static void e(String tag, String msg, Throwable tr) {
        // The Throwable is appended through its string form only, with no separator, so no stack
        // trace is written, unlike the Throwable overload of w.
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, tag + " " + msg + tr);
    }

    /**
     * globe debug flag
     *
     * @return debug flag
     */
    private static boolean getDebugFlags() {
        return SystemPropertiesF.getBoolean("ro.config.hw_log", false)
                || (SystemPropertiesF.getBoolean("ro.config.hw_module_log", false)
                && Log.isLoggable(TAG, Log.DEBUG));
    }

    /**
     * globe Flow flag
     *
     * @return flow flag
     */
    private static boolean getFlowFlags() {
        boolean hwModuleLog = SystemPropertiesF.getBoolean("ro.config.hw_module_log", false);
        return (SystemPropertiesF.getBoolean("ro.debuggable", false)
                || SystemPropertiesF.getBoolean("persist.sys.huawei.debug.on", false))
                || (hwModuleLog && Log.isLoggable(TAG, Log.INFO));
    }
}
