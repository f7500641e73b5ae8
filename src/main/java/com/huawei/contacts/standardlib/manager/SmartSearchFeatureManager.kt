package com.huawei.contacts.standardlib.manager

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF

/**
 * smart search feature manager for switch configuration
 *
 */
class SmartSearchFeatureManager {
    /**
     * The property is read once, when the companion initializes, and an unset property yields
     * true.
     */
    companion object {
        /**
         * for Korea
         */
        val isSmartSearchForKorean = SystemPropertiesF.getBoolean("ro.config.hw_ko_smart_dial", true)
    }
}
