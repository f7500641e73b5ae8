package com.android.contacts.calllog;

import android.content.res.Resources;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.huawei.contacts.R;
import java.util.List;
import java.util.Map;

/**
 * Answers questions about the numbers of call-log rows: can they be called back, are they
 * voicemail or SIP addresses, and what stands for them where there is no name.
 */
public class PhoneNumberHelper {
    private final Resources mResources;

    public PhoneNumberHelper(Resources resources) {
        mResources = resources;
    }

    /**
     * Only a number the caller let the network show can be called back; unknown, private and
     * payphone callers can't.
     */
    public boolean canPlaceCallsTo(CharSequence number, int presentation) {
        return presentation == Calls.PRESENTATION_ALLOWED && !TextUtils.isEmpty(number);
    }

    public boolean isVoicemailNumber(CharSequence number) {
        return !TextUtils.isEmpty(number) && PhoneNumberUtils.isVoiceMailNumber(number.toString());
    }

    public boolean isSipNumber(CharSequence number) {
        return !TextUtils.isEmpty(number) && PhoneNumberUtils.isUriNumber(number.toString());
    }

    public CharSequence getDisplayNumber(CharSequence number, int presentation, CharSequence formattedNumber,
            CharSequence postDialDigits) {
        return getDisplayNumber(number, presentation, formattedNumber, postDialDigits, false);
    }

    /**
     * The text that stands for a number without a name: a word for hidden and voicemail numbers,
     * else the formatted number, else the number with its post-dial digits.
     */
    public CharSequence getDisplayNumber(CharSequence number, int presentation, CharSequence formattedNumber,
            CharSequence postDialDigits, boolean isVoicemail) {
        if (presentation == Calls.PRESENTATION_RESTRICTED) {
            return mResources.getString(R.string.private_num);
        }
        if (presentation == Calls.PRESENTATION_PAYPHONE) {
            return mResources.getString(R.string.payphone);
        }
        if (presentation == Calls.PRESENTATION_UNKNOWN || TextUtils.isEmpty(number)) {
            return mResources.getString(R.string.unknown);
        }
        if (isVoicemail) {
            return mResources.getString(R.string.voicemail);
        }
        if (!TextUtils.isEmpty(formattedNumber)) {
            return formattedNumber;
        }
        return TextUtils.isEmpty(postDialDigits) ? number : number.toString() + postDialDigits;
    }

    /**
     * Whether the number is, digit for digit, the voicemail number of a SIM: a long voicemail
     * number that the loose comparison would not tell from others.
     */
    public static boolean isLongVoiceMailNumber(String number) {
        return !TextUtils.isEmpty(number) && (number.equals(SimFactoryManager.getVoiceMailNumber(0))
                || number.equals(SimFactoryManager.getVoiceMailNumber(1)));
    }

    /**
     * The form of a number its calls are looked up by: without separators.
     */
    public static String getQueryCallNumber(String number) {
        return number == null ? null : PhoneNumberUtils.stripSeparators(number);
    }

    /**
     * Fills dstNumbers with the query form of each of srcNumbers, giving each its source number's
     * country in countryIsos.
     */
    public static void getQueryCallLogNumberList(List<String> srcNumbers, Map<String, String> countryIsos,
            List<String> dstNumbers) {
        for (String number : srcNumbers) {
            String queryNumber = getQueryCallNumber(number);
            if (!TextUtils.isEmpty(queryNumber) && !dstNumbers.contains(queryNumber)) {
                dstNumbers.add(queryNumber);
                if (!countryIsos.containsKey(queryNumber)) {
                    countryIsos.put(queryNumber, countryIsos.get(number));
                }
            }
        }
    }
}
