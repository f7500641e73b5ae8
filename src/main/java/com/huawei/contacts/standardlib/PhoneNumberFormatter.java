/*
 * Formats a phone number for the current country by feeding its non-separator characters one at a
 * time into an as-you-type formatter and returning the formatter's output after the last one.
 * Separators in the input are dropped, and the formatter supplies its own.
 */
package com.huawei.contacts.standardlib;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.huawei.contacts.standardlib.hwsdk.i18n.AsYouTypeFormatterF;
import com.huawei.contacts.standardlib.hwsdk.i18n.PhoneNumberUtilF;

public class PhoneNumberFormatter {
    private static final int MAX_SUPPORTED_PHONE_NUMBER_LENGTH = 256;

    public static String formatNumber(Context context, String number) {
        if (context == null || number == null) {
            return number;
        }
        AsYouTypeFormatterF asYouTypeFormatter = PhoneNumberUtilF.getInstance().getAsYouTypeFormatter(GeoUtil.getCurrentCountryIso(context));
        char lastNonSeparator = 0;
        int length = number.length();
        // Input longer than 256 characters is cut to its first 256 before formatting, so very long
        // input is only partly formatted.
        if (length > MAX_SUPPORTED_PHONE_NUMBER_LENGTH) {
            number = number.substring(0, MAX_SUPPORTED_PHONE_NUMBER_LENGTH);
            length = MAX_SUPPORTED_PHONE_NUMBER_LENGTH;
        }
        String formatted = null;
        // Feed each digit after the next one is known; the last digit is fed below
        for (int i = 0; i < length; i++) {
            char ch = number.charAt(i);
            // Separators such as dashes are skipped: "12-3" feeds 1 and 2 in this loop and 3 after
            // it.
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                if (lastNonSeparator != 0) {
                    formatted = asYouTypeFormatter.inputDigit(lastNonSeparator);
                }
                lastNonSeparator = ch;
            }
        }
        // When no non-separator was found, formatted is still null, so input such as "" or "--"
        // returns null.
        if (lastNonSeparator != 0) {
            return asYouTypeFormatter.inputDigit(lastNonSeparator);
        }
        return formatted;
    }
}
