package com.android.contacts.appfeature.rcs.callback;

/**
 * The contacts app's RCS configuration as the RCS feature reads it.
 */
public interface IConfigCallBack {
    boolean isBBVersion();

    boolean isCallPlusDisabled();

    boolean isMeetimeRcsVersion();

    boolean isCassService();

    boolean isRcsSettingSwitchOn();

    boolean isChinaMobileVersion();

    boolean isRcsContactIconEnable();

    boolean isRcsEnabled();

    boolean isRcsPropertiesEnabled();

    boolean isVolteUceEnabled();

    void resetRcsConfigValue();
}
