package com.huawei.contacts.standardlib.util;

import android.telephony.CallerInfoHW;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.HwLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatExtendCnNumber {
    /**
     * This is read once, when the class loads. The comparison ignores case, so "cn" also counts.
     */
    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(
        SystemPropertiesF.get("ro.product.locale.region", ""));

    private static final String TAG = "FormatExtendCnNumber";

    /**
     * Get expand format number
     * @param sourceNumber input to beformatted number
     * @param isHasCountryIso need contry name
     * @return the new formated number with country name
     */
    public static String getExpandFormatNumberForCn(String sourceNumber, boolean isHasCountryIso) {
        String destNumber = "";
        if (TextUtils.isEmpty(sourceNumber) || !IS_CHINA_AREA) {
            HwLog.i(TAG, false, "getExpandFormatNumberForCn : "
                    + "number is empty or is not ChinaArea");
            return destNumber;
        }
        String formatCnNumber = PhoneNumberUtils.formatNumber(sourceNumber, "CN");
        // Formatting inserts spaces or dashes, and these are removed so the regex sees only digits
        // and a leading plus sign.
        formatCnNumber = removeDashesAndBlanks(formatCnNumber);
        if (!isExpandCnNumber(formatCnNumber, isHasCountryIso)) {
            HwLog.i(TAG, false, "getExpandFormatNumberForCn : is not cn number");
        } else if (isHasCountryIso) {
            if (formatCnNumber.startsWith("+86")) {
                destNumber = formatCnNumber;
            } else {
                // Only the 0086 prefix reaches this branch. The last 11 digits are kept, so
                // "008613812345678" becomes "+8613812345678".
                destNumber = "+86"
                        + formatCnNumber.substring(formatCnNumber.length() - 11);
            }
        } else {
            // The regex has already required exactly 11 digits, so "13812345678" becomes
            // "+8613812345678".
            destNumber = "+86" + formatCnNumber;
        }
        return destNumber;
    }

    /**
     * Is local cn number
     * @param number
     *           input number
     * @param isHasCountryPrefix
     *           has +86 or 0086 prefix or not
     * @return true if is local cn number, otherwise false
     */
    private static boolean isExpandCnNumber(
            String number, boolean isHasCountryPrefix) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The match must cover the whole string. When the flag is set, a +86 or 0086 prefix is
        // required, not optional.
        String regex = isHasCountryPrefix
                ? "((\\+86)|(0086))1\\d{10}" : "1\\d{10}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * Get CountryIso From DbNumber
     *
     * @param number
     *            User defined number
     * @return country iso, or empty string if unavailable
     */
    public static String getCountryIsoFromDbNumberHw(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // This returns "" when CallerInfoHW has no instance or the extension API is missing.
        try {
            CallerInfoHW callerInfoHW = CallerInfoHW.getInstance();
            if (callerInfoHW != null) {
                return callerInfoHW.getCountryIsoFromDbNumber(number);
            }
        } catch (NoExtAPIException e) {
            HwLog.w(TAG, false, "getCountryIsoFromDbNumber NoExtAPIException");
        }
        return "";
    }

    /**
     * Remove dashes and blanks from the number
     *
     * @param str
     *            The num
     * @return num after remove dashesAndBlanks
     */
    public static String removeDashesAndBlanks(String str) {
        String re = "";
        if (TextUtils.isEmpty(str)) {
            return re;
        }
        StringBuilder sb = new StringBuilder();
        int len = str.length();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            if (c == ' ' || c == '-') {
                continue;
            } else {
                sb.append(c);
            }
        }
        re = sb.toString();
        return re;
    }
}
