package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.contacts.activities.SearchFeatureQueryListener;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * Whether the contacts provider serves the extended dialer search (contacts, call log and yellow
 * pages with their match types, see HwSearchCursor). The dial pad's smart search uses it when it
 * does, and its own smart dial database otherwise.
 */
public class QueryUtil {
    private static final String TAG = "QueryUtil";
    private static volatile Boolean sIsSupportHwSeniorSearch;

    private QueryUtil() {
    }

    /**
     * Whether the provider check has finished.
     */
    public static boolean isQueryEnd() {
        return sIsSupportHwSeniorSearch != null;
    }

    /**
     * Whether the provider serves the extended dialer search; false until the check has finished.
     */
    public static boolean isProviderSupportHwSeniorSearch() {
        return Boolean.TRUE.equals(sIsSupportHwSeniorSearch);
    }

    /**
     * Asks the provider in the background and tells the listener the answer.
     */
    public static void checkProviderHwSearchFeature(Context context, SearchFeatureQueryListener listener) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isSupported = false;
            try (Cursor cursor = appContext.getContentResolver().query(HwSearchCursor.getDialerSearchUri("1"),
                    null, null, null, null)) {
                isSupported = cursor != null && cursor.getColumnIndex(HwSearchCursor.COLUMN_MATCH_TYPE) >= 0;
            } catch (RuntimeException e) {
                HwLog.i(TAG, false, "no extended dialer search: %{public}s", e.getClass().getSimpleName());
            }
            sIsSupportHwSeniorSearch = isSupported;
            if (listener != null) {
                listener.onCheckProviderFinish(isSupported);
            }
        });
    }

    /**
     * Whether a place the call log stored for the number can be shown: not empty and not the number
     * itself.
     */
    public static boolean checkGeoLocation(String location, String number) {
        return !TextUtils.isEmpty(location) && !TextUtils.equals(location, number);
    }
}
