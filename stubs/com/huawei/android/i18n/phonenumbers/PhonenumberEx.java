/*
 * Stand-in for the Huawei framework class com.huawei.android.i18n.phonenumbers.PhonenumberEx, which no
 * registry serves: a parsed phone number, held as the host's libphonenumber
 * (com.android.i18n.phonenumbers) number.
 */
package com.huawei.android.i18n.phonenumbers;

import com.android.i18n.phonenumbers.Phonenumber;

public class PhonenumberEx {
    public static class PhoneNumberEx {
        private final Phonenumber.PhoneNumber mNumber;

        PhoneNumberEx(Phonenumber.PhoneNumber number) {
            mNumber = number;
        }

        /** The host's number, for the geocoder stand-in. */
        public Phonenumber.PhoneNumber toPhoneNumber() {
            return mNumber;
        }
    }
}
