/*
 * Appends one extra filter clause to a caller-built selection, but only when the builder is
 * non-null and ICE emergency contacts are supported.
 */
package com.android.contacts.hap.group;

import com.android.contacts.util.HwCustContactFeatureUtils;

public class HwCustGroupMultiselectionAdapterImpl extends HwCustGroupMultiselectionAdapter {
    public void addCustomSelectionCondition(StringBuilder selection) {
        if (selection != null && HwCustContactFeatureUtils.isSupportIceEmergencyContacts()) {
            // With the feature on, a selection "a = 1" becomes "a = 1 AND group_visible != 2".
            selection.append(" AND ").append("group_visible").append(" != ").append(2);
        }
    }
}
