package com.android.contacts.util;

import com.android.contacts.hap.EmuiFeatureManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What this phone's product offers.
 */
public final class PhoneCapabilityTester {
    private PhoneCapabilityTester() {
    }

    /**
     * Whether numbers show where they belong (a feature of the China region), looked up on the
     * phone rather than taken from the call log.
     */
    public static boolean isGeoCodeFeatureEnabled() {
        return EmuiFeatureManager.isChinaArea();
    }

    /**
     * Whether the device makes phone calls.
     */
    public static boolean isPhone(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Whether the device makes calls over SIP.
     */
    public static boolean isSipPhone(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SIP_VOIP);
    }

    /**
     * Whether the SIM card in use is China Telecom's (its operator code 46003, 46005 or 46011).
     */
    public static boolean isChinaTelecomCustomer(Context context) {
        android.telephony.TelephonyManager telephony = context == null ? null
                : context.getSystemService(android.telephony.TelephonyManager.class);
        String operator = telephony == null ? null : telephony.getSimOperator();
        return "46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator);
    }

    /**
     * Whether the product hides how long calls lasted.
     */
    public static boolean isCallDurationHid() {
        return com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF.getBoolean("ro.config.hide_call_duration", false);
    }
}
