package com.huawei.contacts.dialpadfeature.dialpad.model;

/**
 * Yellow-page row of a smart-search result: a business's name and number, the yellow-page entry
 * it comes from, how it matched the query and, for a MeeTime yellow page, the device type and the
 * name it shows instead of the number.
 */
public class YellowPageSmartSearchData {
    private final int callFeature;
    private String name;
    private String number;
    private String lookup;
    private String aliasName;
    private int matchType = 0;
    private int deviceType = 0;

    public YellowPageSmartSearchData(int callFeature) {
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

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }
}
