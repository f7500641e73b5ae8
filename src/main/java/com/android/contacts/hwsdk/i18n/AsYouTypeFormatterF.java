/*
 * Wraps one AsYouTypeFormatterEx and forwards each call to it, so any formatting state that object
 * keeps carries across inputDigit, the remember-position calls and clear.
 */
package com.android.contacts.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.AsYouTypeFormatterEx;

public class AsYouTypeFormatterF {

    private AsYouTypeFormatterEx mAytFormatter;

    /**
     * Protected so that instances are built within this package, as
     * PhoneNumberUtilF.getAsYouTypeFormatter does.
     */
    protected AsYouTypeFormatterF(AsYouTypeFormatterEx aytFormatter) {
        mAytFormatter = aytFormatter;
    }

    public String inputDigit(char nextChar) {
        return mAytFormatter.inputDigit(nextChar);
    }

    public int getRememberedPosition() {
        return mAytFormatter.getRememberedPosition();
    }

    public void clear() {
        mAytFormatter.clear();
    }

    public String inputDigitAndRememberPosition(char nextChar) {
        return mAytFormatter.inputDigitAndRememberPosition(nextChar);
    }
}
