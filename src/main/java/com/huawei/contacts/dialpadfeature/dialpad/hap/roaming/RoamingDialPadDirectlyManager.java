package com.huawei.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.hap.roaming.RoamingDialPadDirectlyDataListener;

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

    /**
     * The number to dial now for a saved number: as saved while the phone doesn't roam or the
     * number belongs to the visited country, else its international form where it can be worked
     * out. The listener is for a choice made later; no choice is asked here, so it is not called.
     */
    public static String getRoamingDialNumber(Context context, String number, String normalizedNumber,
            RoamingDialPadDirectlyDataListener listener) {
        if (IsPhoneNetworkRoamingUtils.isRoamingDialDirectlyDisabled(context)
                || IsPhoneNetworkRoamingUtils.isNumberMatchCurrentCountry(number, normalizedNumber, context)) {
            return number;
        }
        String international = IsPhoneNetworkRoamingUtils.compEditPhoneNumber(number, normalizedNumber);
        return TextUtils.isEmpty(international) ? number : international;
    }

    /**
     * The number to dial when its saved, normalized form isn't known: the number without its dashes,
     * blanks and brackets.
     */
    public static String getNoneRoamingDialNumber(Context context, String number) {
        return IsPhoneNetworkRoamingUtils.removeDashesAndBlanksBrackets(number);
    }

    /**
     * The number of a dial pad search row to dial (or to fill the dial pad with): while roaming, the
     * form to dial from the visited country.
     */
    public static String getDialpadRoamingNumber(Context context, String number, Intent intent, boolean isRoaming,
            boolean isFillDigits, RoamingDialPadDirectlyDataListener listener) {
        return isRoaming ? getRoamingDialNumber(context, number, null, listener) : number;
    }
}
