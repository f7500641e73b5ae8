/*
 * Static helpers that translate between the plain number 110 and its +86110 form and recognise
 * that number in dial and call-log checks; null or empty numbers become an empty string.
 */
package com.huawei.contacts.standardlib.hicall;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.HwLog;

/**
 * util for meetime
 */
public class YellowPageMeetimeUtil {
    private static final String NUMBER_110 = "110";
    private static final String NUMBER_MEETIME_110 = "+86110";
    private static final String TAG = "EmergencyNumberUtil";
    private static final int DIAL_TYPE_YELLOWPAGE_MEETIME = 15;
    /**
     * Bit 24 of the call-log feature flags, value 16777216.
     */
    private static final long CALLS_YELLOWPAGE_MEETIME = 1 << 24;
    /**
     * Only the exact string "110" is rewritten; any other non-empty number is returned unchanged.
     * getOriginalNumber performs the reverse mapping.
     */
    public static String formatNumber(String number) {
        String formatNumber = number;
        if (TextUtils.isEmpty(formatNumber)) {
            HwLog.w(TAG, false, "formatNumber number is empty");
            formatNumber = "";
        } else if (NUMBER_110.equals(formatNumber)) {
            formatNumber = NUMBER_MEETIME_110;
        }
        return formatNumber;
    }

    public static String getOriginalNumber(String number) {
        String normalNumber = number;
        if (TextUtils.isEmpty(normalNumber)) {
            HwLog.w(TAG, false, "getOrgnalNumber number is empty");
            normalNumber = "";
        } else if (NUMBER_MEETIME_110.equals(normalNumber)) {
            normalNumber = NUMBER_110;
        }
        return normalNumber;
    }

    /**
     * All three conditions must hold, and the number must be the plain "110", not the +86 form.
     */
    public static boolean isYellowPageMeetime(
            boolean isYellowPageNumber, int type, String number) {
        return isYellowPageNumber&&
                (type == DIAL_TYPE_YELLOWPAGE_MEETIME) && NUMBER_110.equals(number);
    }

    /**
     * The feature mask ignores every other bit, so a value of 16777216 plus other flags still
     * matches, but only when the number is exactly "+86110".
     */
    public static boolean isYellowPageMeetimeCallLog(long callsTypeFeatures, String number) {
        return ((callsTypeFeatures & CALLS_YELLOWPAGE_MEETIME) == CALLS_YELLOWPAGE_MEETIME)
                && NUMBER_MEETIME_110.equals(number);
    }
}
