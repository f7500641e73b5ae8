/*
 * Contract for a smart-search list item, with accessors for each result type and filling from a
 * database Cursor.
 */
package com.android.contacts.dialpad.model;

import android.content.Context;
import android.database.Cursor;

public interface ISmartSearchListItemModel {
    int getResultType();
    ContactsSmartSearchData getContactsSmartSearchData();
    CallLogSmartSearchData getCallLogSmartSearchData();
    YellowPageSmartSearchData getYellowPageSmartSearchData();
    /**
     * Populates the item from the cursor's current row, with the Context supplied alongside.
     */
    void fillDataByCursor(Cursor cur, Context context);
}
