/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.base.ability;

import android.os.IBinder;

import com.huawei.harmonyos.interwork.base.bundle.ElementName;

/**
 * Told when a remote ability connects or disconnects.
 */
public interface IAbilityConnection {
    void onAbilityConnectDone(ElementName elementName, IBinder remote, int resultCode);

    void onAbilityDisconnectDone(ElementName elementName, int resultCode);
}
