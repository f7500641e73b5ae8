/*
 * Wraps one website data row with no accessors of its own.
 */
package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * A website row.
 */
public class WebsiteDataItem extends DataItem {
    WebsiteDataItem(ContentValues values) {
        super(values);
    }
}
