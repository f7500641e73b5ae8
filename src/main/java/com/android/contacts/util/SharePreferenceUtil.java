package com.android.contacts.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default shared preferences, kept in device-protected storage so that they can be read
 * before the user first unlocks the phone.
 */
public final class SharePreferenceUtil {
    private SharePreferenceUtil() {
    }

    /**
     * The default preferences file ("<package>_preferences") in device-protected storage.
     *
     * @param context any context of the app
     * @return the preferences
     */
    public static SharedPreferences getDefaultDeviceProtectedSharedPref(Context context) {
        Context storageContext = context.createDeviceProtectedStorageContext();
        return storageContext.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Same as {@link #getDefaultDeviceProtectedSharedPref(Context)}.
     *
     * @param context any context of the app
     * @return the preferences
     */
    public static SharedPreferences getDefaultSp_de(Context context) {
        return getDefaultDeviceProtectedSharedPref(context);
    }
}
