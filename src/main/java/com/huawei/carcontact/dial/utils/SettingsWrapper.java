/*
 * Builds the content URI for one named global setting by appending the name as a path segment to
 * the global settings URI.
 */
package com.huawei.carcontact.dial.utils;

import android.net.Uri;
import android.provider.Settings;

/**
 * SettingsWrapper
 *
 */
public class SettingsWrapper {
    /**
     * GlobalWrapper
     */
    public static class GlobalWrapper {
        private static final Uri CONTENT_URI = Settings.Global.CONTENT_URI;

        public static Uri getUriFor(String name) {
            // For the name "foo", the result is the global settings URI followed by "/foo".
            return Uri.withAppendedPath(CONTENT_URI, name);
        }

    }
}
