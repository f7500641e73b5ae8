/*
 * Wraps an as-you-type phone number formatter behind this package's own type. Every method
 * forwards straight to the one wrapped formatter, so the digits entered and the remembered
 * position carry over between calls until clear resets them.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;

/**
 * AsYouTypeFormatterF.java
 *
 */
public class AsYouTypeFormatterF {
    private AsYouTypeFormatterEx aytFormatter;

    /**
     * Protected, so instances come from PhoneNumberUtilF.getAsYouTypeFormatter within this
     * package.
     */
    protected AsYouTypeFormatterF(AsYouTypeFormatterEx aytFormatterEx) {
        aytFormatter = aytFormatterEx;
    }

    public String inputDigit(char nextChar) {
        return aytFormatter.inputDigit(nextChar);
    }

    public int getRememberedPosition() {
        return aytFormatter.getRememberedPosition();
    }

    public void clear() {
        aytFormatter.clear();
    }

    public String inputDigitAndRememberPosition(char nextChar) {
        return aytFormatter.inputDigitAndRememberPosition(nextChar);
    }

}
