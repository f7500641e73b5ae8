/*
 * Finds the first contact flagged is_care=1 and caches its lookup URI, and lazily caches a global
 * setting that decides whether that hot number is shown on top. Both caches are static and shared
 * across callers. initPredefineContactLookupUri fills the URI, and isExistHotNumber clears it when
 * no such contact remains. clearTopHotNumberCache forces the setting to be reread on the next
 * isShowHotNumberOnTop call.
 */
package com.android.contacts.hap.hotline;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.contacts.ContactsApplication;
import com.android.contacts.cfg.ContactsCfgUtils;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;

public class HotLineUtils {
    private static final String TAG = HotLineUtils.class.getSimpleName();
    /**
     * -1 means not yet read, 1 means show on top, 2 means not. Any value other than 1 reads as
     * false.
     */
    private static int sHlCfgGlag = -1;
    /**
     * Lookup URI of the flagged contact, or null once isExistHotNumber finds none. It is left as
     * is when a query fails.
     */
    private static Uri sHotNumberKey = null;

    private HotLineUtils() {
    }

    private static void setHotNumberKey(Uri lookupKeyUri) {
        sHotNumberKey = lookupKeyUri;
    }

    public static Uri getHotNumberKey() {
        return sHotNumberKey;
    }

    /**
     * Uses only the first matching row. If no row matches, an earlier cached URI is left
     * unchanged.
     */
    public static void initPredefineContactLookupUri(Context context) {
        if (context != null) {
            Cursor cursor = null;
            try {
                Uri queryUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().build();
                StringBuilder where = new StringBuilder();
                where.append("is_care").append("=1");
                cursor = context.getContentResolver().query(queryUri,
                        new String[]{"_id", "lookup"}, where.toString(), null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    setHotNumberKey(ContactsContract.Contacts.getLookupUri(CursorHelperKt.getLongSafely(cursor, 0, -1L),
                            CursorHelperKt.getStringSafely(cursor, 1, "")));
                }
            } catch (SecurityException e) {
                HwLog.w(TAG, false, "initPredefineContactLookupUri: No contacts permission.");
            } catch (SQLException e2) {
                HwLog.e(TAG, false, "initPredefineContactLookupUri query Exception.");
            } catch (Exception e3) {
                HwLog.e(TAG, false, "initPredefineContactLookupUri catch exception.");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        }
    }

    public static boolean isExistHotNumber(Context context) {
        boolean isExist = false;
        if (context == null) {
            return false;
        }
        Uri queryUri = ContactsContract.Contacts.CONTENT_URI.buildUpon().build();
        StringBuilder where = new StringBuilder();
        where.append("is_care").append("=1");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri, new String[]{"_id"}, where.toString(), null, null);
            // A successful moveToFirst already implies a nonzero count, so this returns true
            // without touching the cached URI.
            if (cursor != null && cursor.moveToFirst()) {
                isExist = cursor.getCount() > 0;
                return isExist;
            }
            // Reached only on a null cursor or an empty result, which clears the cached URI.
            // Exceptions skip this step and return false with the cache untouched.
            setHotNumberKey(null);
            return false;
        } catch (SQLException e) {
            HwLog.e(TAG, false, "[isExistHotNumber] Exception during query.");
        } catch (Exception e2) {
            HwLog.e(TAG, false, "[isExistHotNumber] catch exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return false;
    }

    public static boolean isShowHotNumberOnTop() {
        // Lazy read on first use or after clearTopHotNumberCache, using the application context.
        if (sHlCfgGlag == -1) {
            initHotNumberOnTopCfgFlag(ContactsApplication.getContext());
        }
        return sHlCfgGlag == 1;
    }

    public static void initHotNumberOnTopCfgFlag(Context context) {
        // A null context or a false setting both yield 2, so the setting is not read again until
        // the cache is cleared.
        if (context == null || !ContactsCfgUtils.getGlobalBoolean(context.getContentResolver(), "hw_hot_number_top")) {
            sHlCfgGlag = 2;
        } else {
            sHlCfgGlag = 1;
        }
    }

    public static void clearTopHotNumberCache() {
        sHlCfgGlag = -1;
    }
}
