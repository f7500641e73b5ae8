/*
 * Wraps a cursor and appends extra columns whose values are the same on every row. A column index
 * below the wrapped cursor's column count reads from the wrapped cursor. An index at or above that
 * count is shifted down by the count and read from mValues. extendColumn must be called before
 * column names or extra columns are read, because both arrays start as null. Row movement, closing
 * and observer registration are passed on to the wrapped cursor, so its position and its data
 * drive this cursor.
 */
package com.huawei.carcontact.dial.calllog;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;

import com.huawei.carcontact.common.CursorHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

class ExtendedColumnCursor extends AbstractCursor {

    private static final String TAG = ExtendedColumnCursor.class.getSimpleName();
    private final Cursor mCursor;
    /**
     * The count is captured once in the constructor, so every extra index is offset against the
     * wrapped cursor's columns as they were at that point.
     */
    private final int mWrappedColumnSize;
    private String[] mColumnNames;
    private Object[] mValues;

    ExtendedColumnCursor(Cursor cursor) {
        this.mCursor = cursor;
        this.mWrappedColumnSize = mCursor.getColumnNames().length;
    }

    /**
     * Both arrays are kept as given, and entry i of values belongs to name i. The appended columns
     * therefore start at index mWrappedColumnSize.
     */
    void extendColumn(String[] columnNames, Object[] values) {
        this.mColumnNames = columnNames;
        this.mValues = values;
    }

    @Override
    public int getCount() {
        return mCursor.getCount();
    }

    @Override
    public String[] getColumnNames() {
        String[] cursorColumnNames = mCursor.getColumnNames();
        // Example: with 3 wrapped columns and 2 extras, the result has 5 names, and the extras sit
        // at indexes 3 and 4.
        String[] columns = new String[mWrappedColumnSize + mColumnNames.length];
        System.arraycopy(cursorColumnNames, 0, columns, 0, mWrappedColumnSize);
        System.arraycopy(mColumnNames, 0, columns, mWrappedColumnSize, mColumnNames.length);
        return columns;
    }

    @Override
    public String getString(int column) {
        // A null extra value stays null; any other value is returned as its toString, so an
        // Integer 0 reads as "0".
        return column >= mWrappedColumnSize ? (mValues[column - mWrappedColumnSize] == null ? null
                : mValues[column - mWrappedColumnSize].toString()) : mCursor.getString(column);
    }

    @Override
    public short getShort(int column) {
        short result = 0;
        if (column >= mWrappedColumnSize) {
            if (mValues[column - mWrappedColumnSize] != null) {
                // A Number is narrowed with shortValue. Any other object is passed as text to
                // HelpUtils.formatToShort with 0 as the fallback argument. A null extra value
                // leaves the result at 0.
                result = mValues[column - mWrappedColumnSize] instanceof Number
                        ? ((Number) mValues[column - mWrappedColumnSize]).shortValue()
                        : HelpUtils.formatToShort(mValues[column - mWrappedColumnSize].toString(),
                                (short) 0);
            }
        } else {
            result = mCursor.getShort(column);
        }
        return result;
    }

    @Override
    public int getInt(int column) {
        int result = 0;
        if (column >= mWrappedColumnSize) {
            if (mValues[column - mWrappedColumnSize] != null) {
                // The same conversion as getShort applies: a Number is converted with intValue,
                // other objects are parsed from text with fallback 0, and null gives 0.
                result = mValues[column - mWrappedColumnSize] instanceof Number
                        ? ((Number) mValues[column - mWrappedColumnSize]).intValue()
                        : HelpUtils.formatToInt(mValues[column - mWrappedColumnSize].toString(), 0);
            }
        } else {
            result = mCursor.getInt(column);
        }

        return result;
    }

    @Override
    public long getLong(int column) {
        long result = 0L;
        if (column >= mWrappedColumnSize) {
            if (mValues[column - mWrappedColumnSize] != null) {
                // A Number is converted with longValue, other objects are parsed from text with
                // fallback 0L, and null gives 0L.
                result = mValues[column - mWrappedColumnSize] instanceof Number
                        ? ((Number) mValues[column - mWrappedColumnSize]).longValue()
                        : HelpUtils.formatToLong(mValues[column - mWrappedColumnSize].toString(),
                                0L);
            }
        } else {
            result = mCursor.getLong(column);
        }
        return result;
    }

    @Override
    public float getFloat(int column) {
        float result = 0.0f;
        if (column >= mWrappedColumnSize) {
            if (mValues[column - mWrappedColumnSize] != null) {
                // A Number is converted with floatValue, other objects are parsed from text with
                // fallback 0.0f, and null gives 0.0f.
                result = mValues[column - mWrappedColumnSize] instanceof Number
                        ? ((Number) mValues[column - mWrappedColumnSize]).floatValue()
                        : HelpUtils.formatToFloat(mValues[column - mWrappedColumnSize].toString(),
                                0.0f);
            }
        } else {
            result = mCursor.getFloat(column);
        }
        return result;
    }

    @Override
    public double getDouble(int column) {
        double result = 0.0;
        if (column >= mWrappedColumnSize) {
            if (mValues[column - mWrappedColumnSize] != null) {
                // A Number is converted with doubleValue, other objects are parsed from text with
                // fallback 0.0, and null gives 0.0.
                result = mValues[column - mWrappedColumnSize] instanceof Number
                        ? ((Number) mValues[column - mWrappedColumnSize]).doubleValue()
                        : HelpUtils.formatToDouble(mValues[column - mWrappedColumnSize].toString(),
                                0.0);
            }
        } else {
            result = mCursor.getDouble(column);
        }
        return result;
    }

    @Override
    public boolean isNull(int column) {
        // An extra column counts as null only when its stored value is null, and that holds on
        // every row.
        return column >= mWrappedColumnSize ? mValues[column - mWrappedColumnSize] == null
                : mCursor.isNull(column);
    }

    // ----------------------------------------------------------------
    // Implementation of methods that simply delegate to the wrapped cursor begin.
    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // AbstractCursor moves to the new position only when this returns true, so a failed move
        // on the wrapped cursor is reported as a failed move here.
        return mCursor.moveToPosition(newPosition);
    }

    @Override
    public void close() {
        // The wrapped cursor is closed first, and then the superclass marks this cursor closed.
        CursorHelper.closeCursor(mCursor);
        super.close();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // Null observers are ignored. Others are registered on the wrapped cursor, so change
        // notifications come from its data rather than from this wrapper.
        if (observer != null) {
            mCursor.registerContentObserver(observer);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (observer != null) {
            mCursor.unregisterContentObserver(observer);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            mCursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            mCursor.unregisterDataSetObserver(observer);
        }
    }
    // Implementation of methods that simply delegate to the wrapped cursor end.
}
