/*
 * Default customization hooks for phone number formatting: each method returns its input
 * unchanged, and isCustRemoveSep always reports false, so no separator removal happens.
 */
package com.huawei.contacts.standardlib.hwsdk;

public class HwCustPhoneNumberFormattingTextWatcherEx {
    public boolean isCustRemoveSep() {
        return false;
    }

    public String getCustformatStr(String formatStr, int decimalIndex) {
        return formatStr;
    }

    public int getCustRememberedPos(int mRemembered) {
        return mRemembered;
    }

    public String stripNoSep(String originaliDigits) {
        return originaliDigits;
    }
}
