/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.base.bundle;

/**
 * Names an ability on a device: device id, bundle and ability.
 */
public class ElementName {
    private final String mDeviceId;
    private final String mBundleName;
    private final String mAbilityName;

    public ElementName(String deviceId, String bundleName, String abilityName) {
        mDeviceId = deviceId;
        mBundleName = bundleName;
        mAbilityName = abilityName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public String getAbilityName() {
        return mAbilityName;
    }
}
