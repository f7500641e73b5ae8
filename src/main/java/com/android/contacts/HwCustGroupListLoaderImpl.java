/*
 * Adds a group-query condition only when emergency-contact support is enabled.
 */
package com.android.contacts;

import com.android.contacts.util.HwCustContactFeatureUtils;

public class HwCustGroupListLoaderImpl extends HwCustGroupListLoader {
    public String addCustomProjectionCondition() {
        if (!HwCustContactFeatureUtils.isSupportIceEmergencyContacts()) {
            return "";
        }
        // The leading space and AND let this join an existing filter.
        return " AND group_visible != " + 2;
    }
}
