package com.huawei.contacts.dialpadfeature.dialpad;

import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo;

/**
 * The details of a call of the call log that a list row shows.
 */
public class PhoneCallDetails {
    public final CharSequence number;
    public final CharSequence formattedNumber;
    public final String countryIso;
    public final String geocode;
    public final int[] callTypes;
    public final long date;
    public final long duration;
    public final boolean isVoiceMailNumber;
    public final String markNumberInfo;
    public final NumberMarkInfo markInfo;
    /**
     * The call's features (video, VoIP, ...), as CallLog.Calls.FEATURES holds them.
     */
    public int callsTypeFeatures;

    private final String mOutgoingNum;
    private int mPresentation;

    public PhoneCallDetails(CharSequence number, CharSequence formattedNumber, String countryIso, String geocode,
            int[] callTypes, long date, long duration, boolean isVoiceMailNumber, String markNumberInfo,
            NumberMarkInfo markInfo, String outgoingNum) {
        this.number = number;
        this.formattedNumber = formattedNumber;
        this.countryIso = countryIso;
        this.geocode = geocode;
        this.callTypes = callTypes == null ? new int[0] : callTypes.clone();
        this.date = date;
        this.duration = duration;
        this.isVoiceMailNumber = isVoiceMailNumber;
        this.markNumberInfo = markNumberInfo;
        this.markInfo = markInfo;
        mOutgoingNum = outgoingNum;
    }

    public int getCallsTypeFeatures() {
        return callsTypeFeatures;
    }

    /**
     * How the caller's number is presented (CallLog.Calls.PRESENTATION_*).
     */
    public int getPresentation() {
        return mPresentation;
    }

    public void setPresentation(int presentation) {
        mPresentation = presentation;
    }

    /**
     * The number the call went out from (a MeeTime account's number), "" for a SIM's.
     */
    public String getOutgoingNum() {
        return mOutgoingNum;
    }
}
