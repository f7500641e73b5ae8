package com.huawei.story.utils

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.util.Log

/**
 * Retrieve the int value at the specified column of the row.
 *
 * @param columnIndex The column index.
 * @param defaultValue The default value returned when the conversion of an exception occurs.
 *
 * @return Returns the converted value. If the value cannot be converted, default value is returned.
 */
fun Cursor.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    var value = defaultValue
    try {
        // Only NumberFormatException is caught here. Any other exception from getInt reaches the
        // caller, and the default is not returned.
        value = this.getInt(columnIndex)
    } catch (e: NumberFormatException) {
        Log.w("CursorHelper", "Failed to getInt due to NumberFormatException.")
    }
    return value
}

/**
 * Retrieve the long value at the specified column of the row.
 *
 * @param columnIndex The column index.
 * @param defaultValue The default value returned when the conversion of an exception occurs.
 *
 * @return Returns the converted value. If the value cannot be converted, default value is returned.
 */
fun Cursor.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    var value = defaultValue
    try {
        // As in getIntSafely, only NumberFormatException falls back to the default; other
        // exceptions propagate.
        value = this.getLong(columnIndex)
    } catch (e: NumberFormatException) {
        Log.w("CursorHelper", "Failed to getLong due to NumberFormatException.")
    }
    return value
}

/**
 * Retrieve the String value at the specified column of the row.
 *
 * @param columnIndex The column index.
 * @param defaultValue The default value returned when the column cannot be read.
 *
 * @return Returns the column value. If the value cannot be read, default value is returned.
 */
fun Cursor.getStringSafely(columnIndex: Int, defaultValue: String?): String? {
    var value = defaultValue
    try {
        // A null returned by getString replaces the default. The default is kept only when
        // SQLiteException is thrown.
        value = this.getString(columnIndex)
    } catch (e: SQLiteException) {
        Log.w("CursorHelper", "Failed to getString due to Exception.")
    }
    return value
}
