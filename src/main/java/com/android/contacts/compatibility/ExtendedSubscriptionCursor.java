/*
 * Wraps a cursor and adds one virtual "subscription" column after its last real one, at an index
 * equal to the wrapped cursor's column count. Every name and value accessor checks for that index
 * and either answers for the virtual column or passes the call to the wrapped cursor. Example: a
 * 10-column cursor gains "subscription" at index 10 and reports 11 columns.
 */
package com.android.contacts.compatibility;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;

/**
 * A call log cursor that also answers the older "subscription" column, from its
 * "subscription_id" column (-1 when it has none either).
 */
public class ExtendedSubscriptionCursor extends CursorWrapper {
    private static final String SUBSCRIPTION = "subscription";

    private final int mExtraIndex;
    private final int mSourceIndex;

    public ExtendedSubscriptionCursor(Cursor cursor) {
        super(cursor);
        // The virtual column's index is fixed here from the column count at construction.
        mExtraIndex = cursor.getColumnCount();
        // This is -1 when the cursor has no "subscription_id" column, and then the virtual column
        // always reads -1.
        mSourceIndex = cursor.getColumnIndex("subscription_id");
    }

    @Override
    public int getColumnCount() {
        return mExtraIndex + 1;
    }

    @Override
    public String[] getColumnNames() {
        String[] names = Arrays.copyOf(super.getColumnNames(), mExtraIndex + 1);
        names[mExtraIndex] = SUBSCRIPTION;
        return names;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return SUBSCRIPTION.equals(columnName) ? mExtraIndex : super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return SUBSCRIPTION.equals(columnName) ? mExtraIndex : super.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnIndex == mExtraIndex ? SUBSCRIPTION : super.getColumnName(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return columnIndex == mExtraIndex ? (int) subscription() : super.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return columnIndex == mExtraIndex ? subscription() : super.getLong(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        // A missing subscription reads as the string "-1", not null.
        return columnIndex == mExtraIndex ? String.valueOf(subscription()) : super.getString(columnIndex);
    }

    @Override
    public int getType(int columnIndex) {
        return columnIndex == mExtraIndex ? FIELD_TYPE_INTEGER : super.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        // The virtual column never reads as null, because a missing source value becomes -1.
        return columnIndex != mExtraIndex && super.isNull(columnIndex);
    }

    private long subscription() {
        // Reads the current row of the wrapped cursor, so the value follows the cursor's position.
        return mSourceIndex < 0 || super.isNull(mSourceIndex) ? -1 : super.getLong(mSourceIndex);
    }
}
