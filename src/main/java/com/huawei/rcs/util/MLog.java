/*
 * Prefixes each message with the caller's tag and " - " and forwards it to HwLog under one fixed
 * domain and the "RCS_SUPPORT" tag. Verbose, debug and info calls go through only while sIsSysLog
 * is set, and the static initializer sets it through initLog before any call can run. Warning and
 * error calls forward with no flag check. Only the error variant with arguments formats the text
 * itself. The other argument variants pass the pattern and arguments on to HwLog unformatted. Each
 * method returns HwLog's result, or 0 when the flag suppresses the call.
 */
package com.huawei.rcs.util;

import java.util.Locale;
import java.util.MissingFormatArgumentException;

public class MLog {
    private static final String LINE_END = System.lineSeparator();

    private static volatile int sCallCounter = 1;
    private static boolean sIsSysLog = false;
    private static boolean sIsModLog = false;
    private static boolean sIsPerfLog = false;
    private static boolean sIsDebugMode = false;

    static {
        // Runs once at class load, so the gated levels are already enabled on the first logging
        // call.
        initLog();
    }

    public static void initLog() {
        // Sets all four mode flags to true.
        setDebugMode(true);
    }

    private static void setDebugMode(boolean isDebug) {
        if (isDebug) {
            sIsModLog = true;
            sIsSysLog = true;
            sIsPerfLog = true;
            sIsDebugMode = true;
        } else {
            sIsDebugMode = false;
            initLog();
        }
    }

    public static final int v(final String tag, final String msg) {
        if (sIsSysLog) {
            // Example: tag "Chat" and msg "sent" are logged as "Chat - sent"; HwLog turns this
            // verbose call into an info-level HiLog entry.
            return HwLog.v(0x0D001902, "RCS_SUPPORT", delimit(tag) + msg);
        } else {
            return 0;
        }
    }

    public static final int d(final String tag, final String msg) {
        if (sIsSysLog) {
            return HwLog.d(0x0D001902, "RCS_SUPPORT", delimit(tag) + msg);
        } else {
            return 0;
        }
    }

     public static final int d(final String tag, final String format, final Object ... args) {
        if (sIsSysLog) {
            // The tag prefix is joined to the pattern, and substituting args happens inside HwLog
            // rather than here.
            return HwLog.d(0x0D001902, "RCS_SUPPORT", delimit(tag) + format, args);
        } else {
            return 0;
        }
    }

    public static final int i(final String tag, final String msg) {
        if (sIsSysLog) {
            return HwLog.i(0x0D001902, "RCS_SUPPORT", delimit(tag) + msg);
        } else {
            return 0;
        }
    }

      public static final int i(final String tag, final String format, final Object ... args) {
        if (sIsSysLog) {
            return HwLog.i(0x0D001902, "RCS_SUPPORT", delimit(tag) + format, args);
        } else {
            return 0;
        }
    }

    public static final int w(final String tag, final String msg) {
        // Not gated by sIsSysLog, so warnings are forwarded even when the other levels are off.
        return HwLog.w(0x0D001902, "RCS_SUPPORT", delimit(tag) + msg);
    }

    public static final int w(final String tag, final String format, final Object ... args) {
        return HwLog.w(0x0D001902, "RCS_SUPPORT", delimit(tag) + format, args);
    }

    public static final int e(final String tag, final String msg) {
        return HwLog.e(0x0D001902, "RCS_SUPPORT", delimit(tag) + msg);
    }

    public static final int e(final String tag, final String format, final Object ... args) {
        // Unlike the other argument variants, this one formats here, so HwLog receives a finished
        // string.
        return HwLog.e(0x0D001902, "RCS_SUPPORT", delimit(tag) + format(format, args));
    }

    private static final String format(final String format, final Object ... args) {
        String result;

        try {
            // Locale.ROOT keeps numbers and separators the same whatever the device locale is.
            result = String.format(Locale.ROOT, format, args);
        } catch (final MissingFormatArgumentException e) {
            // Example: pattern "id=%d" with no args yields "MissingFormatArgumentException in
            // format Log >> id=%d<< !!"; any other formatting failure yields the generic text
            // below.
            result = "MissingFormatArgumentException in format Log >> " + format + "<< !!";
        } catch (final Exception e) {
            result = "Exception in format Log >> " + format + "<< !!";
        }

        return result;
    }

    private static String delimit(final String tag) {
        // A null tag still concatenates, giving "null - ".
        return tag + " - ";
    }
}
