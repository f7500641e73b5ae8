package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Rewrites numbers for dialling while roaming.
 */
public final class RoamingDialPadDirectlyManager {
    private RoamingDialPadDirectlyManager() {
    }

    /**
     * A number called before in another country, put in its international form for that country; the
     * number unchanged when it can't be.
     */
    public static String disposeStrangerCallOutRoamingPhoneNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            return number;
        }
        String international = PhoneNumberUtils.formatNumberToE164(number, countryIso.toUpperCase(Locale.ROOT));
        return TextUtils.isEmpty(international) ? number : international;
    }
}
