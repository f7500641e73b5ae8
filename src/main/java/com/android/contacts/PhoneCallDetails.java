package com.android.contacts;

import android.net.Uri;

import com.android.contacts.hap.hicall.model.ThirdCallInfo;

import java.util.List;

/**
 * The details of one call-log row (or of a group of rows shown as one item): what the call log,
 * the call detail and the dial pad's search read from the call-log provider and the contact
 * lookup. A plain holder: fields never set stay null, 0 or false.
 */
public class PhoneCallDetails {
    public CharSequence number;
    public String name;
    public CharSequence formattedNumber;
    public String postDialDigits;
    public String normalizedNumber;
    public String countryIso;
    public String geocode;
    public boolean isDisplayGeo;
    public int presentation;
    public long date;
    public long duration;
    public String callDate;
    public String callDuraion;
    public int callType;
    public int[] callTypes;
    public long callsTypeFeatures;
    public int feature;
    public int ringTimes;
    public int readState;
    public boolean isNew;
    public int mHdType;
    public int subscriptionID;
    public String accountComponentName;
    public String accountId;
    public String transcription;
    public String voicemailUri;
    public String voiceMailNumber;
    public boolean isVoicemailNumber;
    public boolean isSpecialNumber;
    public boolean isSdnNumber;
    public boolean isPresetContact;
    public boolean isEmergencyNumber;
    public boolean needQueryEmergency;
    public boolean isNumberEmpty;
    public int isPrimary;

    /** The row id as text (column _id) and as a number. */
    public String callId;
    public long rowId;
    public String phoneCallDetailId;
    /** The cursor position of the row the item was read from. */
    public int phoneCallDetailsPosition;

    public Uri contactUri;
    public Uri callLookupUri;
    public String callLookupUriStr;
    public long contactUserType;
    public int numberType;
    public CharSequence numberLabel;

    public com.android.contacts.hap.service.NumberMarkInfo numberMark;
    public String numberMarkInfo;
    public String originMarkInfo;

    public boolean isEncryptCall;
    public final EncryptPhoneCallDetails encryptCallStatus = new EncryptPhoneCallDetails();

    public ThirdCallInfo thirdCallInfo;
    private String mOutgoingNum;
    private String mHwAccountId;
    private String mDeviceRemarkName;
    private String mAliasName;
    private List<String> mDeviceComIdList;
    private List<String> mNumberList;

    public PhoneCallDetails() {
    }

    public String getNumber() {
        return number == null ? null : number.toString();
    }

    public String getName() {
        return name;
    }

    public String getFormattedNumberStr() {
        return formattedNumber == null ? null : formattedNumber.toString();
    }

    public int getPresentation() {
        return presentation;
    }

    public void setPresentation(int presentation) {
        this.presentation = presentation;
    }

    public long getCallsTypeFeatures() {
        return callsTypeFeatures;
    }

    public String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public EncryptPhoneCallDetails getEncryptCallStatus() {
        return encryptCallStatus;
    }

    public ThirdCallInfo getThirdCallInfo() {
        return thirdCallInfo;
    }

    public void setThirdCallInfo(ThirdCallInfo thirdCallInfo) {
        this.thirdCallInfo = thirdCallInfo;
    }

    public String getOutgoingNum() {
        return mOutgoingNum;
    }

    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }

    public String getHwAccountId() {
        return mHwAccountId;
    }

    public void setHwAccountId(String hwAccountId) {
        mHwAccountId = hwAccountId;
    }

    public String getDeviceRemarkName() {
        return mDeviceRemarkName;
    }

    public void setDeviceRemarkName(String deviceRemarkName) {
        mDeviceRemarkName = deviceRemarkName;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String aliasName) {
        mAliasName = aliasName;
    }

    public List<String> getDeviceComIdList() {
        return mDeviceComIdList;
    }

    public void setDeviceComIdList(List<String> deviceComIdList) {
        mDeviceComIdList = deviceComIdList;
    }

    public List<String> getNumberList() {
        return mNumberList;
    }

    public void setNumberList(List<String> numberList) {
        mNumberList = numberList;
    }

    /**
     * The HiCall device of the item: the first of its device ids, or null for a plain call.
     */
    public String getDevComId() {
        return mDeviceComIdList == null || mDeviceComIdList.isEmpty() ? null : mDeviceComIdList.get(0);
    }

    /**
     * Whether the call was encrypted.
     */
    public static class EncryptPhoneCallDetails {
        private boolean mIsEncryptCall;

        public boolean isEncryptCall() {
            return mIsEncryptCall;
        }

        public void setEncryptCall(boolean isEncryptCall) {
            mIsEncryptCall = isEncryptCall;
        }
    }

    /**
     * The recordings made during the call.
     */
    public com.android.contacts.hap.calllog.CallRecord.CallRecordItem[] callRecordItems;

    /** The order of the item's HiCall device among the contact's devices (the device row's data9). */
    private int mOrdinal;

    public int getOrdinal() {
        return mOrdinal;
    }

    public void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }
}
