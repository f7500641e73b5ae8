package com.huawei.contacts.standardlib.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;

/**
 * Exposes the configuration flags to the RCS feature layer. Each method only forwards, so values
 * follow the caching rules of RcsContactUtils and RcsFeatureManager.
 */
public class ConfigCallBack implements IConfigCallBack {

    /**
     * get bb version
     */
    @Override
    public boolean isBBVersion() {
        return RcsContactUtils.isBBVersion();
    }

    /**
     * get Caal plus disable
     */
    @Override
    public boolean isCallPlusDisabled() {
        return RcsContactUtils.isCallPlusDisabled();
    }

    /**
     * get meetime rcs version
     */
    @Override
    public boolean isMeetimeRcsVersion() {
        return RcsContactUtils.isMeetimeRcsVersion();
    }

    /**
     * get Cass service
     */
    @Override
    public boolean isCassService() {
        return RcsContactUtils.isCaasService();
    }

    /**
     * get rcs setting switch state
     */
    @Override
    public boolean isRcsSettingSwitchOn() {
        return RcsContactUtils.isRcsSettingSwitchOn();
    }

    /**
     * get is china mobile version
     */
    @Override
    public boolean isChinaMobileVersion() {
        return RcsContactUtils.isChinaMobileVersion();
    }

    /**
     * get rcs contact icon display or not
     */
    @Override
    public boolean isRcsContactIconEnable() {
        return RcsContactUtils.isRcsContactIconEnable();
    }

    /**
     * get is rcs feature enable
     */
    @Override
    public boolean isRcsEnabled() {
        return RcsFeatureManager.isRcsFeatureEnable();
    }

    /**
     * isRcsPropertiesEnabled RcsProperties
     */
    @Override
    public boolean isRcsPropertiesEnabled() {
        // This uses the properties flag read once at class load, while isRcsEnabled asks the
        // enabler on every call.
        return RcsFeatureManager.isRcsFeaturePropertiesEnable();
    }

    /**
     * get rcs volte uce enable
     */
    @Override
    public boolean isVolteUceEnabled() {
        // This returns the ViLTE server result, which also needs the product customisation and
        // video call properties, not just the UCE flag.
        return RcsFeatureManager.isVilteServerEnable();
    }

    /**
     * reset rcs configration
     */
    @Override
    public void resetRcsConfigValue() {
        // Rereads the XML-backed flags so that later getters return the new values.
        RcsContactUtils.resetRcsConfigValue();
    }
}
