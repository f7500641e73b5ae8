/*
 * Wraps one nickname data row and adds nothing to DataItem's values.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A nickname row.
 */
public class NicknameDataItem extends DataItem {
    NicknameDataItem(ContentValues values) {
        super(values);
    }
}
