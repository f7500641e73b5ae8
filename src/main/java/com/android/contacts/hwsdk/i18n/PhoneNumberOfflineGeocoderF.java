/*
 * Looks up a location description for a parsed phone number. It unwraps a PhoneNumberF produced by
 * PhoneNumberUtilF.parse and passes it, with a Locale, to PhoneNumberOfflineGeocoderEx.
 */
package com.android.contacts.hwsdk.i18n;

import com.android.contacts.util.HwLog;
import com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;

import java.util.Locale;

public class PhoneNumberOfflineGeocoderF {

    private PhoneNumberOfflineGeocoderEx mPnoGeocoder;

    private PhoneNumberOfflineGeocoderF(PhoneNumberOfflineGeocoderEx pnoGeocoder) {
        mPnoGeocoder = pnoGeocoder;
    }

    public synchronized static PhoneNumberOfflineGeocoderF getInstance() {
        // Each call builds a new wrapper around whatever PhoneNumberOfflineGeocoderEx.getInstance
        // returns; only this creation step is synchronized.
        PhoneNumberOfflineGeocoderEx pnoGeocoder = PhoneNumberOfflineGeocoderEx.getInstance();
        return new PhoneNumberOfflineGeocoderF(pnoGeocoder);
    }

    public String getDescriptionForNumber(PhonenumberF.PhoneNumberF number, Locale languageCode) {
        // A null number or locale is logged and answered with an empty string instead of reaching
        // the geocoder.
        if (number == null || languageCode == null) {
            HwLog.i("PhoneNumberOfflineGeocoderF", false, "getDescriptionForNumber: param invalid");
            return "";
        }
        return mPnoGeocoder.getDescriptionForNumber(number.getPhoneNumber(), languageCode);
    }
}
