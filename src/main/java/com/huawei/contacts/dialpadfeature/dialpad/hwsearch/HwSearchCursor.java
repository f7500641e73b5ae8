package com.huawei.contacts.dialpadfeature.dialpad.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;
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
}
