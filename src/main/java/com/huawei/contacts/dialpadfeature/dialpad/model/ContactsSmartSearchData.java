/*
 * Holds one contact phone-number match for the smart search list.
 * SmartSearchListItemModel.fillContactsDataByCursor builds it with the row's feature bits. It then
 * copies the name, number, type, label, company, key, ids and flags from fixed cursor columns
 * through the setters. Only the feature bits are fixed at construction; every other field can be
 * overwritten later.
 */
package com.huawei.contacts.dialpadfeature.dialpad.model;

public class ContactsSmartSearchData {
    private String key;
    private String lookupKey;
    private String company;
    private long contactId;
    private String name;
    private String number;
    private String phoneNumberCustomLabel;
    private String normalizedNumebr;
    private String outgoingNum;
    /**
     * 0 until set; the fill writes the cursor value, or 2 when that column cannot be read.
     */
    private int phoneNumberType = 0;
    private int primary;
    /**
     * Stays 0 unless the fill gets a match type from a search cursor that supports it.
     */
    private int matchType = 0;
    private int recentTag = 0;
    private boolean isSupportHiCall = false;
    private int callFeature;

    /**
     * Starts with contact id -1 and an empty lookup key, and these values remain until the setters
     * replace them.
     */
    public ContactsSmartSearchData(int callFeatureLocal) {
        contactId = -1;
        lookupKey = "";
        normalizedNumebr = null;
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
        return recentTag;
    }

    public void setIsSupportHiCall(boolean isSupportHiCall) {
        this.isSupportHiCall = isSupportHiCall;
    }

    /**
     * True only when the fill read exactly 1 from the flag column.
     */
    public boolean getIsSupportHiCall() {
        return isSupportHiCall;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.outgoingNum = outgoingNum;
    }

    /**
     * Never returns null: a missing outgoing number comes back as an empty string.
     */
    public String getOutgoingNum() {
        String verfiedOutgoingNum = "";
        if (outgoingNum != null) {
            verfiedOutgoingNum = outgoingNum;
        }
        return verfiedOutgoingNum;
    }
}
