package com.huawei.contacts.standardlib.log;

import android.content.Context;
import android.util.Log;

import com.huawei.android.app.HiLog;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * log APIs
 *
 */
public class HwLog {
    /**
     * All flags are read once, when the class loads. Later property changes take effect only after
     * the process restarts. IS_HWDBG_ON and HWDBG are computed the same way.
     */
    public static final boolean IS_HWDBG_ON = getDebugFlags();
    public static final boolean IS_HWFLOW_ON = getFlowFlags();
    public static final boolean HWDBG = getDebugFlags();

    /**
     * Debug Log
     *
     * @param tag :String
     * @param str :String
     */
    public static void d(String tag, String str) {
        // Debug output goes out at info level and is gated only by the debug flag.
        if (IS_HWDBG_ON) {
            HiLog.i(218106112, tag, false, str);
        }
    }

    /**
     * Debug Log
     *
     * @param tag :String
     * @param isFmtPriv :boolean
     * @param str :String
     * @param args :Object
     */
    public static void d(String tag, boolean isFmtPriv, String str, Object... args) {
        if (IS_HWDBG_ON) {
            HiLog.i(218106112, tag, isFmtPriv, str, args);
        }
    }

    /**
     * Info Log
     *
     * @param tag :String
     * @param str :String
     */
    public static void i(String tag, String str) {
        if (IS_HWFLOW_ON) {
            HiLog.i(218106112, tag, false, str);
        }
    }

    /**
     * Info Log
     *
     * @param tag :String
     * @param isFmtPriv :boolean
     * @param str :String
     * @param args :Object
     */
    public static void i(String tag, boolean isFmtPriv, String str, Object... args) {
        if (IS_HWFLOW_ON) {
            HiLog.i(218106112, tag, isFmtPriv, str, args);
        }
    }

    /**
     * Warn Log
     *
     * @param tag :String
     * @param str :String
     */
    public static void w(String tag, String str) {
        // Warnings and errors are always emitted, with no flag check.
        HiLog.w(218106112, tag, false, str);
    }

    /**
     * Warn Log
     *
     * @param tag :String
     * @param isFmtPriv :boolean
     * @param str :String
     * @param args :Object
     */
    public static void w(String tag, boolean isFmtPriv, String str, Object... args) {
        HiLog.w(218106112, tag, isFmtPriv, str, args);
    }

    /**
     * Warn Log
     *
     * @param tag :String
     * @param str :String
     * @param tr :Throwable
     */
    public static void w(String tag, String str, Throwable tr) {
        // tr must not be null here, because toString is called on it. In e(tag, str, tr) a null is
        // instead appended as "null".
        HiLog.w(218106112, tag, false, str + tr.toString());
    }

    /**
     * Error Log
     *
     * @param tag :String
     * @param str :String
     */
    public static void e(String tag, String str) {
        // Uses the fixed tag "Contacts" and moves the caller's tag into the message. The varargs
        // form passes the tag through as given.
        HiLog.e(218106112, "Contacts", false, tag + " " + str);
    }

    /**
     * Error Log
     *
     * @param tag :String
     * @param str :String
     * @param tr :Throwable
     */
    public static void e(String tag, String str, Throwable tr) {
        HiLog.e(218106112, "Contacts", false, tag + " " + str + tr);
    }

    /**
     * Error Log
     *
     * @param tag :String
     * @param isFmtPriv :boolean
     * @param str :String
     * @param args :Object
     */
    public static void e(String tag, boolean isFmtPriv, String str, Object... args) {
        HiLog.e(218106112, tag, isFmtPriv, str, args);
    }

    /**
     * Log Record for KeyLog
     *
     * @param context :Context
     * @param tag :String
     * @param str :String
     */
    public static void k(Context context, String tag, String str) {
        // The info line depends on the flow flag, but the key log file is written whatever the
        // flags are.
        i(tag, str);
        ContactsKeyLog keyLog = ContactsKeyLog.getInstance(context);
        keyLog.writeLog(tag, str);
    }

    private static boolean getDebugFlags() {
        boolean isHwLogEnabled = SystemPropertiesF.getBoolean("ro.config.hw_log", false);
        boolean isRoModuleLogEnabled = SystemPropertiesF.getBoolean("ro.config.hw_module_log",
                false);
        // On if the hw_log property is set, or if the module-log property is set and the "CSP" tag
        // is loggable at DEBUG.
        return isHwLogEnabled || (isRoModuleLogEnabled && Log.isLoggable("CSP", Log.DEBUG));
    }

    private static boolean getFlowFlags() {
        boolean isRoModuleLogEnabled = SystemPropertiesF.getBoolean("ro.config.hw_module_log",
                false);
        // On for a debuggable build, when the debug-on property is set, or when module logging is
        // set and "CSP" is loggable at INFO.
        return SystemPropertiesF.getBoolean("ro.debuggable", false) || SystemPropertiesF.getBoolean(
                "persist.sys.huawei.debug.on", false) || (isRoModuleLogEnabled && Log.isLoggable("CSP", Log.INFO));
    }
}
