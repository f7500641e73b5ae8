package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

/**
 * A phone number with its name and sort key, and how it matched the search (0 when the search
 * didn't say).
 */
public class PhoneItem extends com.huawei.cspcommon.util.PhoneItem {
    public final int matchType;

    public PhoneItem(String number, String name, int matchType, String sortKey) {
        super(number, name, sortKey);
        this.matchType = matchType;
    }
}
