/*
 * Decides whether to warn the user about mass contact deletion, either by the hidisk and sync
 * packages or by some other app, and builds the data for that warning. Callers push deletion
 * counts and the deleting package into static fields. The tip checks compare those counts with a
 * threshold of 10 and rate-limit repeats with a confirmation time kept in device-protected shared
 * preferences. queryDeletedRawContactsCount reads the contacts provider's recycle table for
 * deletions newer than that stored time and returns the deleting package and count in a Bundle.
 * The stored time therefore both suppresses repeat tips and marks where the query window starts.
 */
package com.android.contacts.hap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

public class ContactsDeletedTips {
    private static final String TAG = "ContactsDeletedTips";
    /**
     * These counts are static and shared by every caller in the process, and only the setters
     * change them; starting at 0, no tip can fire before a setter runs.
     */
    private static int sHidiskCount;
    private static int sThreepartyCount;
    /**
     * Package of the latest third-party deletion, read only by getThreePartyAppName.
     */
    private static String sThreepartyPackag;

    public static void setHidiskDeleteCount(int count) {
        sHidiskCount = count;
    }

    public static void setThreePartyDeleteCount(int count) {
        sThreepartyCount = count;
    }

    public static void setThreePartyDeletePackage(String packageName) {
        sThreepartyPackag = packageName;
    }

    public static String getThreePartyAppName(Context context) {
        return getAppNameByPackageName(context, sThreepartyPackag);
    }

    /**
     * A tip fires when the count is at least 10 and either firstTips is set or an hour has passed;
     * e.g. count 12, confirmed 30 minutes ago gives 1800000 < 3600000, so false unless firstTips.
     */
    public static boolean isContactDeleteByHidiskTips(Context context, boolean firstTips) {
        long lSysTime = System.currentTimeMillis();
        // With nothing stored this is 0, so the interval is the full current epoch time and the
        // hour check passes.
        long lDiskDeleteTipsTime = getTipsConfirmedTime(context, true);
        boolean isTips = false;
        if (sHidiskCount >= 10) {
            // Unless this is the first tip, show it again only an hour after the last confirmation
            if (firstTips || lSysTime - lDiskDeleteTipsTime >= 3600000) {
                isTips = true;
            }
        }
        HwLog.d(TAG, false, "Hidisk hidisk_count : " + sHidiskCount + "  lSysTime : " + lSysTime + "  lDiskDeleteTipsTime : " + lDiskDeleteTipsTime + " interval_time : " + (lSysTime - lDiskDeleteTipsTime) + " firstTips : " + firstTips + " isTips : " + isTips);
        return isTips;
    }

    /**
     * Same rule as the hidisk check but with the third-party count and its own stored time, so the
     * two tips are rate-limited independently.
     */
    public static boolean isContactDeleteByThreePartyTips(Context context, boolean firstTips) {
        long lSysTime = System.currentTimeMillis();
        long lThreePartyDeleteTipsTime = getTipsConfirmedTime(context, false);
        boolean isTips = false;
        if (sThreepartyCount >= 10) {
            if (firstTips || lSysTime - lThreePartyDeleteTipsTime >= 3600000) {
                isTips = true;
            }
        }
        HwLog.d(TAG, "ThreeParty threeparty_count : " + sThreepartyCount + "  lSysTime : " + lSysTime + "  lThreePartyDeleteTipsTime : " + lThreePartyDeleteTipsTime + " interval_time : " + (lSysTime - lThreePartyDeleteTipsTime) + " firstTips : " + firstTips + " isTips : " + isTips);
        return isTips;
    }

    /**
     * Returns 0 when no confirmation has been stored for the chosen source.
     */
    public static long getTipsConfirmedTime(Context context, boolean isHidisk) {
        long lTipsConfirmedTime = 0;
        SharedPreferences prefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        if (isHidisk) {
            lTipsConfirmedTime = prefs.getLong("tips_confirmed_time_hidisk", 0);
        } else {
            lTipsConfirmedTime = prefs.getLong("tips_confirmed_time_three_party", 0);
        }
        return lTipsConfirmedTime;
    }

    public static void setTipsConfirmedTime(Context context, long value, boolean isHidisk) {
        HwLog.d(TAG, "isHidisk : " + isHidisk + "SystimeTips : " + value);
        SharedPreferences prefs = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (isHidisk) {
            editor.putLong("tips_confirmed_time_hidisk", value);
        } else {
            editor.putLong("tips_confirmed_time_three_party", value);
        }
        // commit blocks until the preference is written to disk.
        editor.commit();
    }

