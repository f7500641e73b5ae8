/*
 * Carries a NumberParseExceptionEx as a checked exception of this package, so callers of
 * PhoneNumberUtilF.parse never see the extension type.
 */
package com.android.contacts.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;

public class NumberParseExceptionF extends Exception {

    private NumberParseExceptionEx mException;
    protected NumberParseExceptionF(NumberParseExceptionEx ne) {
        mException = ne;
    }

    @Override
    public String toString() {
        // The text comes from the wrapped exception, not from this object's own message.
        return mException.toString();
    }
}
