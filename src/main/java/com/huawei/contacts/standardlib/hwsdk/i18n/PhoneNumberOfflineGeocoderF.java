/*
 * Looks up a place description for a parsed phone number through the wrapped offline geocoder,
 * taking the library number out of a PhoneNumberF that PhoneNumberUtilF.parse produced.
 */
package com.huawei.contacts.standardlib.hwsdk.i18n;

import com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx;
import com.huawei.contacts.standardlib.log.HwLog;

import java.util.Locale;

/**
 * PhoneNumberOfflineGeocoderF.java
 *
 */
public class PhoneNumberOfflineGeocoderF {

    private PhoneNumberOfflineGeocoderEx pnoGeocoder;

    private PhoneNumberOfflineGeocoderF(PhoneNumberOfflineGeocoderEx pnoGeocoder) {
        this.pnoGeocoder = pnoGeocoder;
    }

    /**
     * Synchronized, yet it builds a new wrapper on every call around whatever instance the
     * library's getInstance returns.
     */
    public static synchronized PhoneNumberOfflineGeocoderF getInstance() {
        PhoneNumberOfflineGeocoderEx pnoGeocoderEx = PhoneNumberOfflineGeocoderEx.getInstance();
        PhoneNumberOfflineGeocoderF pnoGeocoderF = new PhoneNumberOfflineGeocoderF(pnoGeocoderEx);
        return pnoGeocoderF;
    }

    public String getDescriptionForNumber(PhonenumberF.PhoneNumberF number, Locale languageCode) {
        String description = "";
        // A null number or locale is logged and answered with an empty string instead of reaching
        // the library.
        if (number == null || languageCode == null) {
            HwLog.i("PhoneNumberOfflineGeocoderF", false, "getDescriptionForNumber: param invalid");
            return description;
        }
        // Unwraps PhoneNumberF so the geocoder receives the library's own number type.
        return pnoGeocoder.getDescriptionForNumber(number.getPhoneNumber(), languageCode);
    }
}
