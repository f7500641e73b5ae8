package com.android.contacts.hap;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Carrier customisation switches that the hooks (HwCust*Impl) share, from the product configuration
 * (a system property "ro.config.hw_&lt;feature&gt;", as HwCustContactFeatureUtils reads them).
 */
public final class HwCustCommonConstants {
    /** The product carries the AT&amp;T address book (account type com.att.aab). */
    public static final boolean IS_AAB_ATT = SystemPropertiesF.getBoolean("ro.config.hw_aab_att", false);

    private HwCustCommonConstants() {
    }
}
