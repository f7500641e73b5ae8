package com.android.contacts.appfeature.rcs.callback;

/**
 * The RCS configuration flags the contacts app hands to the RCS feature.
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
