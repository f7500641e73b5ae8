package com.android.contacts.hap.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen a context shows on.
 */
public final class ScreenUtils {
    /** From the "huge" text size on, list rows take their large layouts. */
    private static final float CROWDED_FONT_SCALE = 1.3f;

    private ScreenUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether text is so large that rows need their roomier layouts.
     */
    public static boolean isSpaceCrowded(Context context) {
        return context != null && context.getResources().getConfiguration().fontScale >= CROWDED_FONT_SCALE;
    }
}
