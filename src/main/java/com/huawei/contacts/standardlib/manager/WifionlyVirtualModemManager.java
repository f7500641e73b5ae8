package com.huawei.contacts.standardlib.manager;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.contacts.standardlib.log.HwLog;

/**
 * WifionlyVirtualModemManager.
 * The class that can add some functions to influence the code of
 * WifiOnly virtual modem function.
 */
public class WifionlyVirtualModemManager {
    private static final String TAG = "WifionlyVirtualModemManager";

    public static final boolean IS_WIFIONLY_VIRTUAL_MODEM = SystemPropertiesF.getBoolean(
            "hw_sc.virtual_modem_switch", false)
            && SystemPropertiesF.getBoolean("ro.radio.noril", false)
            && "tablet".equals(SystemPropertiesF.get("ro.build.characteristics", "default"));
    private static final String WIFIONLY_PHONE_CAPABILITY_CHANGE_MODE = "wifionly_phone_capability_change_mode";
    private static final String WIFIONLY_SMS_CAPABILITY_CHANGE_MODE = "wifionly_sms_capability_change_mode";
    private static boolean sIsWifiOnlyPhoneCapabilityChanged = false;
    private static boolean sIsWifiOnlySmsCapabilityChanged = false;

    /**
     * setWifiOnlyCapabilityChanged.
     * notifies Contacts phone and message capability change.
     * @param appCapabilityMode capability mode.
     * @param isEnable isEnable or not.
     */
    public static void setWifiOnlyCapabilityChanged(String appCapabilityMode, boolean isEnable) {
        if (TextUtils.isEmpty(appCapabilityMode)) {
            HwLog.i(TAG, "appCapabilityMode is empty");
        } else if (WIFIONLY_PHONE_CAPABILITY_CHANGE_MODE.equals(appCapabilityMode)) {
            sIsWifiOnlyPhoneCapabilityChanged = isEnable;
        } else if (WIFIONLY_SMS_CAPABILITY_CHANGE_MODE.equals(appCapabilityMode)) {
            sIsWifiOnlySmsCapabilityChanged = isEnable;
        } else {
            HwLog.d(TAG, false, "appCapabilityMode: mode is not match.");
        }
    }

    /**
     * isWifiOnlyPhoneCapabilityChanged
     * return if phone capacity changed.
     */
    public static boolean isWifiOnlyPhoneCapabilityChanged() {
        return IS_WIFIONLY_VIRTUAL_MODEM && sIsWifiOnlyPhoneCapabilityChanged;
    }

    /**
     * isWifiOnlySmsCapabilityChanged
     * return if message capacity changed.
     */
    public static boolean isWifiOnlySmsCapabilityChanged() {
        return IS_WIFIONLY_VIRTUAL_MODEM && sIsWifiOnlySmsCapabilityChanged;
    }
}
