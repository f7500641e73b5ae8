/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx,
 * which no registry serves: wraps the platform libphonenumber's AsYouTypeFormatter.
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.AsYouTypeFormatter;

public class AsYouTypeFormatterEx {
    private final AsYouTypeFormatter mFormatter;

    AsYouTypeFormatterEx(AsYouTypeFormatter formatter) {
        mFormatter = formatter;
    }

    public String inputDigit(char nextChar) {
        return mFormatter.inputDigit(nextChar);
    }

    public String inputDigitAndRememberPosition(char nextChar) {
        return mFormatter.inputDigitAndRememberPosition(nextChar);
    }

    public int getRememberedPosition() {
        return mFormatter.getRememberedPosition();
    }

    public void clear() {
        mFormatter.clear();
    }
}
