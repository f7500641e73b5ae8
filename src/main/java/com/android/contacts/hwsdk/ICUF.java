/*
 * Forwards date-time pattern lookups to the platform ICU extension: a best pattern for a skeleton
 * and locale, and a pattern's date field order.
 */
package com.android.contacts.hwsdk;

import androidx.annotation.NonNull;

import com.huawei.android.icu.libcore.ICUEx;

import java.util.Locale;

/**
 * ICUF
 */
public class ICUF {
    public static String getBestDateTimePattern(String skeleton, @NonNull Locale locale) {
        return ICUEx.getBestDateTimePattern(skeleton, locale);
    }

    public static char[] getDateFormatOrder(@NonNull String pattern) {
        return ICUEx.getDateFormatOrder(pattern);
    }
}
