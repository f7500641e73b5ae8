package com.android.contacts.util;

import com.android.contacts.hap.EmuiFeatureManager;

/**
 * What this phone's product offers.
 */
public final class PhoneCapabilityTester {
    private PhoneCapabilityTester() {
    }

    /**
     * Whether numbers show where they belong (a feature of the China region), looked up on the
     * phone rather than taken from the call log.
     */
    public static boolean isGeoCodeFeatureEnabled() {
        return EmuiFeatureManager.isChinaArea();
    }
}
