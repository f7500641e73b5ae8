/*
 * Stand-in for the RCS SDK's feature switch (com.huawei.rcs.util, not served by any registry).
 * RCS needs the RCS service app, which is not installed here, so RCS, its configuration properties
 * and VoLTE capability exchange are all off.
 */
package com.huawei.rcs.util;

public class RcsFeatureEnabler {
    private static final RcsFeatureEnabler INSTANCE = new RcsFeatureEnabler();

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
