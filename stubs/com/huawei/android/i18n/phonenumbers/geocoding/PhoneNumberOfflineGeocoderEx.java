/*
 * Stand-in for the Huawei framework class
 * com.huawei.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoderEx, which no registry
 * serves: hands on to the platform libphonenumber's offline geocoder.
 */
package com.huawei.android.i18n.phonenumbers.geocoding;

import com.android.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.huawei.android.i18n.phonenumbers.PhonenumberEx;

import java.util.Locale;

public class PhoneNumberOfflineGeocoderEx {
    private static final PhoneNumberOfflineGeocoderEx INSTANCE = new PhoneNumberOfflineGeocoderEx();

    public static PhoneNumberOfflineGeocoderEx getInstance() {
        return INSTANCE;
    }

    public String getDescriptionForNumber(PhonenumberEx.PhoneNumberEx number, Locale locale) {
        return PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, locale);
    }
}
