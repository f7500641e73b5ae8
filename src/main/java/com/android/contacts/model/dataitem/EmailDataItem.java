/*
 * Wraps one e-mail data row; ImDataItem.createFromEmail derives a chat address from it.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * An e-mail row.
 */
public class EmailDataItem extends DataItem {
    EmailDataItem(ContentValues values) {
        super(values);
    }
}
