package com.android.contacts.model;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;

import com.android.contacts.model.dataitem.DataKind;

/**
 * Adds data rows to a raw contact to be written.
 */
public final class RawContactModifier {
    private RawContactModifier() {
    }

    /**
     * A new empty row of the kind in the raw contact; null when the account has no such kind.
     */
    public static ValuesDelta insertChild(RawContactDelta state, DataKind kind) {
        if (state == null || kind == null) {
            return null;
        }
        ContentValues after = new ContentValues();
        after.put(Data.MIMETYPE, kind.mimeType);
        ValuesDelta child = ValuesDelta.fromAfter(after);
        state.addEntry(child);
        return child;
    }
}
