package com.huawei.carcontact.common;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * print log
 */
public class LogUtils {
    /**
     * The trailing space separates the fixed prefix from the subTag, so a subTag of "DisplayUtils
     * " yields the tag "CarContact DisplayUtils ".
     */
    private static final String TAG = "CarContact ";
    private static boolean sIsHwInfo = true;
    private static boolean sIsHwDebug = false;

    static {
        try {
            Class<?> logClass = Log.class;
            // All three lookups run before any flag is assigned, so a missing field leaves both
            // defaults untouched (info on, debug off).
            Field hwLog = logClass.getField("HWLog");
            Field hwModuleLog = logClass.getField("HWModuleLog");
            Field hwInfo = logClass.getField("HWINFO");
            sIsHwDebug = hwLog.getBoolean(null);
            sIsHwInfo = hwInfo.getBoolean(null);
            boolean isHwModuleLog = hwModuleLog.getBoolean(null);
            // Module logging turns a level on only when this tag is also loggable at that level;
            // the global switch alone is enough.
            sIsHwDebug = sIsHwDebug || (isHwModuleLog && Log.isLoggable(
                    TAG, Log.DEBUG));
            sIsHwInfo = sIsHwInfo || (isHwModuleLog && Log.isLoggable(
                    TAG, Log.INFO));
            Log.i(TAG, " sHwDebug:" + sIsHwDebug + " ; sHwInfo:"
                    + sIsHwInfo + " ; isHwModuleLog:" + isHwModuleLog);
        } catch (IllegalAccessException e1) {
            Log.i(TAG, "LogHelper.init has occur IllegalAccessException");
        } catch (IllegalArgumentException e2) {
            Log.i(TAG, "LogHelper.init has occur IllegalArgumentException");
        } catch (NoSuchFieldException e3) {
            Log.i(TAG, "LogHelper.init has occur NoSuchFieldException");
        }
    }

    /**
     * print log of info
     *
     * @param subTag subTag
     * @param msg    msg
     */
    public static void i(String subTag, String msg) {
        Log.i(TAG + subTag, msg);
    }

    /**
     * print log of error
     *
     * @param subTag subTag
     * @param msg    msg
     */
    public static void e(String subTag, String msg) {
        Log.e(TAG + subTag, msg);
    }

    /**
     * print log of warning
     *
     * @param subTag subTag
     * @param msg    msg
     */
    public static void w(String subTag, String msg) {
        Log.w(TAG + subTag, msg);
    }

    /**
     * print log of debug
     *
     * @param subTag subTag
     * @param msg    msg
     */
    public static void d(String subTag, String msg) {
        if (sIsHwDebug) {
            Log.d(TAG + subTag, msg);
        }
    }
}
