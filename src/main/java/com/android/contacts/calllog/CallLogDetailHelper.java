/*
 * Turns one row of a call log query into a PhoneCallDetails, reading columns by their fixed places
 * in CALL_LOG_PROJECTION, so the query must use getCallLogProjection for the indexes to line up.
 * One shared instance is made by getInstance and dropped by release. It holds a map from raw
 * number to formatted number, which formattedNumberOf fills as rows are read and which lasts until
 * clearNumberInfoCache or release. SELECTION_EXCLUDE_MEETIME_CALL is a selection fragment built
 * from getHicallComponents when the class loads, and deleteRecordSafely removes a recording file
 * by path.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.util.HwLog;

import java.io.File;
import java.util.HashMap;

/**
 * Reads the calls of the call detail: the columns it asks the call log for, and one call as a
 * PhoneCallDetails. Numbers met again in the same read share their formatted form.
 */
public class CallLogDetailHelper {
    private static final String TAG = "CallLogDetailHelper";

    /**
     * Starts with AND so it can be appended to an existing selection. A row is kept when its
     * component name is outside the list from getHicallComponents, when it has no component name,
     * or when its features hold every bit of the given mask.
     */
    public static final String SELECTION_EXCLUDE_MEETIME_CALL =
            " AND ((" + "subscription_component_name" + " NOT IN "
                    + getHicallComponents() + ")"
                    + " OR (" + "subscription_component_name" + " IS NULL)"
                    + " OR (features & 16777216 = 16777216))";

    /**
     * The columns by their place; the call detail reads the number at 2, the country at 4 and the
     * cached name at 11.
     */
    private static final String[] CALL_LOG_PROJECTION = {
        Calls.DATE, // 0
        Calls.DURATION, // 1
        Calls.NUMBER, // 2
        Calls.TYPE, // 3
        Calls.COUNTRY_ISO, // 4
        Calls.GEOCODED_LOCATION, // 5
        Calls.NUMBER_PRESENTATION, // 6
        Calls.PHONE_ACCOUNT_ID, // 7
        Calls.FEATURES, // 8
        Calls.CACHED_NUMBER_TYPE, // 9
        Calls.CACHED_NUMBER_LABEL, // 10
        Calls.CACHED_NAME, // 11
        Calls.CACHED_LOOKUP_URI, // 12
        Calls.CACHED_NORMALIZED_NUMBER, // 13
        Calls.CACHED_FORMATTED_NUMBER, // 14
        Calls.IS_READ, // 15
        Calls.POST_DIAL_DIGITS, // 16
        Calls.VOICEMAIL_URI, // 17
        Calls._ID, // 18
    };

    private static CallLogDetailHelper sInstance;

    /**
     * Keyed by the raw number, so a number that repeats across rows is formatted once; it is
     * filled only by formattedNumberOf and emptied only by clearNumberInfoCache.
     */
    private final HashMap<String, CharSequence> mFormattedNumbers = new HashMap<>();

    private CallLogDetailHelper() {
    }

