/*
 * Keeps a row's original values beside a separate set of changes. Every write goes into the after
 * values, and reads prefer them, falling back to the before values. The factory that built the
 * object decides whether the row counts as an insert.
 */
package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

/**
 * A data row to be written: the values it had and the values it gets. A row without values before
 * is inserted.
 */
public class ValuesDelta {
    private final ContentValues mBefore;
    private final ContentValues mAfter = new ContentValues();

    private ValuesDelta(ContentValues before) {
        mBefore = before;
    }

    public static ValuesDelta fromBefore(ContentValues before) {
        return new ValuesDelta(before);
    }

    public static ValuesDelta fromAfter(ContentValues after) {
        // With no before values isInsert is true; the given values are copied, not kept.
        ValuesDelta delta = new ValuesDelta(null);
        delta.mAfter.putAll(after);
        return delta;
    }

    public boolean isInsert() {
        return mBefore == null;
    }

    public ContentValues getBefore() {
        return mBefore;
    }

    public ContentValues getAfter() {
        return mAfter;
    }

    public String getAsString(String key) {
        // The check is on the key, not the value, so a key set by putNull hides the old value. For
        // example, with before phone=5, putNull(phone) makes this read null.
        if (mAfter.containsKey(key)) {
            return mAfter.getAsString(key);
        }
        return mBefore == null ? null : mBefore.getAsString(key);
    }

    public void put(String key, String value) {
        mAfter.put(key, value);
    }

    public void putNull(String key) {
        mAfter.putNull(key);
    }

    public void setGroupRowId(long groupId) {
        mAfter.put(GroupMembership.GROUP_ROW_ID, groupId);
    }
}