    /**
     * Returns "" for the hidisk and sync packages and null when the package is not found.
     */
    private static String getAppNameByPackageName(Context context, String packageName) {
        // packageName must be non-null, since equals is called on it directly.
        if (packageName.equals("com.huawei.hidisk") || packageName.equals("com.huawei.contacts.sync")) {
            return "";
        }
        PackageManager pckManager = context.getPackageManager();
        String strAppLabel = null;
        try {
            // A package that is not installed throws NameNotFoundException, which is logged and
            // leaves the result null.
            strAppLabel = pckManager.getApplicationLabel(pckManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "getAppNameByPackageName error, throws " + e.getClass().getName());
        }
        return strAppLabel;
    }

    public static Bundle queryDeletedRawContactsCount(Context context, boolean isHiDisk) {
        long confirmedTime = getTipsConfirmedTime(context, isHiDisk);
        // On first use there is no stored time; saving the current time starts the window now, so
        // deletions made before this call are never reported.
        if (confirmedTime == 0) {
            confirmedTime = System.currentTimeMillis();
            setTipsConfirmedTime(context, confirmedTime, isHiDisk);
        }
        Bundle result = null;
        if (context == null) {
            result = new Bundle();
        } else {
            // The sort below relies on delete_time being a millisecond timestamp comparable with
            // the confirmed time.
            String[] strProjection = new String[]{"delete_package", "delete_time", "action", "delete_account"};
            // Newest first, so the first row belongs to the most recent deletion.
            String sortOrder = "delete_time DESC";
            if (isHiDisk) {
                result = getDeletedContactsByHiDisk(context, strProjection, confirmedTime, sortOrder);
            } else {
                result = getDeletedContactsByThreePartyApp(context, strProjection, confirmedTime, sortOrder);
            }
        }
        return result;
    }

    private static Bundle getDeletedContactsByHiDisk(Context context, @NonNull String[] strProjection, long confirmedTime, @NonNull String sortOrder) {
        // Keeps hidisk or sync deletions newer than the confirmed time and drops rows whose action
        // equals "13".
        String strSelection = "(delete_package=? OR delete_package=?) AND delete_time>? AND action<>?";
        String[] strSelectionArgs = new String[]{"com.huawei.hidisk", "com.huawei.contacts.sync", Long.toString(confirmedTime), "13"};
        Bundle result = new Bundle();
        Cursor pCursor = null;
        try {
            // The group_by query parameter asks the provider to group rows by delete_package, and
            // only the first resulting row is read.
            pCursor = context.getContentResolver().query(ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").appendQueryParameter("group_by", "delete_package").build(), strProjection, strSelection, strSelectionArgs, sortOrder);
            // A null or empty cursor leaves the Bundle without keys, so callers reading
            // delete_count get the Bundle default of 0.
            if (pCursor != null && pCursor.moveToFirst()) {
                result.putString("delete_package", CursorHelperKt.getStringSafely(pCursor, 0, ""));
                result.putInt("delete_count", CursorHelperKt.getIntSafely(pCursor, 4, 0));
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets " + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets IllegalArgumentException");
        } finally {
            // Runs on every path, including after an exception.
            CloseUtils.closeQuietly(pCursor);
        }
        return result;
    }

    private static Bundle getDeletedContactsByThreePartyApp(Context context, @NonNull String[] strProjection, long confirmedTime, @NonNull String sortOrder) {
        // Excludes the two hidisk/sync packages, three contacts-related packages and the
        // "account_deleted" marker, and keeps only rows whose delete_account is one of the three
        // listed values.
        String strSelection = "delete_package NOT IN (?,?,?,?,?,?) AND delete_time>? AND delete_account IN (?,?,?)";
        String[] strSelectionArgs = new String[]{"com.huawei.hidisk", "com.huawei.contacts.sync", "com.huawei.contacts", "com.android.contacts", "android.provider.cts", "account_deleted", Long.toString(confirmedTime), "com.android.huawei.phone", "com.android.huawei.sim", "com.android.huawei.secondsim"};
        Bundle result = new Bundle();
        Cursor pCursor = null;
        String name = null;
        int deleteCount = 0;
        try {
            pCursor = context.getContentResolver().query(ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(), strProjection, strSelection, strSelectionArgs, sortOrder);
            if (pCursor != null && pCursor.moveToFirst()) {
                // Count only the deletions made by the most recent deleting package
                do {
                    String temp_name = CursorHelperKt.getStringSafely(pCursor, 0, null);
                    if (name == null && temp_name != null) {
                        name = temp_name;
                    }
                    if (temp_name != null && temp_name.equals(name)) {
                        deleteCount++;
                    }
                } while (pCursor.moveToNext());
                // name stays null when every row has a null package, while delete_count is still
                // stored as 0.
                result.putString("delete_package", name);
                result.putInt("delete_count", deleteCount);
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets " + ExceptionMapping.getMappedException("SQLiteException"));
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryDeletedRawContactsCount gets IllegalArgumentException");
        } finally {
            CloseUtils.closeQuietly(pCursor);
        }
        return result;
    }
}
