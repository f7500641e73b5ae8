package com.huawei.carcontact.common;

import android.database.Cursor;

/**
 * cursor helper
 */
public class CursorHelper {
    private static final String TAG = CursorHelper.class.getSimpleName();

    private CursorHelper() {
    }

    /**
     * get int value safely
     *
     * @param cursor        cursor
     * @param columnIndex   columnIndex
     * @param defaultResult defaultResult
     * @return result
     */
    public static int getIntSafely(Cursor cursor, int columnIndex, int defaultResult) {
        int result = defaultResult;
        if (cursor == null) {
            LogUtils.w(TAG, "getIntSafely cursor is null");
        } else {
            try {
                // Only NumberFormatException is caught; other runtime errors from the cursor, such
                // as an invalid column index, still reach the caller.
                result = cursor.getInt(columnIndex);
            } catch (NumberFormatException exception) {
                LogUtils.e(TAG, "getIntSafely NumberFormatException");
            }
        }
        return result;
    }

    /**
     * close cursor
     *
     * @param cursor cursor
     */
    public static void closeCursor(Cursor cursor) {
        // Does nothing for a null or already closed cursor, so it can run unconditionally in
        // cleanup paths.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
