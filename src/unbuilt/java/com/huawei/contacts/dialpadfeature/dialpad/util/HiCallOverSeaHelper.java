/*
 * Normalizes phone numbers for the HiCall overseas feature and returns the input unchanged when
 * the feature is off.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.meetime.PhoneNumberUtil;

/**
 * hicall oversea number helper
 *
 */
public class HiCallOverSeaHelper {
    private static final String TAG = HiCallOverSeaHelper.class.getSimpleName();

    /**
     * formatNumberByCallLogCountryIso.
     *
     * @param context context
     * @param number number
     * @param countryIso countryIso
     * @return String
     */
    public static String formatNumberByCallLogCountryIso(Context context,
            String number, String countryIso) {
        String formatNumber = number;
        if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {

            if (TextUtils.isEmpty(formatNumber) || TextUtils.isEmpty(countryIso)) {
                HwLog.w(TAG,false, "formatNumberByCallLogCountryIso number is null or countryIso is null");
                return formatNumber;
            }

            // PhoneNumberUtils returns null when it cannot build an E.164 form for the given
            // country.
            formatNumber = PhoneNumberUtils.formatNumberToE164(formatNumber, countryIso);

            // For CN only, a failed E.164 conversion falls back to an expanded CN format of the
            // original number; other countries return the empty result.
            if (TextUtils.isEmpty(formatNumber) && "CN".equals(countryIso)) {
                formatNumber = FormatExtendCnNumber.getExpandFormatNumberForCn(number, true);
            }
        }

        return formatNumber;
    }

    public static String getNormalizedNumber(Context context, String address, String number) {
        // A non-empty number is returned as is; only when the number is empty and the feature is
        // on is the address formatted instead.
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context) || !TextUtils.isEmpty(number)) {
            return number;
        }

        String formatAddress = PhoneNumberUtil.formatNumberCustom(context, address);
        return formatAddress;
    }
}
