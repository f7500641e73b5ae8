/*
 * A plain mutable holder for one call entry's display data: presentation, raw and formatted
 * number, voicemail flag, call types, date and name. Each field starts at the Java default (0,
 * false or null) until its setter is called, and no setter checks or converts its input.
 */
package com.huawei.carcontact.dial.widget;

public class PhoneCallDetails {
    private int mPresentation;
    private CharSequence mFormattedNumber;
    private CharSequence mNumber;
    private boolean mIsVoiceMailNumber;
    private int[] mCallTypes;
    private long mDate;
    private CharSequence mName;

    public PhoneCallDetails() {}

    public int getPresentation() {
        return mPresentation;
    }

    public void setPresentation(int presentation) {
        mPresentation = presentation;
    }

    public CharSequence getNumber() {
        return mNumber;
    }

    public void setNumber(CharSequence number) {
        mNumber = number;
    }

    public CharSequence getFormattedNumber() {
        return mFormattedNumber;
    }

    public void setFormattedNumber(CharSequence formattedNumber) {
        mFormattedNumber = formattedNumber;
    }

    public boolean isVoiceMailNumber() {
        return mIsVoiceMailNumber;
    }

    public void setIsVoiceMailNumber(boolean isVoiceMailNumber) {
        mIsVoiceMailNumber = isVoiceMailNumber;
    }

    public int[] getCallTypes() {
        return mCallTypes;
    }

    /**
     * The caller's array is kept by reference, not copied, so later changes to that array show
     * through getCallTypes.
     */
    public void setCallTypes(int[] callTypes) {
        mCallTypes = callTypes;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public CharSequence getName() {
        return mName;
    }

    public void setName(CharSequence name) {
        mName = name;
    }
}
