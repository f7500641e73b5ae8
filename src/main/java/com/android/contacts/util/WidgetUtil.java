package com.android.contacts.util;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Sets up the title bar of secondary screens.
 */
public final class WidgetUtil {
    private WidgetUtil() {
    }

    /**
     * Shows the title and an up arrow that leads back.
     */
    public static void setupToolBar(Activity activity) {
        ActionBar actionBar = activity == null ? null : activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }
}
