/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import com.huawei.harmonyos.interwork.RemoteException;
import com.huawei.harmonyos.interwork.base.ability.IDeviceStateCallback;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Remote devices and their states. None is paired, so none comes online.
 */
public final class DeviceManager {
    private static final Set<IDeviceStateCallback> CALLBACKS = new CopyOnWriteArraySet<>();

    private DeviceManager() {
    }

    public static boolean registerDeviceStateCallback(IDeviceStateCallback callback) {
        return callback != null && CALLBACKS.add(callback);
    }

    public static boolean unregisterDeviceStateCallback(IDeviceStateCallback callback) {
        return CALLBACKS.remove(callback);
    }

    /**
     * No device is paired, so setting up the environment with one fails.
     */
    public static void initDistributedEnvironment(String deviceId, IInitCallBack callback)
            throws RemoteException {
        throw new RemoteException("no paired device " + deviceId);
    }

    public static void unInitDistributedEnvironment(String deviceId, IInitCallBack callback)
            throws RemoteException {
        throw new RemoteException("no paired device " + deviceId);
    }
}
