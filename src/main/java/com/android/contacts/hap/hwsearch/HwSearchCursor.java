package com.android.contacts.hap.hwsearch;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows of a search that the contacts provider answered with its own search (HwSearch).
 */
public abstract class HwSearchCursor extends CursorWrapper {

    HwSearchCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * The contacts a search found.
     */
    public static class HwSearchContactsCursor extends HwSearchCursor {
        public HwSearchContactsCursor(Cursor cursor) {
            super(cursor);
        }
    }
}
