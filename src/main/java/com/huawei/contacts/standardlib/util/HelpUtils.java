/*
 * Static helpers that wrap parsing, URI id extraction, canonical paths, query-parameter lookup and
 * activity finishing in try/catch, so a failure is logged and a fallback value comes back instead
 * of an exception. printError and its private parseInfo build one error log line from a tag, the
 * parts of an intent and a method name; ServiceStartHelper reports its failed starts through
 * printError.
 */
package com.huawei.contacts.standardlib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.huawei.android.content.IntentExEx;
import com.huawei.contacts.standardlib.log.HwLog;

import java.io.File;
import java.io.IOException;

public class HelpUtils {
    private static final String TAG = HelpUtils.class.getName();

    private HelpUtils() {
    }

    /**
     * Returns defvalue when parsing fails; Integer.parseInt also throws NumberFormatException for
     * null, so formatToInt(null, 0) and formatToInt("12a", 0) both give 0 and log the input.
     */
    public static int formatToInt(String str, int defvalue) {
        int value = defvalue;
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to int error, str=" + str);
        }
        return value;
    }

    public static long formatToLong(String str, long defvalue) {
        long value = defvalue;
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to long error, str=" + str);
        }
        return value;
    }

    public static short formatToShort(String str, short defvalue) {
        short value = defvalue;
        try {
            value = Short.parseShort(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to short error, str=" + str);
        }
        return value;
    }

    public static float formatToFloat(String str, float defValue) {
        float value = defValue;
        try {
            value = Float.parseFloat(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to float error, str=" + str);
        }
        return value;
    }

    public static double formatToDouble(String str, double defValue) {
        double value = defValue;
        try {
            value = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "parse string to double error, str=" + str);
        }
        return value;
    }

    public static long formatUriToLong(Uri uri) {
        long id = -1;
        if (uri == null || uri.toString().length() == 0) {
            HwLog.e(TAG, "illegal uri");
            return -1;
        }
        try {
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "format id to long number from uri NumberFormatException");
        } catch (UnsupportedOperationException e) {
            HwLog.e(TAG, "format id to long number from uri UnsupportedOperationException");
        }
        return id;
    }

    /**
     * Returns null both for a null file and when canonical resolution throws IOException, so
     * callers must null-check before comparing paths.
     */
    public static String getCanonicalFilePath(File file) {
        String canonicalFilePath = null;
        if (file != null) {
            try {
                canonicalFilePath = file.getCanonicalPath();
            } catch (IOException e) {
                HwLog.e(TAG, "getCanonicalPath has io exception");
            }
        }
        return canonicalFilePath;
    }

    public static void addIntentSafePrintFlag(Intent intent) {
        if (intent != null) {
            IntentExEx.addHwFlags(intent, 16);
        }
    }

    /**
     * Only a null context is guarded; an unknown resId still throws from the resource lookup.
     */
    public static String getUrl(Context context, int resId) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(resId);
    }

    /**
     * Null covers four cases: null uri, null key, a key with no value in the query, and an opaque
     * uri, for which getQueryParameter throws UnsupportedOperationException.
     */
    public static String getSafeQueryParameter(Uri uri, String key) {
        String str = null;
        if (!(uri == null || key == null)) {
            try {
                str = uri.getQueryParameter(key);
            } catch (UnsupportedOperationException e) {
                HwLog.e(TAG, "getSafeQueryParameter failed due to this isn't a hierarchical URI.");
            }
        }
        return str;
    }

    /**
     * Builds "tag | intent=[...] | start failed due to methodName"; any missing or empty part is
     * skipped, and a methodName of 64 or more characters is dropped, leaving the message ending in
     * "due to ".
     */
    public static void printError(String tag, Intent intent, String methodName) {
        StringBuilder message = new StringBuilder(256);
        if (!TextUtils.isEmpty(tag)) {
            message.append(tag).append(" | ");
        }
        if (intent != null) {
            message.append("intent=[");
            // The builder is never empty at this point, so parseInfo puts a "|" before the first
            // field as well, for example "intent=[|action=A|package=P]".
            parseInfo(intent, message);
            message.append("] | ");
        }
        message.append("start failed due to ");
        if (!(TextUtils.isEmpty(methodName) || methodName.length() >= 64)) {
            message.append(methodName);
        }
        HwLog.e(TAG, false, message.toString());
    }

    /**
     * Each of action, package and the component's short string is appended only when it is present
     * and shorter than 64 characters; a field that fails the check is left out without any marker.
     */
    private static void parseInfo(Intent intent, StringBuilder message) {
        if (intent != null && message != null) {
            String action = intent.getAction();
            if (!(TextUtils.isEmpty(action) || action.length() >= 64)) {
                if (message.length() > 0) {
                    message.append("|");
                }
                message.append("action=").append(action);
            }
            String packageName = intent.getPackage();
            if (!(TextUtils.isEmpty(packageName) || packageName.length() >= 64)) {
                if (message.length() > 0) {
                    message.append("|");
                }
                message.append("package=").append(packageName);
            }
            ComponentName componentName = intent.getComponent();
            if (componentName != null && componentName.toShortString().length() < 64) {
                if (message.length() > 0) {
                    message.append("|");
                }
                message.append("component=").append(componentName.toShortString());
            }
        }
    }

    /**
     * BadParcelableException is a RuntimeException subclass, so it must be caught first to get its
     * own log line; every runtime failure from finish is logged and swallowed.
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity != null) {
            try {
                activity.finish();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "finishSafely catch a BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "finishSafely catch a RuntimeException ");
            }
        }
    }
}
