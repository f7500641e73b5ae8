/*
 * Pairs a raw contact's row to be written with the data rows queued for it, each a ValuesDelta.
 * Entries are only appended, in the order added, and the list is returned live. The id and account
 * type are read through the row's merged values.
 */
package com.android.contacts.model;

import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.account.AccountType;

import java.util.ArrayList;
import java.util.List;

/**
 * A raw contact to be written: its row and the data rows added to it.
 */
public class RawContactDelta {
    private final ValuesDelta mValues;
    private final ArrayList<ValuesDelta> mEntries = new ArrayList<>();

    public RawContactDelta(ValuesDelta values) {
        mValues = values;
    }

    public ValuesDelta getValues() {
        return mValues;
    }

    public Long getRawContactId() {
        String id = mValues.getAsString(RawContacts._ID);
        // Null when no id is set; an id that is not a number makes Long.valueOf throw.
        return id == null ? null : Long.valueOf(id);
    }

    public AccountType getAccountType(AccountTypeManager manager) {
        return manager.getAccountType(mValues.getAsString(RawContacts.ACCOUNT_TYPE),
                mValues.getAsString(RawContacts.DATA_SET));
    }

    public void addEntry(ValuesDelta entry) {
        mEntries.add(entry);
    }

    public List<ValuesDelta> getEntries() {
        return mEntries;
    }
}
