/*
 * Null-tolerant helpers for parsing a Uri and finishing an Activity, which log problems instead of
 * throwing.
 */
package com.android.contacts.util;

import android.app.Activity;
import android.net.Uri;
import android.os.BadParcelableException;

public class HelpUtils {
    private static final String TAG = HelpUtils.class.getName();

    private HelpUtils() {
    }

    /**
     * Null input gives null; any other string goes straight to Uri.parse.
     */
    public static Uri parseSafely(String uriString) {
        Uri uri = null;
        if (uriString == null) {
            HwLog.w(TAG, "parseSafely param is invalid");
        } else {
            uri = Uri.parse(uriString);
        }
        return uri;
    }

    /**
     * A null activity is ignored. BadParcelableException is caught before the general
     * RuntimeException because it is a subclass of it; both are logged and dropped.
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity != null) {
            try {
                activity.finish();
            } catch (BadParcelableException e) {
                HwLog.e(TAG, "finishSafely catch BadParcelableException ");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "finishSafely catch RuntimeException ");
            }
        }
    }
}
