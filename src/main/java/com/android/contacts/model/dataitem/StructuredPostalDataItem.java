/*
 * Wraps one postal address data row with no accessors of its own.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A postal address row.
 */
public class StructuredPostalDataItem extends DataItem {
    StructuredPostalDataItem(ContentValues values) {
        super(values);
    }
}
