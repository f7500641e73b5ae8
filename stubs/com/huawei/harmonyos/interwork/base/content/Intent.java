/*
 * Stands in for the HarmonyOS interwork SDK (distributed devices and remote abilities), which no
 * registry serves. No remote device is ever paired here: registering for device states succeeds and
 * no device comes online, so no ability is found or connected.
 */
package com.huawei.harmonyos.interwork.base.content;

import com.huawei.harmonyos.interwork.base.bundle.ElementName;

/**
 * Names the ability to reach.
 */
public class Intent {
    private ElementName mElement;

    public void setElement(ElementName element) {
        mElement = element;
    }

    public ElementName getElement() {
        return mElement;
    }
}
