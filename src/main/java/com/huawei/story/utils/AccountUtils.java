package com.huawei.story.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The MeeTime account id of the signed-in user, as MeeTime's provider last reported it.
 */
public final class AccountUtils {
    private static final String PREFERENCES_NAME = "story_account_info";
    private static final String KEY_ACCOUNT_ID = "hms_account_id";

    private AccountUtils() {
    }

    /**
     * The saved account id, or "" before MeeTime reported one.
     */
    public static String getAccountId(Context context) {
        if (context == null) {
            return "";
        }
        return preferences(context).getString(KEY_ACCOUNT_ID, "");
    }

    /**
     * Saves the account id read from MeeTime's provider.
     */
    public static void saveHmsInfo(Context context, String accountId) {
        if (context == null || accountId == null) {
            return;
        }
        preferences(context).edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
