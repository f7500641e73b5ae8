/*
 * Looks up platform locale data for a locale and returns its abbreviated month names, either the
 * stand-alone form or the form used inside formatted dates.
 */
package com.android.contacts.hwsdk;

import androidx.annotation.NonNull;

import com.huawei.android.icu.libcore.LocaleDataEx;

import java.util.Locale;

/**
 * LocaleDataF
 */
public class LocaleDataF {
    public static String[] getShortStandAloneMonthNames(@NonNull Locale locale) {
        LocaleDataEx localeData = LocaleDataEx.get(locale);
        return localeData.getShortStandAloneMonthNames();
    }

    public static String[] getShortMonthNames(@NonNull Locale locale) {
        LocaleDataEx localeData = LocaleDataEx.get(locale);
        return localeData.getShortMonthNames();
    }
}
