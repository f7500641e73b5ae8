/*
 * Wraps one relation data row with no accessors of its own.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A relation row.
 */
public class RelationDataItem extends DataItem {
    RelationDataItem(ContentValues values) {
        super(values);
    }
}
