/*
 * Wraps the clipboard service so that missing arguments and refused access end quietly with a log
 * entry instead of an exception. copyText builds a plain-text clip and hands it to setPrimaryClip.
 */
package com.android.contacts.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard access that survives a clipboard service which refuses the app.
 */
public final class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    private ClipboardUtils() {
    }

    /**
     * Puts {@code text} on the clipboard.
     */
    public static void copyText(Context context, CharSequence label, CharSequence text) {
        // A null context or null text copies nothing, and a null label becomes an empty one.
        if (context == null || text == null) {
            return;
        }
        setPrimaryClip(context, ClipData.newPlainText(label == null ? "" : label, text));
    }

    /**
     * Puts {@code clipData} on the clipboard.
     */
    public static void setPrimaryClip(Context context, ClipData clipData) {
        ClipboardManager clipboard = context == null ? null : context.getSystemService(ClipboardManager.class);
        // A null context, a missing service or a null clip does nothing.
        if (clipboard == null || clipData == null) {
            return;
        }
        try {
            // The service may throw SecurityException or IllegalStateException; either one is
            // logged and the clip is dropped.
            clipboard.setPrimaryClip(clipData);
        } catch (SecurityException | IllegalStateException e) {
            HwLog.e(TAG, "setPrimaryClip failed");
        }
    }

    /**
     * What the clipboard holds, or null.
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboard) {
        if (clipboard == null) {
            return null;
        }
        try {
            // A refused read returns null, the same result as a null manager.
            return clipboard.getPrimaryClip();
        } catch (SecurityException | IllegalStateException e) {
            HwLog.e(TAG, "getPrimaryClip failed");
            return null;
        }
    }
}