    /**
     * Creates the shared instance lazily under the class lock; after release, the next call makes
     * a fresh instance with an empty map.
     */
    public static synchronized CallLogDetailHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogDetailHelper();
        }
        return sInstance;
    }

    /**
     * Returns a copy, so a caller that edits its array cannot shift the indexes
     * getPhoneCallDetailsForUri reads.
     */
    public static String[] getCallLogProjection(Context context) {
        return CALL_LOG_PROJECTION.clone();
    }

    /**
     * Builds a parenthesised, comma-separated list of three quoted component names, the form an
     * SQL NOT IN clause expects.
     */
    public static String getHicallComponents() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append("'")
                .append("com.huawei.hwvoipservice/com.huawei.caas.connectionservice.CaasVoipConnectionService")
                .append("'")
                .append(',')
                .append("'")
                .append("com.huawei.hwvoipservice/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService")
                .append("'")
                .append(',')
                .append("'")
                .append("com.huawei.meetime/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService")
                .append("'")
                .append(")");
        return builder.toString();
    }

    /**
     * The call at the cursor's row, which holds the columns of getCallLogProjection; where it holds
     * the call's description (data5) too, a call through another app gets its third-party info.
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper) {
        PhoneCallDetails details = new PhoneCallDetails();
        details.date = cursor.getLong(0);
        details.duration = cursor.getLong(1);
        // A null number becomes an empty string, so the voicemail check and the formatter always
        // receive a string.
        String number = cursor.isNull(2) ? "" : cursor.getString(2);
        details.number = number;
        details.callType = cursor.getInt(3);
        details.callTypes = new int[] {details.callType};
        details.countryIso = cursor.getString(4);
        details.geocode = cursor.getString(5);
        details.presentation = cursor.getInt(6);
        // The account id is stored as text; null or non-numeric text gives -1, for example "abc" →
        // -1.
        details.subscriptionID = parseInt(cursor.getString(7), -1);
        details.callsTypeFeatures = cursor.getLong(8);
        // The int cast keeps only the low 32 bits of the features value, while callsTypeFeatures
        // keeps all 64.
        details.feature = (int) details.callsTypeFeatures;
        details.numberType = cursor.getInt(9);
        details.numberLabel = cursor.getString(10);
        details.name = cursor.getString(11);
        String lookupUri = cursor.getString(12);
        // A null or empty lookup URI leaves contactUri null instead of parsing it.
        details.contactUri = TextUtils.isEmpty(lookupUri) ? null : Uri.parse(lookupUri);
        details.normalizedNumber = cursor.getString(13);
        details.readState = cursor.getInt(15);
        // Only a read state of 0 marks the call as new; any other value counts as read.
        details.isNew = details.readState == 0;
        details.postDialDigits = cursor.getString(16);
        details.voicemailUri = cursor.getString(17);
        details.rowId = cursor.getLong(18);
        // The row id is reused as the call id and the detail id, as decimal text; for example, row
        // 42 → "42".
        details.callId = String.valueOf(details.rowId);
        details.phoneCallDetailId = details.callId;
        // Without a helper, the call is never treated as a voicemail number.
        details.isVoicemailNumber = phoneNumberHelper != null && phoneNumberHelper.isVoicemailNumber(number);
        // This runs after countryIso is set because the formatter uses it.
        details.formattedNumber = formattedNumberOf(cursor.getString(14), number, details.countryIso);
        // getColumnIndex gives -1 when the cursor has no data5 column, and CALL_LOG_PROJECTION has
        // none, so only cursors built with that extra column reach resetThirdInfo.
        int description = cursor.getColumnIndex("data5");
        if (description != -1) {
            HiCallUtils.Companion.resetThirdInfo(details, cursor.getString(description));
        }
        return details;
    }

    /**
     * The call at the cursor's row, made with the given device number (a MeeTime device).
     */
    public PhoneCallDetails getPhoneCallDetailsForUri(Cursor cursor, PhoneNumberHelper phoneNumberHelper,
            String deviceNumber) {
        // Reads the row exactly as the two-argument form does, then records the device number on
        // the result.
        PhoneCallDetails details = getPhoneCallDetailsForUri(cursor, phoneNumberHelper);
        details.setOutgoingNum(deviceNumber);
        return details;
    }

    /**
     * Prefers the formatted number the call log cached in column 14. Otherwise it looks up the
     * shared map and, on a miss, formats with the row's country, or "US" when there is none,
     * falling back to the raw number when formatting yields nothing. The key is the number alone,
     * so the same number read later with another country reuses the first result.
     */
    private CharSequence formattedNumberOf(String cached, String number, String countryIso) {
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        CharSequence formatted = mFormattedNumbers.get(number);
        if (formatted == null) {
            String result = android.telephony.PhoneNumberUtils.formatNumber(number,
                    TextUtils.isEmpty(countryIso) ? "US" : countryIso);
            formatted = TextUtils.isEmpty(result) ? number : result;
            mFormattedNumbers.put(number, formatted);
        }
        return formatted;
    }

    /**
     * Null, or text Integer.parseInt rejects such as "12a" or a value beyond int range, gives
     * defaultValue.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void clearNumberInfoCache() {
        mFormattedNumbers.clear();
    }

    /**
     * Deletes a call recording; a file that cannot be deleted is logged.
     */
    public static void deleteRecordSafely(String path) {
        // A null or empty path does nothing; a file that does not exist is skipped without a log
        // entry.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            HwLog.w(TAG, false, "a call recording could not be deleted");
        }
    }

    /**
     * Drops the helper and what it keeps once the call detail closes.
     */
    public static synchronized void release() {
        if (sInstance != null) {
            // The map is emptied before the reference is dropped, so a caller still holding the
            // old instance sees an empty cache.
            sInstance.clearNumberInfoCache();
            sInstance = null;
        }
    }
}
