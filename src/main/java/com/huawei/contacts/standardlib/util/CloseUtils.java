package com.huawei.contacts.standardlib.util;

import com.huawei.contacts.standardlib.log.HwLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes cursors, streams and descriptors without letting a failure reach the caller.
 */
public class CloseUtils {
    private static final String TAG = "CloseUtils";

    /**
     * Closes {@code closeable} if it is not null; a failure is only logged.
     *
     * @param closeable cursor, stream or descriptor, may be null
     */
    public static void closeQuietly(Closeable closeable) {
        closeQuietly(TAG, closeable);
    }

    /**
     * Closes {@code closeable} if it is not null; a failure is logged under {@code tag}.
     *
     * @param tag log tag of the caller
     * @param closeable cursor, stream or descriptor, may be null
     */
    public static void closeQuietly(String tag, Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            HwLog.e(tag, "close failed: " + e.getClass().getSimpleName());
        }
    }
}
