package com.huawei.carcontact.dial.calllog;

import android.content.res.Resources;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.huawei.carcontact.R;

/**
 * Answers questions about the numbers of call log rows.
 */
class PhoneNumberHelper {
    private final Resources mResources;

    PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /**
     * Only a number that the caller let the network show can be called back; unknown, private and
     * payphone callers can't.
     */
    boolean canPlaceCallsTo(CharSequence number, int presentation) {
        return presentation == Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }

    /**
     * The text that stands for a number without a name: a word for hidden and voicemail numbers,
     * else the formatted number, else the number as stored.
     */
    CharSequence getDisplayNumber(CharSequence number, int presentation, CharSequence formattedNumber,
            boolean isVoicemail) {
        if (presentation == Calls.PRESENTATION_RESTRICTED) {
            return mResources.getString(R.string.hi_car_private_num);
        }
        if (presentation == Calls.PRESENTATION_PAYPHONE) {
            return mResources.getString(R.string.hi_car_payphone);
        }
        if (presentation == Calls.PRESENTATION_UNKNOWN || TextUtils.isEmpty(number)) {
            return mResources.getString(R.string.hi_car_unknown);
        }
        if (isVoicemail) {
            return mResources.getString(R.string.hi_car_voicemail);
        }
        return TextUtils.isEmpty(formattedNumber) ? number : formattedNumber;
    }
}
