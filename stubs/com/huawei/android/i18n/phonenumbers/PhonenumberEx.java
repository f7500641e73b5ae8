/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.PhonenumberEx, which no
 * registry serves: the platform libphonenumber's PhoneNumber.
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.Phonenumber;

public class PhonenumberEx {
    public static class PhoneNumberEx extends Phonenumber.PhoneNumber {
    }
}
