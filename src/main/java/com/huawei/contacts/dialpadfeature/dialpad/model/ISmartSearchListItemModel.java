/*
 * Contract for one smart search row: fill it from a cursor, read its result type, then fetch the
 * matching typed data object.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

import android.content.Context;
import android.database.Cursor;

public interface ISmartSearchListItemModel {
    YellowPageSmartSearchData getYellowPageSmartSearchData();

    ContactsSmartSearchData getContactsSmartSearchData();

    CallLogSmartSearchData getCallLogSmartSearchData();

    void fillDataByCursor(Cursor cursor, Context context);

    int getResultType();
}
