/*
 * Wraps one structured name data row with no accessors of its own.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A structured name row.
 */
public class StructuredNameDataItem extends DataItem {
    StructuredNameDataItem(ContentValues values) {
        super(values);
    }
}
