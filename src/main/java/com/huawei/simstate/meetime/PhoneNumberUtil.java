/*
 * Builds an E.164 form of a dialled number by trying country codes from several sources in turn,
 * stopping at the first that yields a non-empty result. formatNumberCustom first asks
 * formatNumberBySelf, which uses the country looked up for the number itself. It then tries the
 * SIM country or countries, the country held by the shared LoginStatus instance, a country derived
 * from the registered number, and last a CN-specific expansion. Country codes from SIMs are
 * upper-cased so they compare equal to the literal "CN" used throughout.
 */
package com.huawei.simstate.meetime;

import android.content.Context;
import android.telephony.CallerInfoHW;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.SimFactoryManager;

import java.util.Locale;

/**
 * 拨打号码工具类
 */
public class PhoneNumberUtil {

    /**
     * Getting the country ISO by a phone number.
     *
     * @param number The phone number
     * @return The ISO country code
     */
    public static String getCountryIsoFromDbNumberHw(final String number) {
        // Empty or null input, a missing CallerInfoHW instance and NoExtAPIException all give an
        // empty string.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            final CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.getCountryIsoFromDbNumber(number);
            }
        } catch (NoExtAPIException exception) {
            HwLog.w("PhoneNumberUtil", false, "getCountryIsoFromDbNumber NoExtAPIException");
        }

        return "";
    }

    /**
     * Get E.164 format number.
     * @param context ctx
     * @param number the ori num
     * @return the fmted num
     */
    public static String formatNumberCustom(final Context context, final String number) {
        // A null context or an empty number gives an empty string before any lookup.
        if (context == null || TextUtils.isEmpty(number)) {
            return "";
        }
        String countryIso = "";
        // A non-empty result here skips every fallback below and is returned as is.
        String formatNum = formatNumberBySelf(number);
        if (TextUtils.isEmpty(formatNum)) {
            // Dual-SIM devices weigh both slots; single-SIM devices use slot 0 only, and a missing
            // SIM country leaves formatNum unchanged.
            if (SimFactoryManager.isDualSim()) {
                formatNum = formatDualSimNumber(context, number);
            } else {
                countryIso = getSimCountryIso(context, 0);
                if (!TextUtils.isEmpty(countryIso)) {
                    formatNum = PhoneNumberUtils.formatNumberToE164(number, countryIso);
                }
            }

            if (TextUtils.isEmpty(formatNum) &&
                    !TextUtils.isEmpty(LoginStatus.Companion.getInstance().getCountryIso())) {
                formatNum = PhoneNumberUtils.formatNumberToE164(number,
                        LoginStatus.Companion.getInstance().getCountryIso());
            }

            // Runs only when LoginStatus has no country at all; the country found from the
            // registered number is stored back into LoginStatus, so later calls take the branch
            // above instead of repeating this lookup.
            if (TextUtils.isEmpty(formatNum) &&
                    TextUtils.isEmpty(LoginStatus.Companion.getInstance().getCountryIso())) {
                final String str = getCountryIsoFromDbNumberHw(
                        LoginStatus.Companion.getInstance().getRegisterNumber());
                if (!TextUtils.isEmpty(str)) {
                    LoginStatus.Companion.getInstance().setCountryIso(str);
                    formatNum = PhoneNumberUtils.formatNumberToE164(number, str);
                }
            }

            if (TextUtils.isEmpty(formatNum)) {
                // The CN expansion is tried only when the number has no country of its own and no
                // present SIM is roaming, and then only if hasChinaSimCard reports true. When the
                // number has a country or a SIM is roaming, a null left by formatNumberToE164 is
                // turned into an empty string.
                if (TextUtils.isEmpty(getCountryIsoFromDbNumberHw(number))
                        && (!isPhoneNetworkRoamging(context))) {
                    if (SimFactoryManager.hasChinaSimCard(context)) {
                        formatNum = FormatExtendCnNumber.getExpandFormatNumberForCn(
                                number, false);
                    }
                } else {
                    HwLog.i("PhoneNumberUtil", false, "formatNumberCustom by Expand :"
                            + " number has country iso or The device is in the roaming state. "
                            + "return");
                    formatNum = formatNum == null ? "" : formatNum;
                }
            }
        }
        return formatNum;
    }

    /**
     * Format a number.
     * @param number original number
     * @return formatted number
     */
    public static String formatNumberBySelf(final String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Example: if the lookup gives "CN" but E.164 formatting returns null or empty, the CN
        // expansion runs with true; if it gives "" nothing is tried and "" is returned.
        String countryIso = getCountryIsoFromDbNumberHw(number);
        String formatNumber = "";
        if (!TextUtils.isEmpty(countryIso)) {
            formatNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        }
        if (TextUtils.isEmpty(formatNumber) && "CN".equals(countryIso)) {
            formatNumber = FormatExtendCnNumber.getExpandFormatNumberForCn(
                    number, true);
        }
        return formatNumber;
    }

    private static String getSimCountryIso(final Context context, final int slotId) {
        String iso = SimFactoryManager.getSimCountryIso(context, slotId);
        // Upper-casing with Locale.ROOT keeps the result independent of the device locale so it
        // matches "CN"; a null country is returned as null.
        if (iso != null) {
            iso = iso.toUpperCase(Locale.ROOT);
        }
        return iso;
    }

    /**
     * Format number for dual sim
     * @param context ctx
     * @param number the ori num
     * @return the fmted num
     */
    private static String formatDualSimNumber(final Context context, final String number) {
        String formatNumber = "";
        final boolean isSim1 = SimFactoryManager.isSIM1CardPresent(context);
        final boolean isSim2 = SimFactoryManager.isSIM2CardPresent(context);
        String defaultCountryIso;
        String subCountryIso;
        if (isSim1 && isSim2) {
            // A default of 0 makes slot 0 the default and slot 1 the other; any other value, not
            // only 1, makes slot 1 the default.
            final int defaultSubId = SimFactoryManager.getDefaultSimcard(context);
            defaultCountryIso = getSimCountryIso(context, defaultSubId == 0 ? 0 : 1);
            subCountryIso = getSimCountryIso(context, defaultSubId == 0 ? 1 : 0);
            // CN is tried first if either SIM reports CN, then the default country, then the
            // other; a CN country is skipped in the later steps since it was already tried.
            // Example: default "US" and other "CN" tries "CN", then "US", and never the other slot
            // again.
            if ("CN".equals(defaultCountryIso)
                    || "CN".equals(subCountryIso)) {
                formatNumber = PhoneNumberUtils.formatNumberToE164(number, "CN");
            }
            if (TextUtils.isEmpty(formatNumber) && !"CN".equals(defaultCountryIso) &&
                    !TextUtils.isEmpty(defaultCountryIso)) {
                formatNumber = PhoneNumberUtils.formatNumberToE164(number, defaultCountryIso);
            }
            if (TextUtils.isEmpty(formatNumber) && !"CN".equals(subCountryIso) &&
                    !TextUtils.isEmpty(subCountryIso)) {
                formatNumber = PhoneNumberUtils.formatNumberToE164(number, subCountryIso);
            }
        } else if (isSim1) {
            defaultCountryIso = getSimCountryIso(context, 0);
            if (!TextUtils.isEmpty(defaultCountryIso)) {
                formatNumber = PhoneNumberUtils.formatNumberToE164(number, defaultCountryIso);
            }
        } else if (isSim2) {
            subCountryIso = getSimCountryIso(context, 1);
            if (!TextUtils.isEmpty(subCountryIso)) {
                formatNumber = PhoneNumberUtils.formatNumberToE164(number, subCountryIso);
            }
        } else {
            // With no SIM present nothing is tried and an empty string is returned.
            HwLog.i("PhoneNumberUtil", false, "no valid sim");
        }
        return formatNumber;
    }

    private static boolean isPhoneNetworkRoamging(final Context context) {
        boolean isNetWorkRoaming;
        // On dual-SIM devices a slot counts only if its SIM is present, and roaming on either
        // present slot makes the result true; single-SIM devices check slot 0 only.
        if (SimFactoryManager.isDualSim()) {
            boolean isOffHookCardOneNetWorkRoaming = false;
            boolean isOffHookCardTwoNetWorkRoaming = false;
            final boolean isSim1 = SimFactoryManager.isSIM1CardPresent(context);
            final boolean isSim2 = SimFactoryManager.isSIM2CardPresent(context);
            if (isSim1) {
                isOffHookCardOneNetWorkRoaming = SimFactoryManager
                        .isNetworkRoaming(context, 0);
            }
            if (isSim2) {
                isOffHookCardTwoNetWorkRoaming = SimFactoryManager
                        .isNetworkRoaming(context, 1);
            }
            if (isOffHookCardOneNetWorkRoaming || isOffHookCardTwoNetWorkRoaming) {
                isNetWorkRoaming = true;
            } else {
                isNetWorkRoaming = false;
            }
        } else {
            isNetWorkRoaming = SimFactoryManager.isNetworkRoaming(context, 0);
        }
        return isNetWorkRoaming;
    }
}
