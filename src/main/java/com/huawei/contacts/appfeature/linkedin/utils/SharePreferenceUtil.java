package com.huawei.contacts.appfeature.linkedin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences in device-protected storage, where the sync settings screen keeps
 * its choices.
 */
public final class SharePreferenceUtil {
    private SharePreferenceUtil() {
    }

    public static SharedPreferences getDefaultSpDe(Context context) {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
