package com.android.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns the call log reads from the call-log provider. Columns 0 to 29 stand at fixed
 * positions that the code reads by number; the extension columns after them are read by name and
 * asked for only where the provider has them.
 */
public final class CallLogQuery {
    public static final int NUMBER_PRESENTATION = 17;
    public static final int POST_DIAL_DIGITS = 29;

    private static final String TAG = "CallLogQuery";
    private static final String[] FIXED_PROJECTION = {
        Calls._ID,                          // 0
        Calls.NUMBER,                       // 1
        Calls.DATE,                         // 2
        Calls.DURATION,                     // 3
        Calls.TYPE,                         // 4
        Calls.COUNTRY_ISO,                  // 5
        Calls.VOICEMAIL_URI,                // 6
        Calls.GEOCODED_LOCATION,            // 7
        Calls.CACHED_NAME,                  // 8
        Calls.CACHED_NUMBER_TYPE,           // 9
        Calls.CACHED_NUMBER_LABEL,          // 10
        Calls.CACHED_LOOKUP_URI,            // 11
        Calls.CACHED_MATCHED_NUMBER,        // 12
        Calls.CACHED_NORMALIZED_NUMBER,     // 13
        Calls.CACHED_PHOTO_ID,              // 14
        Calls.CACHED_FORMATTED_NUMBER,      // 15
        Calls.IS_READ,                      // 16
        Calls.NUMBER_PRESENTATION,          // 17
        Calls.PHONE_ACCOUNT_COMPONENT_NAME, // 18
        Calls.PHONE_ACCOUNT_ID,             // 19
        Calls.FEATURES,                     // 20
        Calls.DATA_USAGE,                   // 21
        Calls.TRANSCRIPTION,                // 22
        "mark_type",                        // 23
        "mark_content",                     // 24
        "is_cloud_mark",                    // 25
        "mark_count",                       // 26
        "hd_type",                          // 27
        "cnap_call_mark",                   // 28
        Calls.POST_DIAL_DIGITS,             // 29
    };
    /**
     * Read by name: the slot of the call, the HiCall device, encryption, ring count, remarks.
     */
    private static final String[] EXTENSION_COLUMNS = {"subscription", "data1", "data4", "data5",
        "encrypt_call", "ring_times", "hicall_device_com_id", "alias_name", "meetime_default_number",
        "hw_account_id"};
    private static String[] sProjection;

    private CallLogQuery() {
    }

    /**
     * The projection of the call log's queries: the fixed columns, then the extension columns the
     * provider's calls table has (asked once per process).
     */
    public static synchronized String[] getProjection(Context context) {
        if (sProjection == null) {
            List<String> projection = new ArrayList<>(Arrays.asList(FIXED_PROJECTION));
            String[] columns = null;
            try (Cursor cursor = context.getContentResolver().query(QueryUtil.getCallsContentUri(), null,
                    Calls._ID + " = ?", new String[] {"-1"}, null)) {
                if (cursor != null) {
                    columns = cursor.getColumnNames();
                }
            } catch (RuntimeException e) {
                HwLog.w(TAG, "getProjection: the calls table's columns are unknown");
            }
            for (String column : EXTENSION_COLUMNS) {
                if (QueryUtil.isContainColumn(columns, column)) {
                    projection.add(column);
                }
            }
            sProjection = projection.toArray(new String[0]);
        }
        return sProjection.clone();
    }

    public static int getMarkTypeColumnIndex() {
        return 23;
    }

    public static int getMarkContentColumnIndex() {
        return 24;
    }

    public static int getIsCloudMarkColumnIndex() {
        return 25;
    }

    public static int getMarkCountColumnIndex() {
        return 26;
    }

    /**
     * The position of the slot column, or -1 where the provider has none.
     */
    public static int getSubscriptionColumnIndex() {
        return extensionColumnIndex("subscription");
    }

    public static int getData1ColumnIndex() {
        return extensionColumnIndex("data1");
    }

    /**
     * Rows of this call log are all calls: a cursor carries a section header only in a column
     * named "section".
     */
    public static boolean isSectionHeader(Cursor cursor) {
        int index = cursor.getColumnIndex("section");
        return index != -1 && cursor.getInt(index) != 0;
    }

    private static synchronized int extensionColumnIndex(String column) {
        return sProjection == null ? -1 : Arrays.asList(sProjection).indexOf(column);
    }
}
