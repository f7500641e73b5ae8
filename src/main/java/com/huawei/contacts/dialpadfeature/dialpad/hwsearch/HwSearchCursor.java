package com.huawei.contacts.dialpadfeature.dialpad.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * A cursor of the contacts provider's search extension, which reads how each row matched.
 */
public class HwSearchCursor extends CursorWrapper {
    /**
     * The provider's column that lists, for each typed word, how it matched the row.
     */
    private static final String COLUMN_MATCH_INFO = "match_info";

    public HwSearchCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The match types of the current row for the first count typed words, e.g. {40, 32}; empty when
     * the row tells none.
     */
    public int[] getMatchInfoArray(int count) {
        int column = getColumnIndex(COLUMN_MATCH_INFO);
        String matchInfo = column < 0 ? null : getString(column);
        if (TextUtils.isEmpty(matchInfo)) {
            return new int[0];
        }
        String[] types = matchInfo.split(",");
        int[] result = new int[Math.min(count, types.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.parseInt(types[i].trim());
        }
        return result;
    }

    /**
     * How the current row matched as a whole: the first typed word's match type (e.g. 40 for the
     * name), or -1 when the row tells none.
     */
    public int getMatchType() {
        int[] types = getMatchInfoArray(1);
        return types.length == 0 ? -1 : types[0];
    }

    /**
     * The rows of a contacts search.
     */
    public static class HwSearchContactsCursor extends HwSearchCursor {
        public HwSearchContactsCursor(Cursor cursor) {
            super(cursor);
        }
    }

    /**
     * The provider's column of how a row matched the query.
     */
    public static final String COLUMN_MATCH_TYPE = "match_type";

    /**
     * The provider's extended dialer search for the typed digits.
     */
    public static Uri getDialerSearchUri(String query) {
        return ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().appendPath(query)
                .appendQueryParameter("search_type", "search_dialer").build();
    }

    /**
     * The result of the extended dialer search: contacts and call log entries, then the yellow pages
     * and the enterprise contacts.
     */
    public static class HwSearchDialerCursor extends HwSearchCursor {
        public HwSearchDialerCursor(Cursor cursor) {
            super(cursor);
        }

        /**
         * The position of the first yellow page (told in the cursor's extras), Integer.MAX_VALUE when
         * there is none.
         */
        public int getYellowPageFirstPosition() {
            return getExtrasInt("yellow_page_first_position", Integer.MAX_VALUE);
        }

        /**
         * The position of the first enterprise contact, Integer.MAX_VALUE when there is none.
         */
        public int getEnterpriseFirstPosition() {
            return getExtrasInt("enterprise_first_position", Integer.MAX_VALUE);
        }

        public int getEnterpriseItemCount() {
            return getExtrasInt("enterprise_item_count", 0);
        }

        private int getExtrasInt(String key, int defaultValue) {
            Bundle extras = getExtras();
            return extras == null ? defaultValue : extras.getInt(key, defaultValue);
        }
    }
}
