package com.android.contacts.util;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.huawei.contacts.standardlib.GeoUtil;

import java.util.Locale;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.PhoneNumberFormatter} (numbers formatted
 * for the phone's country), with the dialable form of a shown number and the formatting of a number
 * field as it is typed.
 */
public final class PhoneNumberFormatter extends com.huawei.contacts.standardlib.PhoneNumberFormatter {
    /**
     * Told which watcher now formats the field, so it can be removed when the country changes.
     */
    public interface ITextWatcherCreatedListener {
        void setTextWatcher(TextWatcher textWatcher);
    }

    private PhoneNumberFormatter() {
    }

    /**
     * The number as it is dialled: the separators people and formatting add (spaces, dashes,
     * brackets, dots) removed; digits, "+", "*", "#" and pause characters stay. Null stays null.
     */
    public static String parsePhoneNumber(String number) {
        return number == null ? null : PhoneNumberUtils.stripSeparators(number);
    }

    /**
     * Formats {@code textView}'s number as it is typed, for the phone's current country.
     */
    public static void setPhoneNumberFormattingTextWatcher(Context context, TextView textView,
            ITextWatcherCreatedListener listener) {
        if (context == null || textView == null) {
            return;
        }
        String countryIso = GeoUtil.getCurrentCountryIso(context);
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = Locale.getDefault().getCountry();
        }
        TextWatcher watcher = new PhoneNumberFormattingTextWatcher(countryIso.toUpperCase(Locale.ROOT));
        textView.addTextChangedListener(watcher);
        if (listener != null) {
            listener.setTextWatcher(watcher);
        }
    }
}
