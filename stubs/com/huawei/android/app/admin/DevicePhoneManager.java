/*
 * Stand-in for the Huawei framework class com.huawei.android.app.admin.DevicePhoneManager, which no
 * registry serves: phone policies a device administrator (MDM) sets. The host has no such policy.
 */
package com.huawei.android.app.admin;

import android.content.ComponentName;

public class DevicePhoneManager {
    public boolean isPhoneNumberShowDisabled(ComponentName admin) {
        return false;
    }
}
