/*
 * Holds one call-log match for the dialpad smart search list as plain mutable fields.
 * SmartSearchListItemModel.fillCallLogDataByCursor creates an instance with the row's feature bits
 * and then fills the other fields from cursor columns through the setters. Readers then use the
 * getters. Fields that the fill skips keep the defaults declared here, such as the mark fields
 * when the cursor lacks those columns.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

/**
 * Extends the list item model, so constructing one also runs that class's constructor, which
 * creates the shared number-format cache if it does not exist yet.
 */
public class CallLogSmartSearchData extends SmartSearchListItemModel {
    private String name;
    private String number;
    /**
     * Defaults to 1, the same value the fill uses when the presentation column cannot be read.
     */
    private int numPresention = 1;
    private String normalizedNumber = null;
    /**
     * -1 means no date has been stored; the fill replaces it with the row's value, or with the
     * current time when the column cannot be read.
     */
    private long date = -1L;
    private long duration = -1L;
    private String countryIso = null;
    private String geoCodedLocation = null;
    private int callType = 0;
    private int callogId = 0;
    private String formattedNumber = null;
    private String markType = null;
    private String markContent = null;
    private boolean isCloudMark = false;
    private int markCount = 0;
    /**
     * Stays 0 unless the row's feature bits have bit 24 set, in which case the fill stores 15.
     */
    private int mDeviceType = 0;
    private String mAliasName = null;
    /**
     * Set only in the constructor and never changed afterwards, since there is no setter.
     */
    private int callFeature;
    private String mOutgoingNum;

    public CallLogSmartSearchData(int callFeatureLocal) {
        callFeature = callFeatureLocal;
    }

    public int getCallFeature() {
        return callFeature;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getNumPresention() {
        return numPresention;
    }

    public void setNumPresention(int numPresention) {
        this.numPresention = numPresention;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    /**
     * Writes the field that getNormalizedNumber reads back.
     */
    public void setNormalizedNumebr(String localNormalizedNumber) {
        normalizedNumber = localNormalizedNumber;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setGeoCodedLocation(String geoCodedLocation) {
        this.geoCodedLocation = geoCodedLocation;
    }

    public String getGeoCodedLocation() {
        return geoCodedLocation;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getCallogId() {
        return callogId;
    }

    public void setCallogId(int callogId) {
        this.callogId = callogId;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    public void setFormattedNumber(String formattedNumber) {
        this.formattedNumber = formattedNumber;
    }

    public String getMarkType() {
        return markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public String getMarkContent() {
        return markContent;
    }

    public void setMarkContent(String markContent) {
        this.markContent = markContent;
    }

    public boolean isCloudMark() {
        return isCloudMark;
    }

    public void setCloudMark(boolean cloudMark) {
        isCloudMark = cloudMark;
    }

    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setAliasName(String aliasName) {
        mAliasName = aliasName;
    }

    /**
     * Returns an empty string rather than null when no outgoing number was stored, so callers can
     * use the result without a null check.
     */
    public String getOutgoingNum() {
        String verifiedOutgoingNum = "";
        if (mOutgoingNum != null) {
            verifiedOutgoingNum = mOutgoingNum;
        }
        return verifiedOutgoingNum;
    }

    public void setOutgoingNum(String outgoingNum) {
        mOutgoingNum = outgoingNum;
    }
}
