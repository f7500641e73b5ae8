package com.android.contacts.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Uris as the providers store them: as strings, possibly empty.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The uri the string holds, or null for a null or empty string.
     */
    public static Uri parseUriOrNull(String uriString) {
        return TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
    }

    public static String uriToString(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public static boolean areEqual(Uri uri1, Uri uri2) {
        return java.util.Objects.equals(uri1, uri2);
    }
}
