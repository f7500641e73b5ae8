package com.huawei.contacts.standardlib

import android.database.Cursor
import android.database.StaleDataException
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException

import com.huawei.contacts.standardlib.log.ExceptionMapping
import com.huawei.contacts.standardlib.log.HwLog

import java.io.Serializable

private const val TAG = "CursorHelper"

/**
 * Index 0 is the function that created the Throwable, so 1 is its caller; a stack too short yields
 * an empty string.
 */
private fun Throwable.getNearestTrace(nearestLine: Int = 1): Serializable =
        if (nearestLine >= stackTrace.size) "" else (stackTrace[nearestLine])

/**
 * Checks the remote cursor whether or not available.
 *
 * @return true only if the remote is alive, otherwise false.
 */
fun Cursor.isAlive(): Boolean {
    // Reading extras is used only as a probe of the remote side; its value is thrown away.
    var remoteCursorAlive = false
    try {
        extras
        remoteCursorAlive = true
    } catch (e: DeadObjectException) {
        HwLog.w(TAG, "remote cursor dead")
    } catch (e: StaleDataException) {
        HwLog.w(TAG, "remote cursor closed")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, "remote cursor runtime")
    }

    return remoteCursorAlive
}

/**
 * Get cursor bundle by [Cursor.getExtras].
 *
 * @return extras bundle of this cursor..
 */
fun Cursor.getExtrasSafely(): Bundle? {
    // Null comes back both when the cursor has no extras and when the read failed; callers cannot
    // tell these apart.
    var extras: Bundle? = null
    try {
        extras = this.extras
    } catch (e: RemoteException) {
        HwLog.w(TAG, "Failed to getExtras due to remote exception.")
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getExtras due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getExtrasSafely remote process probably died")
    }
    return extras
}

/**
 * Returns the value as a short. Returns `0` if the value is
 * `null` or the column type is not an short type. If col type is
 * [android.database.Cursor#FIELD_TYPE_STRING], this method attempts to parse
 * the value as a short.
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as a short or 0 if the value is not an
 *         number.
 * @see #getIntSafely(Int)
 * @see Math#round(float)
 */
fun Cursor.getShortSafely(columnIndex: Int, defaultValue: Short): Short {
    // defaultValue is returned only when an exception is caught; a null column still goes through
    // getShort.
    var value = defaultValue
    try {
        value = getShort(columnIndex)
    } catch (e: NumberFormatException) {
        // The new Throwable exists only to log the caller's frame; the caught exception itself is
        // not logged.
        HwLog.w(TAG, "Failed to getShort due to NumberFormatException. "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getShort due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getShortSafely remote process probably died")
    }
    return value
}

/**
 * Returns the value as a int. Returns `0` if the value is
 * `null` or the column type is not an int type. If col type is
 * [android.database.Cursor#FIELD_TYPE_STRING], this method attempts to parse
 * the value as an int.
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as an int or 0 if the value is not an
 *         number
 * @see #getLongSafely(Int)
 */
fun Cursor.getIntSafely(columnIndex: Int, defaultValue: Int): Int {
    // Same default rule and catch order as getShortSafely.
    var value = defaultValue
    try {
        value = getInt(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w(TAG, "Failed to getInt due to NumberFormatException. "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getInt due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getIntSafely remote process probably died")
    }
    return value
}

/**
 * Returns the value as a long. Returns `0` if the value is
 * `null` or the column type is not an long type. If col type is
 * [android.database.Cursor#FIELD_TYPE_STRING], this method attempts to parse
 * the value as a long.
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as a long or 0 if the value is not an
 *         number.
 * @see #getDoubleSafely(Int)
 */
fun Cursor.getLongSafely(columnIndex: Int, defaultValue: Long): Long {
    // Same default rule and catch order as getShortSafely.
    var value = defaultValue
    try {
        value = getLong(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w(TAG, "Failed to getLong due to NumberFormatException. "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getLong due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getLongSafely remote process probably died")
    }
    return value
}

/**
 * Returns the value as a float. Returns `0` if the value is
 * `null` or the column type is not an float type. If col type is
 * [android.database.Cursor#FIELD_TYPE_STRING], this method attempts to parse
 * the value as d float.
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as a float or 0 if the value is not an
 *         number
 * @see #getStringSafely(Int)
 */
fun Cursor.getFloatSafely(columnIndex: Int, defaultValue: Float): Float {
    // Same default rule and catch order as getShortSafely.
    var value = defaultValue
    try {
        value = getFloat(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w(TAG, "Failed to getFloat due to NumberFormatException. "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getFloat due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getFloatSafely remote process probably died")
    }
    return value
}

/**
 * Returns the value as a double. Returns `0` if the value is
 * `null` or the column type is not an double type. If col type is
 * [android.database.Cursor#FIELD_TYPE_STRING], this method attempts to parse
 * the value as a double.
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as a double or 0 if the value is not an
 *         number
 * @see #getFloatSafely(Int)
 */
fun Cursor.getDoubleSafely(columnIndex: Int, defaultValue: Double): Double {
    // Same default rule and catch order as getShortSafely.
    var value = defaultValue
    try {
        value = getDouble(columnIndex)
    } catch (e: NumberFormatException) {
        HwLog.w(TAG, "Failed to getDouble due to NumberFormatException. "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getDouble due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getDoubleSafely remote process probably died")
    }
    return value
}

/**
 * Returns the value as a String, as returned by [Cursor.getString].
 *
 * @param columnIndex the zero-based index of the targeted column.
 * @param defaultValue default value returns if got exception.
 * @return the value of that column as a String, or defaultValue if got exception
 * @see #getFloatSafely(Int)
 */
fun Cursor.getStringSafely(columnIndex: Int, defaultValue: String? = ""): String? {
    // Unlike the numeric getters, SQLiteException is caught instead of NumberFormatException, and
    // a null column yields null from getString rather than defaultValue.
    var value = defaultValue
    try {
        value = getString(columnIndex)
    } catch (e: SQLiteException) {
        HwLog.w(TAG, "Failed to getString due to "
                + ExceptionMapping.getMappedException("SQLiteException") + ". "
                + Throwable().getNearestTrace())
    } catch (e: IllegalStateException) {
        HwLog.w(TAG, "Failed to getString due to illegal state exception")
    } catch (e: RuntimeException) {
        HwLog.w(TAG, false, "getStringSafely remote process probably died")
    }
    return value
}
