/*
 * Wraps one SIP address data row with no accessors of its own.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A SIP address row.
 */
public class SipAddressDataItem extends DataItem {
    SipAddressDataItem(ContentValues values) {
        super(values);
    }
}
