/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork;

/**
 * A call to a remote device failed.
 */
public class RemoteException extends Exception {
    public RemoteException(String message) {
        super(message);
    }
}
