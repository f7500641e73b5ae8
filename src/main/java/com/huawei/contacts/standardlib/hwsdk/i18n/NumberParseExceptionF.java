/*
 * Checked exception that carries a parse failure from the wrapped phone number library. toString
 * delegates to the wrapped exception, while getMessage and getCause stay unset because neither is
 * passed to super.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx;

/**
 * NumberParseExceptionF.java
 *
 */
public class NumberParseExceptionF extends Exception {
    private NumberParseExceptionEx exception;

    protected NumberParseExceptionF(NumberParseExceptionEx pParseExceptionEx) {
        exception = pParseExceptionEx;
    }

    @Override
    public String toString() {
        return exception.toString();
    }
}
