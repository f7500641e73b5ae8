package com.android.contacts.appfeature.rcs.util;

import com.android.contacts.appfeature.rcs.ConfigCallBack;

/**
 * In case of for just do some RCS feature manager things.
 */
public class RcsFeatureManager {
    /**
     * Judge whether to support rcs.
     *
     * @return true means support
     */
    public static boolean isRcsFeatureEnable() {
        // Each method here asks ConfigCallBack at call time without caching. The results follow
        // the IConfigCallBack last passed through
        // CommonUtilsProvider.transferConfigCallBackInstance.
        return ConfigCallBack.isRcsEnabled();
    }

    /**
     * Judge whether to support RCS function according to rcs function property.
     */
    public static boolean isRcsFeaturePropertiesEnable() {
        // A separate check from isRcsFeatureEnable, answered by its own ConfigCallBack method.
        return ConfigCallBack.isRcsPropertiesEnabled();
    }

    /**
     * Judge whether volte uce is enabled.
     * JUST for VILTE.
     */
    public static boolean isVilteServerEnable() {
        // Despite its name, this returns ConfigCallBack.isVolteUceEnabled.
        return ConfigCallBack.isVolteUceEnabled();
    }

    /**
     * Judge whether it is BB version.
     * @return true means BB version
     */
    public static boolean isBBVersion() {
        return ConfigCallBack.isBBVersion();
    }

    /**
     * Judge whether call plus is disabled.
     * @return true means call plus is disabled
     */
    public static boolean isCallPlusDisabled() {
        return ConfigCallBack.isCallPlusDisabled();
    }

    /**
     * Judge whether it is a meetime rcs version.
     */
    public static boolean isMeetimeRcsVersion() {
        return  ConfigCallBack.isMeetimeRcsVersion();
    }

    /**
     * Special CASS service configuration.
     */
    public static boolean isCassService() {
        return ConfigCallBack.isCassService();
    }

    /**
     * Judge whether it is China Mobile version.
     * @return true means China Mobile
     */
    public static boolean isChinaMobileVersion() {
        return ConfigCallBack.isChinaMobileVersion();
    }

    /**
     * Check rcs feature service switch.
     */
    public static boolean isRcsSettingSwitchOn() {
        return ConfigCallBack.isRcsSettingSwitchOn();
    }

    /**
     * Check whether to show rcs contact icon.
     * @return to check whether to show rcs icon.
     */
    public static boolean isRcsContactIconEnable() {
        return ConfigCallBack.isRcsContactIconEnable();
    }
}
