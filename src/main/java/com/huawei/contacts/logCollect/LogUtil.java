/*
 * Appends a diagnostic report to contact-deletedReport.txt under a caller-supplied directory for
 * the log collect binder. After checking that the contacts provider supports log collection, it
 * writes a header with the database creation time, corruption flag and cloud sync state. It then
 * writes up to 2500 deleted raw contacts read newest first from the provider's recycle path,
 * followed by the key log written through a UTF-8 writer wrapped around the same stream. The entry
 * point returns 0 on success and -1 on bad arguments, missing support or file errors. Query
 * failures inside the helpers are only logged and leave empty or default content in the report.
 */
package com.huawei.contacts.logCollect;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HiCloudUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ContactsKeyLog;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = "LogUtil";

    /**
     * Upper bound on deleted records written per report, so a large recycle table cannot grow the
     * file without limit.
     */
    private static final int MAX_LINES = 2500;

    private static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * Order matters: buildDeletedRawContactsRecordString reads the columns by position 0 to 5 and
     * uses these same strings as the labels in each line.
     */
    private static final String[] PROJECTION_DELETED_RAW_CONTACTS = new String[] {
            "raw_contact_id", "delete_time", "delete_package",
            "sync1", "action", "delete_account"
    };

    /**
     * Provider paths appended to the contacts authority, one for deleted raw contacts and one for
     * database debug information.
     */
    private static final Uri URI_DELETED_RAW_CONTACTS = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "recycle");

    private static final Uri URI_DEBUG_INFO = Uri.withAppendedPath(
            ContactsContract.AUTHORITY_URI, "database_debug_info");

    /**
     * Create Deleted RawContacts Record File
     *
     * @param context   IN/OUT
     * @param dirPath IN
     */
    static int createDeletedRawContactsRecordFile(Context context, String dirPath) {
        HwLog.d(TAG, false, "createDeletedRawContactsRecordFile()");
        // -1 is the failure code returned to the binder client; every failure path below uses the
        // same value.
        if (context == null || dirPath == null) {
            HwLog.e(TAG, false, "Illegal arguments!");
            return -1;
        }

        if (!isSupportLogCollect(context)) {
            HwLog.w(TAG, false, "Contacts provider doesn't support log collect!");
            return -1;
        }

        FileOutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;

        try {
            File file = new File(dirPath);
            // The directory is created only when missing; if creation fails, the method returns
            // before any file is opened.
            if (!file.exists() && !file.mkdirs()) {
                HwLog.e(TAG, false, "Cannot create file path: " + dirPath);
                return -1;
            }
            file = new File(dirPath, "contact-deletedReport.txt");
            // Append mode, so repeated calls add another report after the earlier ones instead of
            // replacing the file.
            outputStream = new FileOutputStream(file, true);
            // Write order sets the file layout: the header ends with the "[Deleted Records]"
            // heading, the record lines follow it, and the key log comes last.
            outputStream.write(collectDbSavedInfo(context).getBytes("UTF-8"));
            byte[] bytes = getDeletedRawContactsRecord(context);
            outputStream.write(bytes);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The writer shares outputStream, so the key log output lands after the record bytes
            // already written.
            ContactsKeyLog.getInstance(context).getKeyLogFile(bufferedWriter);
        } catch (FileNotFoundException e) {
            HwLog.e(TAG, false, "Got exception FileNotFound.");
            return -1;
        } catch (IOException e) {
            HwLog.e(TAG, false, "Got exception IOException.");
            return -1;
        } finally {
            // The writer is closed first so its buffered text is flushed into the stream before
            // the stream itself is closed.
            CloseUtils.closeQuietly(TAG, bufferedWriter);
            CloseUtils.closeQuietly(TAG, outputStream);
        }
        return 0;
    }

    /**
     * Collect Db Saved Info
     *
     * @param context context
     * @return collected db save info
     */
    private static String collectDbSavedInfo(Context context) {
        DbInfo dbInfo = getDatabaseInfo(context);
        // The header values are logged only when flow logging is enabled.
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, false, "DbInfo time: " + dbInfo.mCreateTime
                    + ", corrupted: " + dbInfo.mHasCorrupted);
        }
        StringBuilder dbSaveInfo = new StringBuilder();

        // Produces lines such as "created time:2020-01-01 10:00:00" and "has corrupted database:"
        // with whatever the provider reported, grouped under bracketed section titles.
        dbSaveInfo.append("[Contacts Database]").append(LINE_SEPARATOR)
                .append("created time:").append(dbInfo.mCreateTime)
                .append(LINE_SEPARATOR)
                .append("has corrupted database:").append(dbInfo.mHasCorrupted)
                .append(LINE_SEPARATOR)
                .append("[Hi Cloud]").append(LINE_SEPARATOR)
                .append("is hicloud switch on:").append(HiCloudUtil.isHicloudSyncStateEnabled(context))
                .append(LINE_SEPARATOR)
                .append("[Deleted Records]").append(LINE_SEPARATOR);

        return dbSaveInfo.toString();
    }

    /**
     * Check if support log collect
     *
     * @param context context
     * @return true if support log collect
     */
    private static boolean isSupportLogCollect(Context context) {
        return ProviderCompatibilityManager.isSupportLogCollect(context);
    }

    /**
     * Obtain basic info of database
     *
     * @param context IN
     * @return DbInfo
     */
    private static DbInfo getDatabaseInfo(Context context) {
        // Both fields start as empty strings, so a failed or empty query still yields a printable
        // header.
        DbInfo dbInfo = new DbInfo();
        ContentResolver contentResolver = context.getContentResolver();

        if (contentResolver != null) {
            Cursor c = null;
            try {
                c = contentResolver.query(URI_DEBUG_INFO, null, null, null, null);
                // Only the first row of the debug query is used.
                if (c != null && c.moveToFirst()) {
                    String dbCreateTime = CursorHelperKt.getStringSafely(c,
                            c.getColumnIndex("database_time_created"), "");
                    // The stored value is epoch milliseconds as text; an empty string makes
                    // parseLong throw NumberFormatException, which is caught and leaves both
                    // fields empty because the corruption flag is read after this point.
                    if (dbCreateTime != null) {
                        dbCreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                .format(new Date(Long.parseLong(dbCreateTime)));
                    }
                    dbInfo.mCreateTime = dbCreateTime;
                    dbInfo.mHasCorrupted = CursorHelperKt.getStringSafely(c,
                            c.getColumnIndex("db_corrupted"), "");
                }
            } catch (NumberFormatException e) {
                HwLog.e(TAG, false, "getDatabaseCreatedTime parse value to long exception");
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, false, "getDeletedRawContactsRecord IllegalArgumentException");
            } catch (SQLException e) {
                HwLog.e(TAG, false, "getDeletedRawContactsRecord catch query exception");
            } catch (SecurityException e) {
                HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
            } catch (Exception e) {
                HwLog.e(TAG, false, "getDeletedRawContactsRecord catch exception");
            } finally {
                CloseUtils.closeQuietly(c);
            }
        }

        return dbInfo;
    }

    /**
     * Obtain deleted rawContacts record.
     * @param context   IN
     * @return byte[]
     */
    private static byte[] getDeletedRawContactsRecord(Context context) {
        // An empty array is the result for every failure, so the file then holds only the header
        // and the key log.
        byte[] bytes = new byte[0];

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return bytes;
        }

        Cursor c = null;
        try {
            // Sorting by delete_time descending makes the row cap keep the most recent deletions.
            c = contentResolver.query(URI_DELETED_RAW_CONTACTS,
                    PROJECTION_DELETED_RAW_CONTACTS, null, null, "delete_time"
                    + " DESC");
            StringBuilder tmpBuilderString = new StringBuilder();
            int lineNo = 0;
            if (c == null) {
                return bytes;
            }

            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, false, "Cursor count: " + c.getCount());
            }

            // For example, 3000 deleted rows produce 2500 lines, the newest ones.
            while (c.moveToNext() && lineNo < MAX_LINES) {
                buildDeletedRawContactsRecordString(tmpBuilderString, c);
                lineNo++;
            }
            // The whole text is built in memory and converted once, so an encoding or memory error
            // leaves bytes empty rather than partly filled.
            bytes = tmpBuilderString.toString().getBytes("UTF-8");
        } catch (SQLException e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, false,
                    "getDeletedRawContactsRecord UnsupportedEncodingException");
        } catch (OutOfMemoryError e) {
            HwLog.e(TAG, false, "getDeletedRawContactsRecord "
                    + ExceptionMapping.getMappedException("OutOfMemoryError"));
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } catch (Exception e) {
            HwLog.e(TAG, false, "SecurityException catch exception");
        } finally {
            CloseUtils.closeQuietly(c);
        }

        return bytes;
    }

    /**
     * Build DeletedRawContactsRecord String
     *
     * @param builderString StringBuilder
     * @param cursor Cursor
     */
    private static void buildDeletedRawContactsRecordString(StringBuilder builderString,
                                                            Cursor cursor) {
        // Each record becomes one line of label:value pairs separated by two spaces, for example
        // "raw_contact_id:12  delete_time:..."; a missing id prints -1 and a missing time formats
        // -1 milliseconds.
        builderString.append(PROJECTION_DELETED_RAW_CONTACTS[0]).append(":")
                .append(CursorHelperKt.getIntSafely(cursor, 0, -1))
                .append("  ")
                .append(PROJECTION_DELETED_RAW_CONTACTS[1]).append(":")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(CursorHelperKt.getLongSafely(cursor, 1, -1L))))
                .append("  ")
                .append(PROJECTION_DELETED_RAW_CONTACTS[2]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 2, ""))
                .append("  ")
                .append(PROJECTION_DELETED_RAW_CONTACTS[3]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 3, ""))
                .append("  ")
                .append(PROJECTION_DELETED_RAW_CONTACTS[4]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 4, ""))
                .append("  ")
                .append(PROJECTION_DELETED_RAW_CONTACTS[5]).append(":")
                .append(CursorHelperKt.getStringSafely(cursor, 5, ""))
                .append(LINE_SEPARATOR);
    }

    /**
     * Header values read from the debug query, kept as strings so they can be appended directly.
     */
    private static class DbInfo {
        private String mCreateTime = "";
        private String mHasCorrupted = "";
    }
}
