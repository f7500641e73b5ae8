/*
 * Static readers of the current resource Configuration of a Context, each returning a sentinel
 * when the context, its resources or its configuration is missing. UI mode, density and font scale
 * fall back to -1, the theme id falls back to 0, and the language falls back to the JVM default
 * locale's string.
 */
package com.huawei.contacts.standardlib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.huawei.android.content.res.ConfigurationEx;

import java.util.Locale;
import java.util.Optional;

public class ConfigUtils {
    private static final String TAG = ConfigUtils.class.getSimpleName();

    public static int getCurrentUiMode(Context context) {
        Resources resources;
        // The assignment inside the condition runs only when context is non-null, so getResources
        // is never called on null.
        if (context == null || (resources = context.getResources()) == null) {
            return -1;
        }
        Configuration configuration = resources.getConfiguration();
        return configuration != null ? configuration.uiMode : -1;
    }

    public static int getCurrentDensity(Context context) {
        // Each map step yields an empty Optional on a null result, so a null context, resources or
        // configuration all end at orElse(null).
        Configuration configuration = Optional.ofNullable(context).map(Context::getResources).map(Resources::getConfiguration).orElse(null);
        return configuration != null ? configuration.densityDpi : -1;
    }

    public static float getCurrentFontScale(Context context) {
        Configuration configuration = Optional.ofNullable(context).map(Context::getResources).map(Resources::getConfiguration).orElse(null);
        if (configuration != null) {
            return configuration.fontScale;
        }
        return -1.0f;
    }

    public static String getCurrentLanguage(Context context) {
        String str;
        Locale locale;
        Configuration configuration = Optional.ofNullable(context).map(Context::getResources).map(Resources::getConfiguration).orElse(null);
        if (configuration == null) {
            return Locale.getDefault().toString();
        }
        // Only the first, highest-priority locale is used. An empty list or a null first entry
        // falls back to the default locale, whose toString has the form "en_US".
        LocaleList locales = configuration.getLocales();
        if (locales == null || locales.size() <= 0) {
            locale = null;
        } else {
            locale = locales.get(0);
        }
        if (locale != null) {
            str = locale.toString();
        } else {
            str = Locale.getDefault().toString();
        }
        return str;
    }

    public static int getCurrentThemeId(Context context) {
        Configuration configuration = Optional.ofNullable(context).map(Context::getResources).map(Resources::getConfiguration).orElse(null);
        if (configuration == null) {
            return 0;
        }
        // The theme id comes from the ConfigurationEx wrapper; 0 is also the value used when no
        // configuration could be read.
        return new ConfigurationEx(configuration).getExtraConfigTheme();
    }
}
