package com.huawei.contacts.standardlib.util;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.contacts.standardlib.log.HwLog;

/**
 * These wrappers check arguments before calling Bitmap.createBitmap. Invalid input gets a 1x1
 * ARGB_8888 bitmap instead of an IllegalArgumentException.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Returns a mutable bitmap with the specified width and height.
     * @param width width parameter of createBitmap method
     * @param height height parameter of createBitmap method
     * @param config config parameter of createBitmap method
     * @return Bitmap
     */
    public static Bitmap createBitmap(int width, int height, @NonNull Bitmap.Config config) {
        if (isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * check required input parameters.
     * @param width width parameter of createBitmap method
     * @param height height parameter of createBitmap method
     * @param config config parameter of createBitmap method
     * @param hasAlpha hasAlpha parameter of createBitmap method
     * @param colorSpace colorSpace parameter of createBitmap method
     * @return Bitmap
     */
    public static Bitmap createBitmap(int width, int height, @NonNull Bitmap.Config config,
                                      boolean hasAlpha, @NonNull ColorSpace colorSpace) {
        if (isInvalidWidthAndHeight(width, height) || isNullParam(config, "config")
                || isNullParam(colorSpace, "colorSpace")) {
            return defaultBitmap();
        }
        return Bitmap.createBitmap(width, height, config, hasAlpha, colorSpace);
    }

    /**
     * check required input parameters.
     * @param source source parameter of createBitmap method
     * @param x x parameter of createBitmap method
     * @param y y parameter of createBitmap method
     * @param width width parameter of createBitmap method
     * @param height height parameter of createBitmap method
     * @return Bitmap
     */
    public static Bitmap createBitmap(@NonNull Bitmap source, int x, int y, int width, int height) {
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }

        // The region must lie inside the source. With a source 100 wide and x = 60, width 40
        // passes (60 + 40 = 100), but width 41 falls back.
        if (x + width > source.getWidth() || y + height > source.getHeight()) {
            HwLog.w(TAG, false,
                    "createBitmap x + width must be <= bitmap.width() or y + height must be <= bitmap.height.");
            return defaultBitmap();
        }

        // A null matrix with no filtering copies the region unscaled.
        return Bitmap.createBitmap(source, x, y, width, height, null, false);
    }

    /**
     * check required input parameters.
     * @param source source parameter of createBitmap method
     * @param x x parameter of createBitmap method
     * @param y y parameter of createBitmap method
     * @param width width parameter of createBitmap method
     * @param height height parameter of createBitmap method
     * @param matrix matrix parameter of createBitmap method
     * @param isFilter filter parameter of createBitmap method
     * @return Bitmap
     */
    public static Bitmap createBitmap(@NonNull Bitmap source, int x, int y, int width, int height,
                               @Nullable Matrix matrix, boolean isFilter) {
        if (isNullParam(source, "source") || isInvalidXyCoordinate(x, y)
                || isInvalidWidthAndHeight(width, height)) {
            return defaultBitmap();
        }

        if (x + width > source.getWidth() || y + height > source.getHeight()) {
            HwLog.w(TAG, false,
                    "createBitmap x + width must be <= bitmap.width() or y + height must be <= bitmap.height.");
            return defaultBitmap();
        }
        return Bitmap.createBitmap(source, x, y, width, height, matrix, isFilter);
    }

    /**
     * This is generic, so one helper covers Bitmap, Config and ColorSpace. It logs the parameter
     * name for diagnosis.
     */
    private static <T> boolean isNullParam(T param, String paramString) {
        if (param == null) {
            HwLog.w(TAG, false, "isNullParam :" + paramString);
            return true;
        }
        return false;
    }

    private static boolean isInvalidXyCoordinate(int x, int y) {
        if (x < 0 || y < 0) {
            HwLog.w(TAG, false, "isInvalidXyCoordinate x or y must be >= 0");
            return true;
        }
        return false;
    }

    private static boolean isInvalidWidthAndHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            HwLog.w(TAG, false, "isInvalidWidthAndHeight width and height must be > 0");
            return true;
        }
        return false;
    }

    /**
     * A new bitmap is created on every call, so no fallback instance is shared between callers.
     */
    private static Bitmap defaultBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
