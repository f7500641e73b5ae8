package com.huawei.contacts.appfeature.linkedin.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

import com.huawei.contacts.appfeature.linkedin.R;

/**
 * The title bar of the feature's screens.
 */
public final class WidgetUtil {
    private WidgetUtil() {
    }

    /**
     * Makes the layout's toolbar the screen's action bar, with the title and an up arrow.
     */
    public static void setupToolBar(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.hwtoolbar);
        if (toolbar != null && activity.getActionBar() == null) {
            activity.setActionBar(toolbar);
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
