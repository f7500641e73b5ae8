/*
 * Serves an in-memory list of rows through Android's Cursor interface. Rows are appended with
 * addRow, and the position inherited from AbstractCursor selects which row the typed getters read.
 * Every getter goes through get, which checks the column index and the current position before
 * returning the stored object. Numbers are converted with Number's conversions, other non-null
 * values are parsed from their string form through HelpUtils, and null reads as zero or null.
 * getType derives the field type from the stored object's Java class.
 */
package com.android.contacts.util;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

import com.huawei.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor worker class handling the division of data into rows and columns.
 */
public class ListCursor extends AbstractCursor {
    /**
     * Mirrors mData.size(), since addRow is the only place rows are added.
     */
    private int mRowCount = 0;
    private final String[] mColumnNames;
    private final int mColumnCount;
    private List<Object[]> mData;

    /**
     * Capacity below 1 is raised to 1, so zero or a negative value still gives a valid list. The
     * column count is fixed here from columnNames.length, so a null array throws
     * NullPointerException.
     */
    ListCursor(String[] columnNames, int capacity) {
        mColumnNames = columnNames;
        mColumnCount = columnNames.length;
        if (capacity < 1) {
            capacity = 1;
        }
        mData = new ArrayList<>(capacity);
    }

    /**
     * Constructor.
     * @param columnNames is the column names to initialize.
     */
    public ListCursor(String[] columnNames) {
        // The list starts with room for 16 rows and still grows past that as rows are added.
        this(columnNames, 16);
    }

    /**
     * The column is checked before the position, so a bad column index is reported even before the
     * first row. mPos starts at -1 in AbstractCursor, so reading without moving the cursor throws
     * "Before first row."
     */
    private Object get(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= mColumnCount) {
            throw new CursorIndexOutOfBoundsException("Requested column: "
                    + columnIndex + ", # of columns: " + mColumnCount);
        }
        if (mPos < 0) {
            throw new CursorIndexOutOfBoundsException("Before first row.");
        }
        if (mPos >= mRowCount) {
            throw new CursorIndexOutOfBoundsException("After last row.");
        }
        return mData.get(mPos)[columnIndex];
    }

    /**
     * Adds a row.
     * @param columnValues is the column values.
     */
    public void addRow(Object[] columnValues) {
        // With 3 columns, a 2-element array throws IllegalArgumentException and leaves the cursor
        // unchanged; a null array throws NullPointerException.
        if (columnValues.length != mColumnCount) {
            throw new IllegalArgumentException("columnNames.length = "
                    + mColumnCount + ", columnValues.length = "
                    + columnValues.length);
        }
        // The caller's array is stored as-is, so later changes to it show through the cursor.
        mData.add(columnValues);
        mRowCount++;
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    @Override
    public String[] getColumnNames() {
        if (mColumnNames != null) {
            return mColumnNames.clone();
        }
        return null;
    }

    @Override
    public String getString(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return null;
        }

        return value.toString();
    }

    @Override
    public short getShort(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            // Narrowing can wrap: an Integer 70000 becomes short 4464 (70000 - 65536).
            return ((Number) value).shortValue();
        } else {
            // Non-numeric values are parsed from toString by HelpUtils with 0 passed as the
            // default; the other numeric getters follow the same pattern with their own types.
            return HelpUtils.formatToShort(value.toString(), (short) 0);
        }
    }

    @Override
    public int getInt(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else {
            return HelpUtils.formatToInt(value.toString(), 0);
        }
    }

    @Override
    public long getLong(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            return HelpUtils.formatToLong(value.toString(), 0L);
        }
    }

    @Override
    public float getFloat(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0.0f;
        } else if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else {
            return HelpUtils.formatToFloat(value.toString(), 0.0f);
        }
    }

    @Override
    public double getDouble(int columnIndex) {
        Object value = get(columnIndex);
        if (value == null) {
            return 0.0d;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else {
            return HelpUtils.formatToDouble(value.toString(), 0.0d);
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        // Casts directly: a stored null returns null, and any non-byte[] value throws
        // ClassCastException.
        return (byte[]) get(columnIndex);
    }

    private static int getTypeOfObject(Object obj) {
        if (obj == null) {
            return FIELD_TYPE_NULL;
        } else if (obj instanceof byte[]) {
            return FIELD_TYPE_BLOB;
        } else if (obj instanceof Float || obj instanceof Double) {
            return FIELD_TYPE_FLOAT;
        } else if (obj instanceof Long || obj instanceof Integer
                || obj instanceof Short || obj instanceof Byte) {
            return FIELD_TYPE_INTEGER;
        } else {
            // Any other class, such as a String or a BigDecimal, is reported as FIELD_TYPE_STRING,
            // even though the numeric getters may still convert it.
            return FIELD_TYPE_STRING;
        }
    }

    @Override
    public int getType(int columnIndex) {
        Object obj = get(columnIndex);
        return getTypeOfObject(obj);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return get(columnIndex) == null;
    }
}
