package com.android.contacts.model.dataitem;

import android.content.ContentValues;

/**
 * An event row (birthday, anniversary, ...).
 */
public class EventDataItem extends DataItem {
    EventDataItem(ContentValues values) {
        super(values);
    }
}
