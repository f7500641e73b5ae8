package com.huawei.cspcommon.util;

/**
 * Holds a phone number together with its display name and sort key.
 */
public class PhoneItem {
    public String number;
    public String name;
    public String sortKey;

    /**
     * Stores the three values as given, nulls included; the public fields stay writable after
     * construction.
     */
    public PhoneItem(String number, String name, String sortKey) {
        this.number = number;
        this.name = name;
        this.sortKey = sortKey;
    }
}
