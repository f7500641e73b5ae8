/*
 * Holds one contact row for the dialpad smart-search result list as a mutable bean. Callers fill
 * it field by field through the setters after construction, and readers pull values back through
 * the matching getters. The constructor fixes callFeature, and no setter changes it later. No
 * method checks or converts any value, so whatever a setter receives is what the getter returns.
 */
package com.android.contacts.dialpad.model;

/**
 * class for Contacts result list
 */
public class ContactsSmartSearchData {
    private String name;
    private String number;
    private String company;
    private int primary;
    /**
     * Starts at 0 and keeps that value unless setPhoneNumberType is called.
     */
    private int phoneNumberType = 0;
    private String key;
    /**
     * Starts at 0 until setMatchType assigns a value, so an unmatched or unfilled item reads 0.
     */
    private int matchType = 0;
    /**
     * Starts at -1 and keeps that value until setContactId runs, so a reader can tell whether an
     * id was ever assigned.
     */
    private long contactId = -1;
    private String lookupKey = "";
    /**
     * Starts as null and is written and read only through setNormalizedNumebr and
     * getNormalizedNumebr.
     */
    private String normalizedNumebr = null;
    private String phoneNumberCustomLabel;
    private int recentTag = 0;
    /**
     * Starts as false until setIsSupportHiCall is called.
     */
    private boolean isSupportHiCall = false;
    private int callFeature;

    /**
     * The only place callFeature is written, so each instance keeps the value it was built with.
     */
    public ContactsSmartSearchData(int callFeature) {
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getPhoneNumberType() {
        return phoneNumberType;
    }

    public void setPhoneNumberType(int phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getNormalizedNumebr() {
        return normalizedNumebr;
    }

    public void setNormalizedNumebr(String normalizedNumebr) {
        this.normalizedNumebr = normalizedNumebr;
    }

    public String getPhoneNumberCustomLabel() {
        return phoneNumberCustomLabel;
    }

    public void setPhoneNumberCustomLabel(String phoneNumberCustomLabel) {
        this.phoneNumberCustomLabel = phoneNumberCustomLabel;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setRecentTag(int recentTag) {
        this.recentTag = recentTag;
    }

    public int getRecentTag() {
        return this.recentTag;
    }

    public void setIsSupportHiCall(boolean supportHiCall) {
        this.isSupportHiCall = supportHiCall;
    }

    public boolean getIsSupportHiCall() {
        return this.isSupportHiCall;
    }
}
