/*
 * Reads number-mark extras from an intent and writes them into the matching call log rows. The
 * extras are read on the calling thread. The ContentValues are built and the content resolver
 * update runs later on ContactsThreadPool, and a null context or empty number makes that update do
 * nothing.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * call log utils
 */
public class CallLogUtils {
    /**
     * <p>call for number mark,update call log
     *
     * @param intent intent
     * @param context context
     */
    public static void numberMark(Intent intent, Context context) {
        String number = IntentHelper.getStringExtra(intent, "PHONE_NUMBER");
        String updateValue = IntentHelper.getStringExtra(intent, "MARK_SUMMERY");
        String callFeature = IntentHelper.getStringExtra(intent, "MARK_TYPE");
        boolean isCloudMarkType = IntentHelper.getBooleanExtra(intent, "IS_CLOUD_MARK", false);

        // A missing count defaults to 0 and missing boolean flags default to false, so an intent
        // with only a number still clears the count and marks the entry as not from the cloud.
        int naInfoCount = IntentHelper.getIntExtra(intent, "MARK_COUNT", 0);
        boolean isExactNumber = IntentHelper.getBooleanExtra(intent, "IS_EXACT_NUMBER",
                false);

        // The lambda captures the context and runs the database write off the calling thread, so a
        // failure there does not reach the caller.
        ContactsThreadPool.getInstance().execute(
                () -> updateCallLog(
                        context, number, buildUpdateCallLogValues(
                                callFeature, updateValue, naInfoCount, isCloudMarkType),
                        isExactNumber));
    }

    private static ContentValues buildUpdateCallLogValues(String markType, String markContent,
                                                          int markCount, boolean isCloudMark) {
        ContentValues values = new ContentValues();
        values.put("mark_type", markType);
        values.put("mark_content", markContent);
        values.put("mark_count", markCount);
        values.put("is_cloud_mark", isCloudMark ? "1" : "0");//This indicates whether the tag is a cloud tag.
        return values;
    }

    /**
     * <p>update the call record.
     *
     * @param context context
     * @param number number
     * @param values values
     * @param isExactNumber flag
     */
    private static void updateCallLog(Context context, String number, ContentValues values,
                                      boolean isExactNumber) {
        // An empty number is rejected before the query is built. Otherwise the suffix pattern
        // would be just "%" and would update every row.
        if (context == null || TextUtils.isEmpty(number)
                || context.getContentResolver() == null) {
            HwLog.w("CallLogUtils", false, "context and number must not be null");
            return;
        }
        String where;
        String[] selectionArgs;
        // An exact match compares the whole stored number. Otherwise it is a suffix match: number
        // 12345 becomes "%12345", which also matches a stored +8612345.
        if (isExactNumber) {
            where = "number=?";
            selectionArgs = new String[]{number};
        } else {
            where = "number like ?";
            selectionArgs = new String[]{"%" + number};
        }
        Uri updateCalLogUri = Uri.parse("content://call_log/calls");
        try {
            // The returned row count is ignored. Only SQLiteException is caught and logged; any
            // other exception escapes the pool task.
            context.getContentResolver().update(updateCalLogUri, values, where, selectionArgs);
        } catch (SQLiteException e) {
            HwLog.w("CallLogUtils", false, "getContentResolver catch SQLiteException");
        }
    }
}
