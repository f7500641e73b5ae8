/*
 * Stand-in for the Huawei framework class com.huawei.android.icu.libcore.ICUEx, which no registry
 * serves: the best date pattern of a locale (android.text.format.DateFormat), and the order of day,
 * month and year in a pattern.
 */
package com.huawei.android.icu.libcore;

import android.text.format.DateFormat;

import java.util.Locale;

public class ICUEx {
    public static String getBestDateTimePattern(String skeleton, Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, skeleton);
    }

    /** 'd', 'M' and 'y' in the order the pattern (outside its quoted text) first names them. */
    public static char[] getDateFormatOrder(String pattern) {
        StringBuilder order = new StringBuilder(3);
        boolean quoted = false;
        for (char c : pattern.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                continue;
            }
            char field = c == 'L' ? 'M' : c;
            if (!quoted && (field == 'd' || field == 'M' || field == 'y') && order.indexOf(String.valueOf(field)) < 0) {
                order.append(field);
            }
        }
        return order.toString().toCharArray();
    }
}
