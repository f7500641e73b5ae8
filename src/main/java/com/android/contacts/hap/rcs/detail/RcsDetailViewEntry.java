/*
 * Mutable holder implementing IRcsDetailViewEntry for a data string, a type string and a primary
 * flag. Each value is read and written only through its getter and setter, with no checks, and
 * starts as null, null and false.
 */
package com.android.contacts.hap.rcs.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;

public class RcsDetailViewEntry implements IRcsDetailViewEntry {

    private String mData;
    private String mTypeString;
    private boolean mIsPrimary;

    @Override
    public String getData() {
        return mData;
    }

    @Override
    public void setData(String data) {
        mData = data;
    }

    @Override
    public String getTypeString() {
        return mTypeString;
    }

    @Override
    public void setTypeString(String typeString) {
        mTypeString = typeString;
    }

    @Override
    public boolean isPrimary() {
        return mIsPrimary;
    }

    @Override
    public void setPrimary(boolean isPrimary) {
        mIsPrimary = isPrimary;
    }

}
