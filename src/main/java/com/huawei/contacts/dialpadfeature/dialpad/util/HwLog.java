package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.util.Log;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * HwLog forwards log calls to the standard library logger and exposes the debug and flow
 * log flags read from system properties.
 *
 */
public final class HwLog {

    /**
     * HWDBG and IS_HWDBG_ON come from the same method. All three flags are read once when the
     * class loads, so later property changes are not seen until the process restarts.
     */
    public static final boolean HWDBG = getDebugFlags();
    public static final boolean IS_HWDBG_ON = getDebugFlags();
    public static final boolean IS_HWFLOW_ON = getFlowFlags();

    /**
     * d
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        com.huawei.contacts.standardlib.log.HwLog.d(tag, msg);
    }

    /**
     * d
     *
     * @param tag tag
     * @param isFmtPrivate isFmtPrivate
     * @param fmt format
     * @param args Object
     */
    public static void d(String tag, boolean isFmtPrivate, String fmt, Object... args) {
        com.huawei.contacts.standardlib.log.HwLog.d(tag, isFmtPrivate, fmt, args);
    }

    /**
     * i
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        com.huawei.contacts.standardlib.log.HwLog.i(tag, msg);
    }

    /**
     * i
     *
     * @param tag tag
     * @param isFmtPrivate isFmtPrivate
     * @param fmt format
     * @param args Object
     */
    public static void i(String tag, boolean isFmtPrivate, String fmt, Object... args) {
        com.huawei.contacts.standardlib.log.HwLog.i(tag, isFmtPrivate, fmt, args);
    }

    /**
     * w
     *
     * @param tag tag
     * @param msg msg
     */
    public static void w(String tag, String msg) {
        com.huawei.contacts.standardlib.log.HwLog.w(tag, msg);
    }

    /**
     * w
     *
     * @param tag tag
     * @param isFmtPrivate isFmtPrivate
     * @param fmt format
     * @param args Object
     */
    public static void w(String tag, boolean isFmtPrivate, String fmt, Object... args) {
        com.huawei.contacts.standardlib.log.HwLog.w(tag, isFmtPrivate, fmt, args);
    }

    /**
     * e
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        com.huawei.contacts.standardlib.log.HwLog.e(tag, msg);
    }

    /**
     * e
     *
     * @param tag tag
     * @param msg msg
     * @param tr tr
     */
    public static void e(String tag, String msg, Throwable tr) {
        com.huawei.contacts.standardlib.log.HwLog.e(tag, msg, tr);
    }

    /**
     * e
     *
     * @param tag tag
     * @param isFmtPrivate isFmtPrivate
     * @param fmt format
     * @param args Object
     */
    public static void e(String tag, boolean isFmtPrivate, String fmt, Object... args) {
        com.huawei.contacts.standardlib.log.HwLog.e(tag, isFmtPrivate, fmt, args);
    }

    /**
     * Debug logging is on when ro.config.hw_log is set. It is also on when the module log property
     * is set and the "CSP" tag is loggable at DEBUG. Missing properties count as false.
     */
    private static boolean getDebugFlags() {
        boolean hwProductFlag = SystemPropertiesF.getBoolean("ro.config.hw_log", false);
        boolean hwModuleFlag = SystemPropertiesF.getBoolean("ro.config.hw_module_log", false);
        return hwProductFlag || (hwModuleFlag && Log.isLoggable("CSP", Log.DEBUG));
    }

    /**
     * Flow logging is on for debuggable builds or when the debug-on property is set. Otherwise it
     * needs the module log property and the "CSP" tag at INFO. Unlike the debug flag,
     * ro.config.hw_log is not consulted here.
     */
    private static boolean getFlowFlags() {
        boolean hwModuleFlag = SystemPropertiesF.getBoolean("ro.config.hw_module_log", false);
        boolean isDebugStatus = SystemPropertiesF.getBoolean("ro.debuggable", false) ||
                SystemPropertiesF.getBoolean("persist.sys.huawei.debug.on", false);
        return isDebugStatus || (hwModuleFlag && Log.isLoggable("CSP", Log.INFO));
    }
}
