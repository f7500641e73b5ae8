/*
 * Classifies the font scale from the context's configuration against fixed thresholds, and sizes
 * buttons and sub tab labels to match. The three predicates read the same configuration value;
 * isMaxFont reads it inline while the other two use getFontScale. Each predicate logs and returns
 * false when the context is null. setSubTabItemTextSize uses isMaxFont to choose a fixed 30 dip
 * size. Otherwise it applies a theme dimension in pixels, or the default TextView size converted
 * to dip when that dimension reads as zero.
 */
package com.android.contacts.hap.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.contacts.util.HwLog;
import com.android.contacts.util.ThemeUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public class ScreenHugeSizeUtils {
    /**
     * isMaxFont
     * @param context context
     * @return boolean
     */
    public static boolean isMaxFont(final Context context) {
        boolean isMaxFont;

        if (context == null) {
            HwLog.i("ScreenHugeSizeUtils", "context is null.");
            isMaxFont = false;
        } else {
            final Resources resources = context.getResources();
            final Configuration configuration = resources.getConfiguration();
            final float fontScale = configuration.fontScale;
            // Strictly greater than 2.0, so a scale of exactly 2.0 is not counted here, unlike in
            // isMaxFontOrMedFont.
            isMaxFont = (fontScale > 2.0f);
        }
        return isMaxFont;
    }

    /**
     * isMaxFontOrMedFont
     * @param context context
     * @return boolean
     */
    public static boolean isMaxFontOrMedFont(final Context context) {
        boolean isMaxFont;
        if (context == null) {
            HwLog.i("ScreenHugeSizeUtils", "context is null.");
            isMaxFont = false;
        } else {
            final float fontScale = getFontScale(context);
            // Inclusive bound: a scale of 2.0 returns true here, while isMaxFont returns false for
            // it.
            isMaxFont = (fontScale >= 2.0f);
        }

        return isMaxFont;
    }

    private static float getFontScale(final Context context) {
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final float fontScale = configuration.fontScale;
        return fontScale;
    }

    /**
     * isExtraHuge
     * @param context context
     * @return boolean
     */
    public static boolean isExtraHuge(final Context context) {
        boolean isExtraHuge;
        if (context == null) {
            HwLog.i("ScreenHugeSizeUtils", "context is null.");
            isExtraHuge = false;
        } else {
            final float fontScale = getFontScale(context);
            // Lowest of the three thresholds: a scale of 1.8 is extra huge here but fails both
            // other checks, since it is below 2.0.
            isExtraHuge = (fontScale >= 1.75f);
        }

        return isExtraHuge;
    }

    public static void keepFontSize(final Context context, final Button textView) {
        if (textView != null && context != null) {
            // The size is in dip, which does not follow the user's font scale, so the button text
            // stays at 32 whatever the setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        }
    }

    /**
     * set the item of sub tab text size
     * @param subTab sub tab
     * @param subTabWidget sub tab widget
     * @param context context
     */
    public static void setSubTabItemTextSize(final Context context, final HwSubTab subTab,
            final HwSubTabWidget subTabWidget) {
        if (subTab == null || subTabWidget == null || context == null) {
            HwLog.i("ScreenHugeSizeUtils", false,
                    "subTab or subTabWidget or context is null");
            return;
        }

        // The label is looked up inside the widget's content view by the tab's id; when nothing
        // matches, the log branch at the end runs.
        final View subTabContentView = (View) subTabWidget.getSubTabContentView();

        final View subTabTextView = subTabContentView.findViewById(subTab.getSubTabId());
        if (subTabTextView != null) {
            final Resources resources = context.getResources();
            final float textSize;
            if (isMaxFont(context)) {
                // A dip size ignores font scale, so at the largest scales the label is held at 30
                // rather than growing further.
                textSize = 30;
                ((TextView) subTabTextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            } else {
                // The theme dimension is in pixels; a value of 0 is treated as absent and can
                // trigger the fallback below.
                final float textSizeIndex =
                        ThemeUtils.getDimensionPixelSize(resources, context.getTheme(),
                                33620200);
                float textSizeObj = 0;
                final TextView textView = new TextView(context);
                // Guards the division; with zero density textSizeObj stays 0, so the pixel branch
                // is taken even when textSizeIndex is 0.
                if (resources.getDisplayMetrics().density != 0.0f) {
                    textSizeObj = textView.getTextSize();
                    // Converts a fresh TextView's default pixel size to dip; for example, 42 px at
                    // density 3.0 gives 14 dip.
                    textSizeObj = textSizeObj / resources.getDisplayMetrics().density;
                }
                // The dip fallback is used only when the theme value is missing and a usable
                // fallback exists; otherwise the theme pixel value is applied as is.
                if (textSizeIndex == 0 && textSizeObj != 0) {
                    ((TextView) subTabTextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            textSizeObj);
                } else {
                    ((TextView) subTabTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            textSizeIndex);
                }
            }
        } else {
            HwLog.i("ScreenHugeSizeUtils", false,
                    "setSubTabItemTextSize do nothing");
        }

    }
}
