/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx,
 * which no registry serves: wraps the platform libphonenumber's NumberParseException.
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.NumberParseException;

public class NumberParseExceptionEx extends Exception {
    NumberParseExceptionEx(NumberParseException cause) {
        super(cause.getMessage(), cause);
    }

    @Override
    public String toString() {
        return getCause().toString();
    }
}
