/*
 * Stand-in for the Huawei framework class com.huawei.android.app.admin.DevicePhoneManager, which no
 * registry serves: phone policies a device administrator (MDM) sets. The policy that hides phone
 * numbers is read from the system property PHONE_NUMBER_SHOW_DISABLED (unset: numbers are shown).
 */
package com.huawei.android.app.admin;

import android.content.ComponentName;
import android.os.SystemProperties;

public class DevicePhoneManager {
    public static final String PHONE_NUMBER_SHOW_DISABLED = "persist.sys.mdm.phone_number_show_disabled";

    public boolean isPhoneNumberShowDisabled(ComponentName admin) {
        return SystemProperties.getBoolean(PHONE_NUMBER_SHOW_DISABLED, false);
    }
}
