/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import com.huawei.harmonyos.interwork.RemoteException;
import com.huawei.harmonyos.interwork.base.ability.IAbilityConnection;
import com.huawei.harmonyos.interwork.base.bundle.AbilityInfo;
import com.huawei.harmonyos.interwork.base.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Abilities of remote devices. With no device paired, none is found or reached.
 */
public final class AbilityManager {
    private AbilityManager() {
    }

    public static List<AbilityInfo> queryRemoteAbilityByIntent(Intent intent) {
        return Collections.emptyList();
    }

    public static int connectAbility(Intent intent, IAbilityConnection connection) throws RemoteException {
        throw new RemoteException("no paired device");
    }

    public static int disconnectAbility(IAbilityConnection connection) throws RemoteException {
        throw new RemoteException("no paired device");
    }
}
