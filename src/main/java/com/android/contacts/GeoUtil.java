package com.android.contacts;

import android.content.Context;

import com.huawei.contacts.standardlib.hwsdk.i18n.NumberParseExceptionF;
import com.huawei.contacts.standardlib.hwsdk.i18n.PhoneNumberOfflineGeocoderF;
import com.huawei.contacts.standardlib.hwsdk.i18n.PhoneNumberUtilF;
import com.huawei.contacts.standardlib.hwsdk.i18n.PhonenumberF;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.GeoUtil}: the country the phone is in.
 */
public final class GeoUtil extends com.huawei.contacts.standardlib.GeoUtil {
    private GeoUtil() {
    }

    /**
     * The place of the number (a region or a city) in the user's language, null when the number
     * can't be read.
     */
    public static String getGeocodedLocationFor(Context context, String number) {
        if (context == null || number == null) {
            return null;
        }
        try {
            PhonenumberF.PhoneNumberF phoneNumber = PhoneNumberUtilF.getInstance().parse(number,
                    getCurrentCountryIso(context));
            return PhoneNumberOfflineGeocoderF.getInstance().getDescriptionForNumber(phoneNumber,
                    context.getResources().getConfiguration().getLocales().get(0));
        } catch (NumberParseExceptionF e) {
            return null;
        }
    }
}
