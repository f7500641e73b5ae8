/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork;

/**
 * Facts about a remote device.
 */
public class DeviceInfo {
    /**
     * Kinds of device, each with the number the device-state callbacks report.
     */
    public enum DeviceType {
        UNKNOWN(0), PHONE(1), TABLET(2), WATCH(3), TV(4), CAR(5);

        private final int mValue;

        DeviceType(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }
}
