/*
 * Answers IConfigCallBack queries by forwarding each call unchanged, either to RcsContactUtils,
 * whose flags are cached from the RCS XML configuration, or to EmuiFeatureManager feature
 * switches. RcsContactUtils.transferUtilsCallBack hands an instance to the feature provider, so
 * the provider reads this app's static state through it.
 */
package com.android.contacts.hap.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.hap.EmuiFeatureManager;

public class ConfigCallBack implements IConfigCallBack {
    @Override
    public boolean isBBVersion() {
        return RcsContactUtils.isBBVersion();
    }

    @Override
    public boolean isRcsSettingSwitchOn() {
        return RcsContactUtils.isRcsSettingSwitchOn();
    }

    @Override
    public boolean isChinaMobileVersion() {
        return RcsContactUtils.isChinaMobileVersion();
    }

    @Override
    public boolean isRCSContactIconEnable() {
        return  RcsContactUtils.isRCSContactIconEnable();
    }

    @Override
    public boolean isRcsEnabled() {
        return EmuiFeatureManager.isRcsFeatureEnable();
    }

    @Override
    public boolean isRcsPropertiesEnabled() {
        return EmuiFeatureManager.isRcsFeaturePropertiesEnable();
    }

    @Override
    public boolean isVolteUceEnabled() {
        return EmuiFeatureManager.isVilteServerEnable();
    }

    /**
     * After this, isBBVersion, isChinaMobileVersion and isRCSContactIconEnable return values
     * reread from the XML, not the ones cached at class load.
     */
    @Override
    public void resetRcsConfigValue() {
        RcsContactUtils.resetRcsConfigValue();
    }
}
