/*
 * Holds one raw contact's row as read from the provider, plus the data items attached to it
 * afterwards. The getters read single columns straight from that row, and the account type is
 * looked up by type string and data set. The row and the item list are returned as the live
 * objects, so callers' changes show up here.
 */
package com.android.contacts.model;

import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.dataitem.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One raw contact of a contact: its account and its data rows.
 */
public class RawContact {
    private final ContentValues mValues;
    private final ArrayList<DataItem> mDataItems = new ArrayList<>();

    public RawContact(ContentValues values) {
        mValues = values;
    }

    public ContentValues getValues() {
        return mValues;
    }

    public long getId() {
        Long id = mValues.getAsLong(RawContacts._ID);
        // An id that is absent, null or unparsable reads as -1.
        return id == null ? -1 : id;
    }

    public String getAccountName() {
        return mValues.getAsString(RawContacts.ACCOUNT_NAME);
    }

    public String getAccountTypeString() {
        return mValues.getAsString(RawContacts.ACCOUNT_TYPE);
    }

    public String getDataSet() {
        return mValues.getAsString(RawContacts.DATA_SET);
    }

    public AccountType getAccountType(Context context) {
        return AccountTypeManager.getInstance(context).getAccountType(getAccountTypeString(), getDataSet());
    }

    public void addDataItem(DataItem item) {
        mDataItems.add(item);
    }

    public List<DataItem> getDataItems() {
        return mDataItems;
    }
}
