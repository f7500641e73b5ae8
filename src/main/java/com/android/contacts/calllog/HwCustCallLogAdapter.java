package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Customization hooks of the call log (carrier names and locations, SDN numbers, call protect).
 * The base keeps what the call log shows as it is.
 */
public class HwCustCallLogAdapter {
    public HwCustCallLogAdapter(Context context) {
    }

    public boolean initCustLookup(Context context, String number, int numberType, boolean shouldRequestUpdate) {
        return shouldRequestUpdate;
    }

    public boolean isSdnNumber(String number) {
        return false;
    }

    /**
     * A name to show instead, or null to keep the name.
     */
    public String getNameFromCust(String number, String name, boolean isVoicemailNumber, int[] callTypes) {
        return null;
    }

    /**
     * A location to show instead, or null to keep the location.
     */
    public String getGeoFromCust(String number, String geocode, boolean isVoicemailNumber, int[] callTypes) {
        return null;
    }

    public String setSdnName41(String number, String name, boolean isVoicemailNumber, int subscriptionId) {
        return name;
    }

    public String getCustomContextMenuTitle(Context context, CallLogListItemViews views, String title) {
        return title;
    }

    public void setATTCallProtectLookupUri(Uri lookupUri, CallLogContextMenuStatus status) {
    }

    public void addCustomIntentExtraForCallProtect(Intent intent, ContactInfo contactInfo) {
    }

    public void updateCallLogContactInfoCache() {
    }

    public boolean isNameUpdateRequried(ContactInfo updatedInfo, ContactInfo callLogInfo) {
        return true;
    }

    public void getSdnNumbers() {
    }
}
