/*
 * Stand-in for the Huawei framework class com.huawei.android.immersion.ImmersionStyle, which no
 * registry serves: the theme's primary colour, and the foreground style a background suggests (0 dark
 * content for a light background, 1 light content for a dark one).
 */
package com.huawei.android.immersion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class ImmersionStyle {
    public static int getPrimaryColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        try {
            return array.getColor(0, Color.BLACK);
        } finally {
            array.recycle();
        }
    }

    public static int getSuggestionForgroundColorStyle(int colorBackground) {
        return Color.luminance(colorBackground) > 0.5f ? 0 : 1;
    }
}
