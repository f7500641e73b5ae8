/*
 * Looks up the location text for a phone number. getAndUpdateGeoNumLocation strips dashes and
 * blanks from the number. When the number identity service is not installed it asks GeoUtil;
 * otherwise it queries a number location provider through the resolver chosen by
 * getContentResolverOfOwnerUser. A path that finds nothing, fails, or gets a cursor with other
 * than one row returns an empty string rather than null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.compactbility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.hwsdk.UserManagerF;
import com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager;
import com.huawei.contacts.standardlib.util.CloseUtils;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GeoUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class NumberLocationLoader {
    private static final String TAG = "NumberLocationLoader";
    private static final Uri NUMBER_LOCATION_URI =
            Uri.parse("content://com.huawei.numberlocation/numberlocation");
    private static final String[] PROJECTIONS = {"number", "geolocation"};

    /**
     * A guest user reads the provider as the system user, through a package context for this app;
     * if that context cannot be made, or the user is not a guest, the caller's own resolver is
     * used.
     */
    private static ContentResolver getContentResolverOfOwnerUser(Context ctx) {
        if (MultiUsersUtils.isCurrentUserGuest()) {
            try {
                Context context = ContextF.createPackageContextAsUser(ctx, ctx.getPackageName(), 0, UserManagerF
                        .getSystemUserHandle());
                if (context != null) {
                    return context.getContentResolver();
                }
            } catch (PackageManager.NameNotFoundException e) {
                HwLog.e(TAG, "Can't find self package: NameNotFoundException");
            }
        }
        return ctx.getContentResolver();
    }

    public static String getAndUpdateGeoNumLocation(Context context, String number, boolean isOrigin) {
        ContentResolver contentResolver = getContentResolverOfOwnerUser(context);
        if (contentResolver == null) {
            return "";
        }
        // The stripped number serves both as the GeoUtil input and as the query argument.
        String[] whereArgs = new String[]{ContactsUtils.removeDashesAndBlanks(number)};
        String geoLocation = null;
        if (!NumberIdentityManager.isNumberIdentityInstalled()) {
            geoLocation = GeoUtil.getGeocodedLocationFor(context, whereArgs[0]);
            if (geoLocation == null) {
                return "";
            }
            return geoLocation;
        }
        Uri uri = NUMBER_LOCATION_URI;
        // isOrigin adds showLocation=true to the query URI; otherwise the bare URI is queried.
        if (isOrigin) {
            uri = uri.buildUpon().appendQueryParameter("showLocation", "true").build();
        }
        Cursor cursor = null;
        // Any exception from the query is logged and leaves cursor null, which sends control to
        // the else branch and an empty result.
        try {
            cursor = contentResolver.query(uri, PROJECTIONS, "number = ?", whereArgs, null);
        } catch (SQLiteException e) {
            HwLog.e(TAG, false, "SQLite Exception in query number location.");
        } catch (Throwable e) {
            HwLog.e(TAG, "Exception in query number location. " + e.getClass().getSimpleName());
        }
        // Exactly one row is accepted; zero rows or several rows count as abnormal and give an
        // empty string.
        if (cursor != null && cursor.getCount() == 1) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 1 is geolocation, by the order in PROJECTIONS; a failure while
                    // reading leaves geoLocation null, which becomes an empty string below.
                    geoLocation = CursorHelperKt.getStringSafely(cursor, 1, "");
                }
            } catch (SQLiteException e) {
                HwLog.e(TAG, false, "SQLite Exception.");
            } catch (RuntimeException e) {
                HwLog.e(TAG, "getAndUpdateGeoNumLocation: Exception");
            } finally {
                // The cursor is closed on this branch and on the else branch, so every query
                // result is closed.
                CloseUtils.closeQuietly(cursor);
            }
            if (geoLocation == null) {
                return "";
            }
            return geoLocation;
        } else {
            HwLog.e(TAG, false, "get an abnormal cursor when query geo-location for ");
            CloseUtils.closeQuietly(cursor);
            return "";
        }
    }
}
