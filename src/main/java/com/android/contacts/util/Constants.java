package com.android.contacts.util;

import android.content.Context;

import com.android.contacts.ContactsApplication;
import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * App-wide constants and the device facts read once at start.
 */
public final class Constants {
    /** Places a call to any number, emergency numbers included. */
    public static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";

    /** Only the exact characteristic "tablet" counts. */
    public static final boolean IS_TABLET = "tablet".equals(
            SystemPropertiesF.get("ro.build.characteristics", "default"));

    /** Font scale of the "large" text size and above. */
    private static final float FONT_SCALE_LARGE = 1.15f;

    /** Font scale of the "huge" text size and above. */
    public static final float FONT_SCALE_HUGE = 1.3f;

    /**
     * The kind of a call.
     */
    public enum CallType {
        VOICE, VIDEO
    }

    private Constants() {
    }

    /**
     * Whether the screen is a tablet's or an unfolded foldable's.
     */
    public static boolean isTabletOrUnfoldedState() {
        return IS_TABLET || CommonUtilMethods.isUnfoldedState();
    }

    public static boolean isFontSizeLargeOrMore() {
        return getFontScale() >= FONT_SCALE_LARGE;
    }

    public static boolean isFontSizeHugeorMore() {
        return getFontScale() >= FONT_SCALE_HUGE;
    }

    private static float getFontScale() {
        Context context = ContactsApplication.getContext();
        return context == null ? 1.0f : context.getResources().getConfiguration().fontScale;
    }
}
