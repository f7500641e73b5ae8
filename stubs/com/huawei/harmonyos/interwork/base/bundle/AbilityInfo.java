/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.base.bundle;

/**
 * An ability that a device offers.
 */
public class AbilityInfo {
}
