/*
 * Phone number helpers built on the platform PhoneNumberUtils. They detect addresses containing
 * '@', tell whether a number is the device voicemail number, and normalize numbers to plain
 * digits. The voicemail check reads the voicemail number of the default dial SIM slot on multi-SIM
 * devices, otherwise from TelephonyManager. It then compares that with the dialable network
 * portion of the input.
 */
package com.huawei.carcontact.dial.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.carcontact.dial.utils.phone.SimTelephonyManagerWrapper;

import java.util.Optional;

/**
 * VdrivePhoneNumberUtils
 *
 */
public class VdrivePhoneNumberUtils extends PhoneNumberUtils {

    /**
     * Return whether the number is a Uri number.
     *
     * @param number string showed number
     * @return boolean flag indicating whether is number Uri
     */
    public static boolean isUriNumber(String number) {
        // "%40" is the URL-escaped '@', so an escaped address such as "user%40host" also counts.
        return number != null && (number.contains("@") || number.contains("%40"));
    }

    /**
     * isVoiceMailNumber
     *
     * @param context application context
     * @param number  number to check
     * @return boolean
     */
    public static boolean isVoiceMailNumber(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            LogUtils.w("VdrivePhoneNumberUtils ", "isVoiceMailNumber context or number is null");
            return false;
        } else {
            // If neither the SIM wrapper nor a TelephonyManager is available, this stays empty,
            // and compare decides the result.
            String voiceMailNumber = "";
            Optional<SimTelephonyManagerWrapper> simWrapperOptional =
                    SimTelephonyManagerWrapper.getDefault(context);
            if (simWrapperOptional.isPresent() && simWrapperOptional.get().isMultiSimEnabled()) {
                // On multi-SIM devices the voicemail number comes from the slot set as default for
                // dialing.
                int subscription =
                        SimFactoryManager.getInstance().getDefaultDialSimSlotId();
                voiceMailNumber = simWrapperOptional.get().getVoiceMailNumber(subscription);
            } else {
                Optional<TelephonyManager> telMgrOptional =
                        SimFactoryManager.getTelephonyManager(context);
                if (telMgrOptional.isPresent()) {
                    try {
                        voiceMailNumber = telMgrOptional.get().getVoiceMailNumber();
                    } catch (SecurityException e) {
                        LogUtils.e("VdrivePhoneNumberUtils ", "isVoiceMailNumber SecurityException");
                        // A SecurityException from the voicemail lookup is reported as not a
                        // voicemail number.
                        return false;
                    }
                }
            }

            // The input is cut to its network portion first, so pause or wait digits after the
            // number do not prevent a match; if nothing dialable remains the result is false.
            String extractNum = extractNetworkPortionAlt_2(number);
            return !TextUtils.isEmpty(extractNum) && compare(extractNum, voiceMailNumber);
        }
    }

    /**
     * Keeps dialable characters up to the first post-dial character. A second or later '+' is
     * skipped, and other characters are dropped with a warning. Example: "+1-2+3,45" gives "+123":
     * '-' is dropped, the second '+' is skipped, and ',' stops the scan. A null input gives "".
     */
    private static String extractNetworkPortionAlt_2(String phoneNumber) {
        if (phoneNumber != null) {
            int len = phoneNumber.length();
            StringBuilder ret = new StringBuilder(len);
            boolean isHaveSeenPlus = false; //seen a plus
            for (int i = 0; i < len; i++) {
                char charAt = phoneNumber.charAt(i);
                if ('+' == charAt) {
                    if (isHaveSeenPlus) {
                        continue;
                    } else {
                        isHaveSeenPlus = true;
                    }
                }
                if (VdrivePhoneNumberUtils.isDialable(charAt)) {
                    ret.append(charAt);
                } else if (VdrivePhoneNumberUtils.isStartsPostDial(charAt)) {
                    break;
                } else {
                    LogUtils.w("VdrivePhoneNumberUtils ", "extractNetworkPortionAlt charAt == " + charAt);
                }
            }
            return ret.toString();
        }
        return "";
    }

    /**
     * custNormalizeNumber
     *
     * @param phoneNumber string number
     * @return string normalized number
     */
    public static String custNormalizeNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        int len = phoneNumber.length();
        StringBuilder sb = new StringBuilder(len);
        for (int index = 0; index < len; index++) {
            char c = phoneNumber.charAt(index);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic-Indic, etc.)
            int digit = Character.digit(c, 10);
            // Each digit is appended as its numeric value, so fullwidth or Arabic-Indic digits
            // come out as ASCII, for example "１２" becomes "12".
            if (digit != -1) {
                sb.append(digit);
            } else if (index == 0 && c == '+') {
                sb.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // The first letter restarts normalization on the whole input with keypad letters
                // turned into digits; the converted string has no letters, so this recurses only
                // once. Example: "1-800-FLOWERS" gives "18003569377".
                return custNormalizeNumber(convertKeypadLettersToDigits(phoneNumber));
            }
        }
        return sb.toString();
    }
}
