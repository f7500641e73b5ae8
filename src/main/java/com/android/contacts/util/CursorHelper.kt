/*
 * Extension functions read an Int, Long, Double or String from a Cursor column and return the
 * caller's default when the read throws the one exception type that function catches. On that
 * failure, each logs a warning together with the caller's stack frame, which getNearestTrace
 * finds. All other exceptions propagate.
 */
package com.android.contacts.util

import android.database.Cursor
import android.database.sqlite.SQLiteException

import java.io.Serializable

/**
 * Returns the stack frame at index nearestLine, or an empty string if the trace is shorter than
 * that. For a Throwable built inside a helper, index 0 is the helper itself, so the default 1
 * names the helper's caller.
 */
private fun getNearestTrace(throwable: Throwable, nearestLine: Int = 1): Serializable {
    val indexTracer = nearestLine
    val stackTraces = throwable.stackTrace
    return if (indexTracer >= stackTraces.size) "" else stackTraces[indexTracer]
}

fun Cursor.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    try {
        return getInt(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w("CursorHelper",
                "Failed to getInt due to NumberFormatException. " +
                        getNearestTrace(Throwable()))
        return defaultValue
    }

}

fun Cursor.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    try {
        return getLong(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w("CursorHelper",
                "Failed to getLong due to NumberFormatException. " +
                        getNearestTrace(Throwable()))
        return defaultValue
    }

}

fun Cursor.getDoubleSafely(columnIndex: Int, defaultValue: Double): Double {
    try {
        return getDouble(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w("CursorHelper",
                "Failed to getDouble due to NumberFormatException. " +
                        getNearestTrace(Throwable()))
        return defaultValue
    }

}

/**
 * defaultValue may be null. The default is only returned when getString throws SQLiteException.
 */
fun Cursor.getStringSafely(columnIndex: Int, defaultValue: String? = ""): String? =
        try {
            getString(columnIndex)
        } catch (e: SQLiteException) {
            HwLog.w("CursorHelper",
                    "Failed to getString due to SQLiteException. " +
                            getNearestTrace(Throwable()))
            defaultValue
        }
