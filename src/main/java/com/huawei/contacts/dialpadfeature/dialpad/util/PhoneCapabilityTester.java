package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

/**
 * What the phone and the product offer to the dial pad.
 */
public class PhoneCapabilityTester {
    private PhoneCapabilityTester() {
    }

    /**
     * Whether long-pressing 2 to 9 dials the number on the key (on unless the product turns it off).
     */
    public static boolean isSpeedDialForPlatformEnabled(Context context) {
        return SystemPropertiesF.getBoolean("ro.config.hw_speed_dial", true);
    }

    /**
     * Whether the product is made for China Mobile.
     */
    public static boolean isCMCCCustomer(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.config_customer_cmcc);
    }

    /**
     * Whether the place of a number is shown (Chinese products).
     */
    public static boolean isGeoCodeFeatureEnabled() {
        return com.android.contacts.util.PhoneCapabilityTester.isGeoCodeFeatureEnabled();
    }

    /**
     * Whether the phone manager filters harassing calls.
     */
    public static boolean isHarassmentEnabled(Context context) {
        return EmuiFeatureManager.isBlackListFeatureEnabled(context);
    }

    /**
     * Whether an emergency number shows two emergency dial buttons (one per SIM).
     */
    public static boolean isTwoButtonsEmergencyDialerActive(Context context) {
        return SystemPropertiesF.getBoolean("ro.config.two_emergency_buttons", false);
    }
}
