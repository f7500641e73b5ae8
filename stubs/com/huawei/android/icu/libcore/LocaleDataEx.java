/*
 * Stand-in for the Huawei framework class com.huawei.android.icu.libcore.LocaleDataEx, which no
 * registry serves: a locale's short month names, from android.icu.text.DateFormatSymbols.
 */
package com.huawei.android.icu.libcore;

import android.icu.text.DateFormatSymbols;

import java.util.Locale;

public class LocaleDataEx {
    private final DateFormatSymbols mSymbols;

    private LocaleDataEx(Locale locale) {
        mSymbols = DateFormatSymbols.getInstance(locale);
    }

    public static LocaleDataEx get(Locale locale) {
        return new LocaleDataEx(locale);
    }

    public String[] getShortMonthNames() {
        return mSymbols.getMonths(DateFormatSymbols.FORMAT, DateFormatSymbols.ABBREVIATED);
    }

    public String[] getShortStandAloneMonthNames() {
        return mSymbols.getMonths(DateFormatSymbols.STANDALONE, DateFormatSymbols.ABBREVIATED);
    }
}
