/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.NumberParseExceptionEx,
 * which no registry serves: text that cannot be parsed as a phone number.
 */
package com.huawei.android.i18n.phonenumbers;

public class NumberParseExceptionEx extends Exception {
    NumberParseExceptionEx(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
