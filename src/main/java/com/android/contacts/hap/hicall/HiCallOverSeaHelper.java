/*
 * Formats phone numbers for display, search and storage. Several methods change the number only
 * when EmuiFeatureManager.isSupportHiCallOverSeaFeature is true, and otherwise return it unchanged
 * or in a fixed format. The steps chain PhoneNumberUtils.formatNumberToE164 with the
 * PhoneNumberUtil and FormatExtendCnNumber helpers, moving to the next helper when one gives an
 * empty result. One method also decides whether to start an app restore or install flow.
 */
package com.android.contacts.hap.hicall;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.ContactsUtils;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.util.FormatExtendCnNumber;
import com.huawei.simstate.meetime.PhoneNumberUtil;

import java.util.ArrayList;

public class HiCallOverSeaHelper {
    private static final String TAG = HiCallOverSeaHelper.class.getSimpleName();
    private HiCallOverSeaHelper() {}

    /**
     * With the feature off, the number is returned as given. With it on, an empty number or
     * country ISO is also returned as given; otherwise the E164 form is used, which can be empty
     * or null for a non-CN ISO that cannot be parsed.
     */
    public static String formatNumberByCallLogCountryIso(Context context, String number,
            String countryIso) {
        if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            String result = number;
            if (TextUtils.isEmpty(result) || TextUtils.isEmpty(countryIso)) {
                HwLog.w(TAG, false, "formatNumberByCallLogCountryIso number is null or countryIso is " +
                        "null");
            } else {
                result = PhoneNumberUtils.formatNumberToE164(number, countryIso);
                // fall back to the expanded CN format when E164 formatting fails
                if (TextUtils.isEmpty(result) && "CN".equals(countryIso)) {
                    result = FormatExtendCnNumber.getExpandFormatNumberForCn(number, true);
                }
            }
            return result;
        }
        return number;
    }

    /**
     * Numbers that ContactsUtils.isPhoneNumber rejects are returned unchanged. If custom
     * formatting gives an empty result, the original number is kept.
     */
    public static String formatOnlineSearchNumber(Context context, String number) {
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)
                || !ContactsUtils.isPhoneNumber(number)) {
            return number;
        }

        String result = number;
        if (TextUtils.isEmpty(result)) {
            HwLog.w(TAG, false, "formatOnlineSearchNumber number is null");
        } else {
            String numberCustom = PhoneNumberUtil.formatNumberCustom(context, result);
            if (TextUtils.isEmpty(numberCustom)) {
                HwLog.w(TAG, false, "formatNumebrCustom numberCustom is null");
            } else {
                result = numberCustom;
            }
        }

        return result;
    }

    /**
     * This is not gated by the feature. A non-empty data10 wins, with every "Custom:" occurrence
     * removed: "Custom:+123" becomes "+123". Otherwise data1 is custom-formatted.
     */
    public static String getViewDataNormalizedNumber(Context context, String data1, String data10) {
        if (!TextUtils.isEmpty(data10)) {
            // if normalized_number include text "Custom:" remove it
            data10 = data10.replace("Custom:", "");
            return data10;
        }

        return PhoneNumberUtil.formatNumberCustom(context, data1);
    }

    /**
     * Starts from formatting with the current country ISO. When the feature is on and an ISO can
     * be read from the number itself, that ISO replaces it, for example for a number stored with
     * another country's prefix.
     */
    public static String getShowFormatNumber(Context context, String number) {
        if (context == null) {
            return number;
        }

        String currentCountryIso = ContactsUtils.getCurrentCountryIso(context);
        String result = ContactsUtils.getFormatNumber(number, currentCountryIso);

        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            return result;
        }

        String countryIso = PhoneNumberUtil.getCountryIsoFromDbNumberHw(number);
        if (TextUtils.isEmpty(countryIso)) {
            HwLog.w(TAG, false, "getShowFormatNumber countryIso is empty");
        } else {
            result = ContactsUtils.getFormatNumber(number, countryIso);
        }
        return result;
    }

    /**
     * Returns the same list instance when the feature is off or the list is null. Otherwise, for
     * each number it tries, in order: keep it when formatNumberBySelf is non-empty, use its E164
     * form for countryIso, then use custom formatting. A number for which all three are empty is
     * dropped, so the result can be shorter than the input.
     */
    public static ArrayList<String> formatPhoneNumbers(Context context,
            ArrayList<String> numbers,
            String countryIso) {
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context) || numbers == null) {
            return numbers;
        }

        ArrayList<String> result = new ArrayList<>();
        for (String number : numbers) {
            if (!TextUtils.isEmpty(PhoneNumberUtil.formatNumberBySelf(number))) {
                result.add(number);
                continue;
            }

            String handleNumber = "";
            if (!TextUtils.isEmpty(countryIso)) {
                handleNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);
            }
            if (!TextUtils.isEmpty(handleNumber)) {
                result.add(handleNumber);
                continue;
            }

            handleNumber = PhoneNumberUtil.formatNumberCustom(context, number);
            if (TextUtils.isEmpty(handleNumber)) {
                HwLog.w(TAG, false, "formatPhoneNumbers formatNumberCustom is empty");
            } else {
                result.add(handleNumber);
            }
        }
        return result;
    }

    /**
     * With the feature off, the number is always formatted as E164 for "CN", whatever the device
     * country. That result can be null when parsing fails.
     */
    public static String compatibleFormatPhoneNumber(Context context, String number) {
        String result;
        if (context == null || TextUtils.isEmpty(number)) {
            result = number;
            HwLog.i(TAG, false, "compatibleFormatPhoneNumber context is null or number is empty");
        } else if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
            result = PhoneNumberUtils.formatNumberToE164(number, "CN");
        } else {
            result = PhoneNumberUtil.formatNumberCustom(context, number);
        }
        return result;
    }

    /**
     * Returns true when a restore succeeds, or when the preset-recovery app is missing and its
     * install activity is launched; otherwise it returns false.
     */
    public static boolean isStartMeetimeInstallActivity(Context context) {
        boolean result = false;
        if (context == null) {
            HwLog.w(TAG, false, "isMeeTimeInstall context is null");
            return result;
        }

        if (HiCallUtils.Companion.isOhosMeeTimeRemoved()) {
            HwLog.w(TAG, false, "meetime removed, restore it.");
            if (HiCallUtils.Companion.isMeeTimeRestore(context)) {
                return true;
            }
        }

        if (MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()) {
            if (!HiCallUtils.Companion.isMeeTimeAppInstalled()) {
                HiCallUtils.Companion.startMeetimeInstallActivity(context, false);
                result = true;
            }
        }
        return result;
    }

    /**
     * A non-empty number, or any number when the feature is off, is returned unchanged. Only an
     * empty number is derived from the address by custom formatting.
     */
    public static String getNormalizedNumber(Context context, String address, String number) {
        if (!EmuiFeatureManager.isSupportHiCallOverSeaFeature(context) || !TextUtils.isEmpty(number)) {
            return number;
        }
        return PhoneNumberUtil.formatNumberCustom(context, address);
    }
}
