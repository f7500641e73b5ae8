/*
 * Holds the contact details resolved for one call-log entry: name, number in several forms, photo,
 * lookup URI, cached lookup values and marks, plus a lazily created list of HiCall devices and a
 * few private values behind getters and setters. Most fields are public and mutable, so callers
 * fill an instance directly. equals compares the identity and display fields, while hashCode reads
 * only a subset of those same fields, so equal objects hash alike. HiCallDevice entries are
 * compared field by field and list by list.
 */
package com.android.contacts.calllog;

import android.net.Uri;
import android.text.TextUtils;

import com.android.contacts.util.UriUtils;

import java.util.ArrayList;

public final class ContactInfo {
    /**
     * Shared instance left at field defaults, with call ID -1; its public fields are mutable, so
     * any write to it is seen by every holder.
     */
    public static final ContactInfo EMPTY = new ContactInfo();

    private long mCallsTypeFeatures;
    private String mHwAccountId;
    public boolean isNew;
    public long photoId;
    public String name;
    public int type;
    public String label;
    public String number;
    public String formattedNumber;
    public String normalizedNumber;
    public String markType;
    public String markContent;
    public boolean isProfile;
    public String cachedLookUpUriString;
    public String cachedMatchedNumber;
    public Uri photoUri;

    public Uri lookupUri;

    public String geoLocation;
    public ArrayList<HiCallDevice> hiCallDeviceList;
    private String mData1;
    private String mOutgoingNum;
    /**
     * Stays -1 until setCallId is called.
     */
    private long mCallId = -1;
    public long userType;

    public String getData1() {
        return mData1;
    }

    public void setData1(String data1) {
        mData1 = data1;
    }

    public long getCallId() {
        return mCallId;
    }

    public void setCallId(long callId) {
        this.mCallId  = callId;
    }

    void setCallsTypeFeatures(long value) {
        mCallsTypeFeatures = value;
    }

    long getCallsTypeFeatures() {
        return mCallsTypeFeatures;
    }

    public String getHwAccountId() {
        // Returns an empty string instead of null, so callers can use the result without a null
        // check.
        if (mHwAccountId == null) {
            return "";
        }
        return mHwAccountId;
    }

    public void setHwAccountId(String mHiCallAccountId) {
        this.mHwAccountId =  mHiCallAccountId;
    }

    public String getOutgoingNum() {
        // Same empty-string fallback as getHwAccountId.
        if (mOutgoingNum == null) {
            return "";
        }
        return mOutgoingNum;
    }

    public void setOutgoingNum(String outgoingNum) {
        this.mOutgoingNum =  outgoingNum;
    }

    public void addHiCallDevice(String displayName, String remarkName, String deviceComId,
            int deviceType) {
        // The list is created only on the first add, so a contact without devices keeps null here,
        // and equals treats null and an empty list as different.
        if (hiCallDeviceList == null) {
            hiCallDeviceList = new ArrayList<HiCallDevice>(1);
        }
        hiCallDeviceList.add(new HiCallDevice(displayName, remarkName, deviceComId, deviceType));
    }

    @Override
    public int hashCode() {
        // Falls back to the cached lookup string only when lookupUri is null; e.g. with lookupUri,
        // the cached string and name all null the result is 31 * 31 = 961.
        int result = 31 + ((lookupUri == null) ? ((cachedLookUpUriString == null) ? 0
                : cachedLookUpUriString.hashCode()) : lookupUri.hashCode());
        result = 31 * result + ((name != null) ? name.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (getClass() != object.getClass()) {
            return false;
        }
        final ContactInfo that = (ContactInfo) object;

        // isNew, marks, isProfile, geoLocation and the private values are not compared; the last
        // two clauses make the device lists equal only when both are null or both are non-null and
        // equal.
        return UriUtils.areEqual(lookupUri, that.lookupUri)
            && TextUtils.equals(cachedLookUpUriString, that.cachedLookUpUriString)
            && TextUtils.equals(cachedMatchedNumber, that.cachedMatchedNumber)
            && TextUtils.equals(name, that.name)
            && type == that.type
            && TextUtils.equals(label, that.label)
            && TextUtils.equals(number, that.number)
            && TextUtils.equals(formattedNumber, that.formattedNumber)
            && TextUtils.equals(normalizedNumber, that.normalizedNumber)
            && photoId == that.photoId
            && UriUtils.areEqual(photoUri, that.photoUri)
            && userType == that.userType
            && (hiCallDeviceList == null || hiCallDeviceList.equals(that.hiCallDeviceList))
            && (hiCallDeviceList != null || that.hiCallDeviceList == null);
    }

    /**
     * A HiCall device associated with a contact.
     */
    public static class HiCallDevice {
        public HiCallDevice(String displayName, String remarkName, String deviceComId,
                int deviceType) {
            this.displayName = displayName;
            this.remarkName = remarkName;
            this.deviceComId = deviceComId;
            this.deviceType = deviceType;
        }

        public String displayName;

        public String remarkName;

        public String deviceComId;

        public int deviceType;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // instanceof also accepts subclasses, unlike the getClass check in the outer equals.
            if (obj == null || !(obj instanceof HiCallDevice)) {
                return false;
            }

            final HiCallDevice other = (HiCallDevice) obj;
            return TextUtils.equals(this.displayName, other.displayName)
                    && TextUtils.equals(this.remarkName, other.remarkName)
                    && TextUtils.equals(this.deviceComId, other.deviceComId)
                    && deviceType == other.deviceType;
        }

        @Override
        public int hashCode() {
            // The three string hashes are summed and deviceType is left out, so devices that
            // differ only in type share a hash; with all three strings null the result is 31.
            int result = 31 + ((displayName == null) ? 0 : displayName.hashCode());
            result = result + ((remarkName == null) ? 0 : remarkName.hashCode());
            result = result + ((deviceComId == null) ? 0 : deviceComId.hashCode());
            return result;
        }
    }
}
