/*
 * Stand-in for the Huawei framework logger com.huawei.android.app.HiLog, which no registry serves:
 * writes to android.util.Log. Formats take "%{public}d" / "%{private}s" specifiers; private
 * arguments are masked when isFmtPriv is set.
 */
package com.huawei.android.app;

import android.util.Log;

import java.util.IllegalFormatException;

public final class HiLog {
    private HiLog() {
    }

    public static int i(int domain, String tag, boolean isFmtPriv, String format, Object... args) {
        return Log.i(tag, format(isFmtPriv, format, args));
    }

    public static int w(int domain, String tag, boolean isFmtPriv, String format, Object... args) {
        return Log.w(tag, format(isFmtPriv, format, args));
    }

    public static int e(int domain, String tag, boolean isFmtPriv, String format, Object... args) {
        return Log.e(tag, format(isFmtPriv, format, args));
    }

    private static String format(boolean isFmtPriv, String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        String plain = format.replace("%{public}", "%");
        plain = plain.replace("%{private}", isFmtPriv ? "%<private>" : "%");
        if (isFmtPriv) {
            plain = plain.replaceAll("%<private>[a-zA-Z]", "%.0s<private>");
        }
        try {
            return String.format(plain, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
