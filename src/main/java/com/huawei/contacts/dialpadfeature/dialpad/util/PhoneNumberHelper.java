package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * What stands for a number in the dial pad's search rows: the call log's, with the SIMs' voicemail
 * numbers told apart.
 */
public class PhoneNumberHelper extends com.android.contacts.calllog.PhoneNumberHelper {
    public PhoneNumberHelper(Resources resources) {
        super(resources);
    }

    /**
     * Whether the number is the voicemail number of one of the SIMs.
     */
    public static boolean isVoiceMailNumber(Context context, String number, String firstSimVoiceMailNumber,
            String secondSimVoiceMailNumber) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return PhoneNumberUtils.compare(number, firstSimVoiceMailNumber)
                || PhoneNumberUtils.compare(number, secondSimVoiceMailNumber);
    }

    /**
     * The number as the row shows it: a word when the caller hid it, the formatted number otherwise.
     */
    public CharSequence getDisplayNumber(CharSequence number, int presentation, CharSequence formattedNumber) {
        return getDisplayNumber(number, presentation, formattedNumber, null);
    }
}
