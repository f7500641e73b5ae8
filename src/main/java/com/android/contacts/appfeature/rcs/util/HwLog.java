package com.android.contacts.appfeature.rcs.util;

import android.util.Log;

import com.android.contacts.appfeature.rcs.hwsdk.SystemPropertiesF;
import com.huawei.android.app.HiLog;

/**
 * log util class.
 */
public final class HwLog {
    /**
     * Compile-time false, so both flags below come only from system properties.
     */
    private static final boolean DEBUG_ON = false;
    private static final int CONTACTS_DOMAIN = 0xD000900;
    private static final String MODULE_TAG = "RCS";
    /**
     * The hwdbg means the switch of debug log.
     */
    public static final boolean HWDBG = getDebugFlags();
    /**
     * The hwflow means the switch of log.
     */
    public static final boolean HWFLOW = getFlowFlags();
    /**
     * Used only for the Log.isLoggable checks, not as an output tag. Being a compile-time
     * constant, it is already set when the static initializers above call getDebugFlags. A
     * non-constant value would still be null there.
     */
    private static final String TAG = "CSP";

    private HwLog() {
    }

    /**
     * Debug level log.
     *
     * @param module the module name
     * @param msg    the message
     */
    public static void d(String module, String msg) {
        // Debug messages are written at info level, gated by HWDBG rather than HWFLOW.
        if (HWDBG) {
            HiLog.i(CONTACTS_DOMAIN, module, false, msg);
        }
    }

    /**
     * Debug level log.
     *
     * @param module       the module name
     * @param isFmtPrivate whether the format args are private
     * @param fmtMessage   the message including format
     * @param formats      the args for the fmtMessage
     */
    public static void d(String module, boolean isFmtPrivate,
                         String fmtMessage, Object... formats) {
        if (HWDBG) {
            HiLog.i(CONTACTS_DOMAIN, module, isFmtPrivate, fmtMessage, formats);
        }
    }

    /**
     * Information level log.
     *
     * @param module the module name
     * @param message the message
     */
    public static void i(String module, String message) {
        if (HWFLOW) {
            HiLog.i(CONTACTS_DOMAIN, module, false, message);
        }
    }

    /**
     * Information level log.
     *
     * @param module       the module name
     * @param isFmtPrivate whether the format args are private
     * @param fmtMessage   the message including format
     * @param formats      the args for the fmtMessage
     */
    public static void i(String module, boolean isFmtPrivate,
                         String fmtMessage, Object... formats) {
        if (HWFLOW) {
            HiLog.i(CONTACTS_DOMAIN, module, isFmtPrivate, fmtMessage, formats);
        }
    }

    /**
     * Warnning level log.
     *
     * @param module the module name
     * @param msg the message
     */
    public static void w(String module, String msg) {
        // Warnings and errors are written unconditionally, ignoring both flags.
        HiLog.w(CONTACTS_DOMAIN, module, false, msg);
    }

    /**
     * Warnning level log.
     *
     * @param module       the module name
     * @param isFmtPrivate whether the format args are private
     * @param fmtMessage   the message including format
     * @param formats      the args for the fmtMessage
     */
    public static void w(String module, boolean isFmtPrivate,
                         String fmtMessage, Object... formats) {
        HiLog.w(CONTACTS_DOMAIN, module, isFmtPrivate, fmtMessage, formats);
    }

    /**
     * Warnning level log.
     *
     * @param module the module name
     * @param msg the message
     * @param thr the accident exception
     */
    public static void w(String module, String msg, Throwable thr) {
        // thr must not be null, since toString is called on it. Its text is appended with no
        // separator.
        HiLog.w(CONTACTS_DOMAIN, module, false, msg + thr.toString());
    }

    /**
     * Error level log.
     *
     * @param module the module name
     * @param msg the message
     */
    public static void e(String module, String msg) {
        // Unlike the formatted variant, this logs under the fixed "RCS" tag and puts the module
        // name in front of the message.
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, module + " " + msg);
    }

    /**
     * Error level log.
     *
     * @param module the module name
     * @param msg the specific message
     * @param exc the accident exception
     */
    public static void e(String module, String msg, Throwable exc) {
        // The exception is appended with no separator; a null exc prints as "null".
        HiLog.e(CONTACTS_DOMAIN, MODULE_TAG, false, module + " " + msg + exc);
    }

    /**
     * Error level log.
     *
     * @param module       the module name
     * @param isFmtPrivate whether the format args are private
     * @param fmtMessage   the message including format
     * @param formats      the args for the fmtMessage
     */
    public static void e(String module, boolean isFmtPrivate,
            String fmtMessage, Object... formats) {
        HiLog.e(CONTACTS_DOMAIN, module, isFmtPrivate, fmtMessage, formats);
    }

    private static boolean getDebugFlags() {
        boolean isHwlog;
        if (DEBUG_ON) {
            isHwlog = true;
        } else {
            // On if the global log property is set, or if the module log property is set and the
            // tag is loggable at DEBUG.
            boolean isDebug = SystemPropertiesF.getBoolean("ro.config.hw_log", false);
            boolean isDebugOn = SystemPropertiesF.getBoolean("ro.config.hw_module_log", false)
                    && Log.isLoggable(TAG, Log.DEBUG);
            isHwlog = (isDebug || isDebugOn);
        }
        return isHwlog;
    }

    private static boolean getFlowFlags() {
        boolean isDebug;
        if (DEBUG_ON) {
            isDebug = true;
        } else {
            boolean isModule = SystemPropertiesF.getBoolean("ro.config.hw_module_log", false);
            // On for debuggable builds or the persistent debug property. Otherwise it needs the
            // module log property and the tag loggable at INFO. So HWFLOW can be on while HWDBG is
            // off.
            boolean isBroad = SystemPropertiesF.getBoolean("ro.debuggable", false)
                    || SystemPropertiesF.getBoolean("persist.sys.huawei.debug.on", false);
            boolean isInfo = isModule && Log.isLoggable(TAG, Log.INFO);
            isDebug = (isBroad || isInfo);
        }
        return isDebug;
    }
}
