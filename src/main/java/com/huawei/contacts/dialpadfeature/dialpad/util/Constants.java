package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The dial pad's constants; the app-wide ones are the app's Constants'.
 */
public class Constants {
    public static final String CONTACTS_PKG_NAME = "com.huawei.contacts";
    public static final String SOUND_RECORDER_NEW_PKG_NAME = "com.huawei.soundrecorder";
    public static final String ACTION_CALL_PRIVILEGED = com.android.contacts.util.Constants.ACTION_CALL_PRIVILEGED;
    public static final boolean IS_TABLET = com.android.contacts.util.Constants.IS_TABLET;

    private static float sFontScale = 1.0f;

    protected Constants() {
    }

    /**
     * Reads the user's font size setting again.
     */
    public static void updateFontSizeSettings(Context context) {
        if (context != null) {
            sFontScale = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        }
    }
}
