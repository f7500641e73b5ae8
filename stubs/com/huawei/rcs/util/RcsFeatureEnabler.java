/*
 * Stand-in for the RCS client SDK's feature switches (com.huawei.rcs.util, not served by any registry).
 * The SDK and the RCS service app are not on this machine, so RCS and its capability exchange are off.
 */
package com.huawei.rcs.util;

public final class RcsFeatureEnabler {
    private static final RcsFeatureEnabler INSTANCE = new RcsFeatureEnabler();

    private RcsFeatureEnabler() {
    }

    public static RcsFeatureEnabler getInstance() {
        return INSTANCE;
    }

    public boolean isRcsEnabled() {
        return false;
    }

    public boolean isRcsPropertiesConfigOn() {
        return false;
    }

    public boolean isVolteUceEnabled() {
        return false;
    }
}
