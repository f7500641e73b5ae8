/*
 * Delegates to the platform immersion style API for a context's primary color and a suggested
 * foreground style for a background color.
 */
package com.android.contacts.hwsdk;

import android.content.Context;

import com.huawei.android.immersion.ImmersionStyle;

/**
 * ImmersionStyleF
 */
public class ImmersionStyleF {
    public static int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }

    public static int getSuggestionForgroundColorStyle(int colorBackground) {
        return ImmersionStyle.getSuggestionForgroundColorStyle(colorBackground);
    }
}
