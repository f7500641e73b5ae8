/*
 * Cleans a phone number with ContactsUtils.removeDashesAndBlanks and then
 * BlacklistCommonUtils.getNoAreaNumber, returning the original input whenever that result is
 * empty.
 */
package com.android.contacts.hap.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;

public class FixedPhoneNumberMatchUtils {
    public static String parseFixedPhoneNumber(Context context, String sourceNumber) {
        String number = sourceNumber;
        // Null or empty input is returned as is, without calling either helper.
        if (!(sourceNumber == null || sourceNumber.length() == 0)) {
            String fixPhoneNumberParse = ContactsUtils.removeDashesAndBlanks(sourceNumber);
            fixPhoneNumberParse = BlacklistCommonUtils.getNoAreaNumber(context, fixPhoneNumberParse);
            // An empty result falls back to sourceNumber itself, not to its dash-stripped form.
            if (!TextUtils.isEmpty(fixPhoneNumberParse)) {
                number = fixPhoneNumberParse;
            }
        }
        return number;
    }
}
