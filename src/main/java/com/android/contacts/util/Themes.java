package com.android.contacts.util;

import android.content.Context;

/**
 * Colours as the context's theme gives them.
 */
public final class Themes {
    private Themes() {
    }

    /**
     * The colour resource, resolved with the context's theme.
     */
    public static int getThemeColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }
}
