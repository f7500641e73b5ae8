/*
 * Holder class whose nested PhoneNumberF wraps a parsed library phone number so it can pass from
 * PhoneNumberUtilF.parse to the geocoder.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

/**
 * PhonenumberF.java
 *
 */
public class PhonenumberF {

    public static class PhoneNumberF {

        private PhonenumberEx.PhoneNumberEx pNumber;

        /**
         * Protected, so instances come from PhoneNumberUtilF.parse within this package.
         */
        protected PhoneNumberF(PhonenumberEx.PhoneNumberEx phoneNumber) {
            pNumber = phoneNumber;
        }

        public PhonenumberEx.PhoneNumberEx getPhoneNumber() {
            return pNumber;
        }
    }
}
