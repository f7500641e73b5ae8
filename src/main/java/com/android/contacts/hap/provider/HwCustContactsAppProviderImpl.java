/*
 * Overrides the base hook so that adding yellow pages contacts to the list follows
 * HwCustContactFeatureUtils.isSupportADCnodeFeature instead of always being false.
 */
package com.android.contacts.hap.provider;

import com.android.contacts.util.HwCustContactFeatureUtils;

public class HwCustContactsAppProviderImpl extends HwCustContactsAppProvider {
    @Override
    public boolean addYellowPagesContactInList() {
        return HwCustContactFeatureUtils.isSupportADCnodeFeature();
    }
}
