/*
 * Holds one call-log row for the smart-search result list, extending SmartSearchListItemModel. The
 * call feature is fixed by the constructor, and the remaining fields are filled afterwards through
 * setters. Those fields cover the number, presentation, timing, location, call type, id and
 * formatted number. A separate group of mark fields holds mark type, content, count and a cloud
 * flag. No setter validates or transforms its input.
 */
package com.android.contacts.dialpad.model;

import android.provider.CallLog;

/**
 * class for CallLog result list
 */
public class CallLogSmartSearchData extends SmartSearchListItemModel {
    private String name;
    private String number;
    /**
     * Defaults to CallLog.Calls.PRESENTATION_ALLOWED, so an item whose presentation is never set
     * reads as allowed.
     */
    private int    numPresention = CallLog.Calls.PRESENTATION_ALLOWED;
    private String normalizedNumber = null;
    /**
     * date and duration both start at -1 and keep that value until their setters are called.
     */
    private long   date = -1;
    private long   duration = -1;
    private String countryIso = null;
    private String geoCodedLocation = null;
    /**
     * Starts at 0 until setCallType stores a value.
     */
    private int    callType = 0;
    private int callFeature;
    /**
     * Starts at 0 until setCallogId is called.
     */
    private int callogId = 0;
    private String formattedNumber = null;

    /// @{ Mark info begin
    private String markType = null;
    private String markContent = null;
    private boolean isCloudMark = false;
    private int markCount = 0;
    /// @} Mark info end

    public CallLogSmartSearchData(int callFeature) {
        // The only write to callFeature, so it cannot change after construction.
        this.callFeature = callFeature;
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
     * Writes normalizedNumber, the same field that getNormalizedNumber returns.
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

    // Mark Info begin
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

    /**
     * Reports the isCloudMark field, which starts as false and changes only through setCloudMark.
     */
    public boolean isCloudMark() {
        return isCloudMark;
    }

    public void setCloudMark(boolean cloudMark) {
        this.isCloudMark = cloudMark;
    }

    /**
     * Starts at 0 and changes only through setMarkCount.
     */
    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }
    // Mark Info end
}
