/*
 * Stand-in for the RCS client SDK's feature switches (com.huawei.rcs.util, not served by any registry).
 * RCS is on where the product has it (the product property the app reads too); the VoLTE capability
 * exchange (UCE) belongs to the phone's IMS, which the host lacks, so it is off.
 */
package com.huawei.rcs.util;

import android.os.SystemProperties;

public final class RcsFeatureEnabler {
    private static final RcsFeatureEnabler INSTANCE = new RcsFeatureEnabler();

    private RcsFeatureEnabler() {
    }

    public static RcsFeatureEnabler getInstance() {
        return INSTANCE;
    }

    public boolean isRcsEnabled() {
        return isRcsPropertiesConfigOn();
    }

    public boolean isRcsPropertiesConfigOn() {
        return SystemProperties.getBoolean("ro.config.hw_rcs_product", false);
    }

    public boolean isVolteUceEnabled() {
        return false;
    }
}
