package com.huawei.contacts.dialpadfeature.dialpad.hap;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * Interface fields are implicitly static final, so the property is read only once.
 */
public interface CommonConstants {
    // Cached value of the ro.config.hw_dsda system property.
    boolean IS_RO_CONFIG_HW_DSDA = SystemPropertiesF.getBoolean("ro.config.hw_dsda",
            false);
}
