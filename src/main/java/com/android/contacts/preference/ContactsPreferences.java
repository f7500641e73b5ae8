package com.android.contacts.preference;

import android.content.Context;
import android.provider.Settings;

/**
 * The user's choice of how contact names sort and show: by given name first (primary, 1) or by
 * family name first (alternative, 2), kept in the system settings.
 */
public class ContactsPreferences {
    private static final String SORT_ORDER = "android.contacts.SORT_ORDER";
    private static final String DISPLAY_ORDER = "android.contacts.DISPLAY_ORDER";
    public static final int ORDER_PRIMARY = 1;

    private final Context mContext;

    public ContactsPreferences(Context context) {
        mContext = context;
    }

    public int getSortOrder() {
        return Settings.System.getInt(mContext.getContentResolver(), SORT_ORDER, ORDER_PRIMARY);
    }

    public int getDisplayOrder() {
        return Settings.System.getInt(mContext.getContentResolver(), DISPLAY_ORDER, ORDER_PRIMARY);
    }
}
