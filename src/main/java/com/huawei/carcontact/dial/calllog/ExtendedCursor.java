/*
 * Adds one named column holding a fixed value to a cursor. When QueryUtil.isContainColumn reports
 * false for the wrapped column names, it also adds the subscription column ahead of it, with value
 * 0.
 */
package com.huawei.carcontact.dial.calllog;

import android.database.Cursor;

import com.huawei.carcontact.dial.utils.QueryUtil;

class ExtendedCursor extends ExtendedColumnCursor {

    // column names and corresponding values should be same size.
    ExtendedCursor(Cursor cursor, String name, Object value) {
        super(cursor);
        String[] columnNames = cursor.getColumnNames();
        boolean containSubscription = QueryUtil.isContainColumn(columnNames);
        String[] dynamicColumnNames;
        Object[] dynamicValues;
        // Example: if the wrapped cursor lacks the column, the extras become SUBSCRIPTION_NAME = 0
        // followed by name = value, so the named column lands one index later.
        if (containSubscription) {
            dynamicColumnNames = new String[] {name};
            dynamicValues = new Object[] {value};
        } else {
            dynamicColumnNames = new String[] {CallLogQuery.SUBSCRIPTION_NAME, name};
            dynamicValues = new Object[] {0, value};
        }
        extendColumn(dynamicColumnNames, dynamicValues);
    }
}
