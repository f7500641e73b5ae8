/*
 * When the call-protection feature flag is on and a builder is given, appends " AND " and the
 * helper's selection adjusted for a null argument; otherwise the selection stays unchanged.
 */
package com.android.contacts.list;

import com.android.contacts.util.HwCustContactFeatureUtils;
import com.whitepages.nameid.ContactsCommonHelper;

public class HwCustJoinContactListAdapterImpl extends HwCustJoinContactListAdapter {
    @Override
    public void configureATTCallProtectionSelection(StringBuilder selection) {
        if (HwCustContactFeatureUtils.isATTCallProtectionSupport() && selection != null) {
            selection.append(" AND ").append(ContactsCommonHelper.adjustSelection(null));
        }
    }
}
