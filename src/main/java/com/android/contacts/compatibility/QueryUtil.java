package com.android.contacts.compatibility;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

/**
 * Uris and columns of the providers the app queries.
 */
public final class QueryUtil {
    private QueryUtil() {
    }

    /**
     * The calls table of the call log provider.
     */
    public static Uri getCallsContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    /**
     * The calls table of the call log provider ({@code context} picks no other).
     */
    public static Uri getCallsContentUri(Context context) {
        return getCallsContentUri();
    }

    /**
     * Whether {@code columnName} is among {@code columnNames}.
     */
    public static boolean isContainColumn(String[] columnNames, String columnName) {
        if (columnNames == null || columnName == null) {
            return false;
        }
        for (String name : columnNames) {
            if (columnName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the location the call log stored for the number can be shown as it is.
     */
    public static boolean checkGeoLocation(String geoLocation, String number) {
        return !TextUtils.isEmpty(geoLocation) && !TextUtils.isEmpty(number);
    }

    /**
     * Prepares the queries of a provider that starts; the calls table needs nothing looked up
     * first, so there is nothing to prepare.
     */
    public static void init(Context context) {
    }

    /**
     * Whether searches are answered by the contacts provider's own search (HwSearch), whose rows
     * tell how they matched. The host's provider answers plain rows.
     */
    public static boolean isUseHwSearch() {
        return false;
    }
}
