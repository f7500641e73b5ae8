/*
 * Wraps one note data row with no accessors beyond DataItem's.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A note row.
 */
public class NoteDataItem extends DataItem {
    NoteDataItem(ContentValues values) {
        super(values);
    }
}
