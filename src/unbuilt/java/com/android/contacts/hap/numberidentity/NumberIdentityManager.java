/*
 * Tracks in a static flag whether the separate number identity package is installed, decided by a
 * signature check. Every write to the flag is mirrored into the dialpad feature's manager of the
 * same name. The class also clears number marks in the call log, and runs an upgrade step. That
 * step deletes two old data files from device-protected storage and moves per-file update
 * preferences into the contacts app provider.
 */
package com.android.contacts.hap.numberidentity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.preference.UpdateUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contact.util.CheckApkSignaturesUtil;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.io.File;

public class NumberIdentityManager {
    private static final String NUMBER_IDENTITY_TAG = "NumberIdentity";
    /**
     * Signature digests passed to the signature check for the number identity package.
     */
    private static final String[] NI_SHA256_INFO = new String[] {
            "6F36E394A07E81D3FDE9378A0F27B90E65EF6E49FED581D94FE3E86FBF76313A",
            "B2786029EE6AF2E3FC1882FEDAECF96A7078E45325A182216F6E474C8DC6B990"
    };

    /**
     * Process-wide, and false until updateNumberIdentityStatus or the setter runs.
     */
    private static boolean isNumberIdentityInstalled = false;

    /**
     * Runs the signature check again on every call and stores the result through the setter, so
     * both copies of the flag stay equal.
     */
    public static void updateNumberIdentityStatus(Context context) {
        if (CheckApkSignaturesUtil.checkApkSignatures(context,
                "com.huawei.numberidentity", NI_SHA256_INFO)) {
            setNumberIdentityInstalled(true);
        } else {
            setNumberIdentityInstalled(false);
        }
    }

    public static void setNumberIdentityInstalled(boolean installStatus) {
        isNumberIdentityInstalled = installStatus;
        com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityManager
                .setNumberIdentityInstalled(installStatus);
    }

    public static boolean isNumberIdentityInstalled() {
        return isNumberIdentityInstalled;
    }

    /**
     * Passing null for the selection updates every call log row: mark type and content become
     * null, and the count and cloud flag become 0. Failures are logged and never thrown.
     */
    public static void resetNumberMarks(Context context) {
        if (context == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.putNull("mark_type");
        values.putNull("mark_content");
        values.put("mark_count", 0);
        values.put("is_cloud_mark", 0);

        try {
            context.getContentResolver().update(QueryUtil.getCallsContentUri(context), values, null, null);
        } catch (SecurityException e) {
            HwLog.w(NUMBER_IDENTITY_TAG, "No WRITE_CALL_LOG permissions");
        } catch (SQLException e) {
            HwLog.w(NUMBER_IDENTITY_TAG, false,
                    "resetNumberMarks " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(NUMBER_IDENTITY_TAG, false, "resetNumberMarks, exception occueedd.");
        }
    }

    public static void upgradeForNumberIdentity(Context context, SharedPreferences pref) {
        if (context == null || pref == null) {
            return;
        }
        HwLog.i(NUMBER_IDENTITY_TAG, "Upgrade Contacts data for NumberIdentity start.");
        // Both files are looked up in this device-protected context's files directory, not in the
        // normal credential-protected one.
        final Context noBackupContext = context.createDeviceProtectedStorageContext();
        File fZoneImportData = new File(noBackupContext.getFilesDir()
                + File.separator + "numberlocation.dat");
        deleteUnusedFile(fZoneImportData, "numberlocation.dat");
        File fYellowPageImportData = new File(noBackupContext.getFilesDir()
                + File.separator + "yellowpage.data");
        deleteUnusedFile(fYellowPageImportData, "yellowpage.data");

        // Moves the preferences for file ids 1, 3 and 4, in that order.
        moveSharePreferenceToNumberIdentity(context, pref, 1);
        moveSharePreferenceToNumberIdentity(context, pref, 3);
        moveSharePreferenceToNumberIdentity(context, pref, 4);
    }

    private static void moveSharePreferenceToNumberIdentity(Context context,
        SharedPreferences pref, int fileId) {
        if (EmuiFeatureManager.isSupportAutoUpdateSettingsMerge(context)) {
            return;
        }
        String summaryKey = UpdateUtil.getSummaryKey(fileId);
        String itemKey = UpdateUtil.getItemKey(fileId);

        // check,remove current "summary"
        if (pref.contains(summaryKey)) {
            pref.edit().remove(summaryKey).apply();
        }
        // check,move current preference to NumberIdentity
        if (pref.contains(itemKey)) {
            boolean isYellowPageItemValueEmpty =
                fileId == 4 &&  YellowPageContactUtil
                .yellowpageOptionEmpty(context);
            if (fileId != 4 ||
                isYellowPageItemValueEmpty) {
                // The default of 2 is used when the stored value cannot be found under this key.
                int item = pref.getInt(itemKey, 2);
                ContentValues values = new ContentValues();
                values.put(itemKey, item);
                Uri uri = NumberIdentityConstant.FILE_VERSION_URI.buildUpon()
                    .appendQueryParameter("file_id", String.valueOf(fileId)).build();
                try {
                    context.getContentResolver().insert(uri, values);
                }catch (SQLException e) {
                    HwLog.w(NUMBER_IDENTITY_TAG, false,
                        "moveSharePreferenceToNumberIdentity "
                    + ExceptionMapping.getMappedException("SQLException"));
                } catch (SecurityException e) {
                    HwLog.w(NUMBER_IDENTITY_TAG, false, "No WRITE_CONTACTS permission.");
                } catch (Exception e) {
                    HwLog.w(NUMBER_IDENTITY_TAG, false,
                        "Moving items in SharePreference gets exception.");
                    // Only this generic failure returns before the item key is removed, so a later
                    // upgrade can try again. SQL and security failures fall through, and the key
                    // is still deleted.
                    return;
                }

            }
            pref.edit().remove(itemKey).apply();
            HwLog.i(NUMBER_IDENTITY_TAG, "moveSharePreferenceToNumberIdentity " +
                    fileId + " complete");
        }
    }

    /**
     * A missing file is skipped. A failed delete or a SecurityException is only logged.
     */
    private static void deleteUnusedFile(File file, String fileName) {
        try {
            if (file.exists()) {
                if (!file.delete()) {
                    HwLog.i(NUMBER_IDENTITY_TAG, "delete file failed");
                } else {
                    HwLog.i(NUMBER_IDENTITY_TAG, "delete unused file success");
                }
            }
        } catch (SecurityException e) {
            HwLog.e(NUMBER_IDENTITY_TAG, "SecurityException when move file.");
        }
    }
}
