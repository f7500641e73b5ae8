/*
 * Holds PhoneNumberF, this package's wrapper for a parsed PhonenumberEx.PhoneNumberEx.
 * PhoneNumberUtilF.parse creates it, and the offline geocoder unwraps it through getPhoneNumber.
 */
package com.android.contacts.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

public class PhonenumberF {

    public static class PhoneNumberF {
        private PhonenumberEx.PhoneNumberEx mPhoneNumber;

        protected PhoneNumberF(PhonenumberEx.PhoneNumberEx phoneNumber) {
            mPhoneNumber = phoneNumber;
        }

        public PhonenumberEx.PhoneNumberEx getPhoneNumber() {
            return mPhoneNumber;
        }
    }
}
