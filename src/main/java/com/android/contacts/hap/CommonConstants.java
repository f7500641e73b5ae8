package com.android.contacts.hap;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Product settings read once from the system properties.
 */
public final class CommonConstants {
    /**
     * Both SIM cards can be in a call at once (dual SIM dual active).
     */
    public static final boolean IS_RO_CONFIG_HW_DSDA = SystemPropertiesF.getBoolean("ro.config.hw_dsda", false);

    /**
     * The dial pad shows a call button for each of two SIM cards on standby (dual SIM dual standby).
     */
    public static final boolean IS_SHOW_DUAL_DIALPAD = "dsds".equals(
            SystemPropertiesF.get("persist.radio.multisim.config", ""));

    /**
     * The product matches call numbers to contacts by its own rules (name or number, with the
     * country) rather than by the provider's number comparison alone.
     */
    public static final boolean IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED =
            SystemPropertiesF.getBoolean("ro.config.hw_custom_number_matching", false);

    private CommonConstants() {
    }
}
