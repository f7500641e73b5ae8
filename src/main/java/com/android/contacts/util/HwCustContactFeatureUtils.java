package com.android.contacts.util;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * The carrier customisations this product has, read from its configuration properties.
 */
public final class HwCustContactFeatureUtils {
    private HwCustContactFeatureUtils() {
    }

    /**
     * Whether an e-mail app may hand a list of addresses to the group picker, which adds their
     * contacts to the chosen group.
     */
    public static boolean isEmailAddGroupSupport() {
        return SystemPropertiesF.getBoolean("ro.config.hw_email_add_group", false);
    }
}
