package com.android.contacts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps as bytes and as text (the account photo is kept as Base64 of its PNG), and a photo read
 * from a web address.
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final int TIMEOUT_MS = 10000;

    private BitmapUtil() {
    }

    /**
     * The bitmap as PNG bytes, or null for no bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The bitmap as Base64 text of its PNG bytes, or an empty string for no bitmap.
     */
    public static String bitmapToString(Bitmap bitmap) {
        byte[] bytes = bitmapToBytes(bitmap);
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The bitmap that {@link #bitmapToString} wrote, or null for empty or unreadable text.
     */
    public static Bitmap stringToBitmap(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "stringToBitmap: not Base64");
            return null;
        }
    }

    /**
     * The picture at the web address, or null when it can't be read. Blocks: call it off the main
     * thread.
     */
    public static Bitmap getHttpBitmap(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException | ClassCastException | IllegalArgumentException e) {
            HwLog.w(TAG, "getHttpBitmap: the photo can't be read");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
