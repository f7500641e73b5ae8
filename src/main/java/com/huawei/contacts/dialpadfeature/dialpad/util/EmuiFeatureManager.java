package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.provider.Settings;

import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;


/**
 * The dial pad's product features, read from the product's system properties and the settings; the
 * app-wide ones are the app's EmuiFeatureManager's.
 */
public class EmuiFeatureManager extends com.android.contacts.hap.EmuiFeatureManager {
    protected EmuiFeatureManager() {
    }

    /**
     * Whether driving (ride) mode is on: messages are then not offered.
     */
    public static boolean isRideModeEnabled() {
        return SystemPropertiesF.getBoolean("sys.ride_mode", false);
    }

    /**
     * Whether the product supports RCS.
     */
    public static boolean isRcsFeaturePropertiesEnable(Context context) {
        return isRcsFeaturePropertiesEnable();
    }

    /**
     * Whether RCS is supported and switched on.
     */
    public static boolean isRcsFeatureEnable(Context context) {
        return context != null && isRcsFeaturePropertiesEnable(context)
                && Settings.Secure.getInt(context.getContentResolver(), "huawei_rcs_switcher", 0) == 1;
    }

    /**
     * Whether the video call capability of the contacts is asked from the RCS server.
     */
    public static boolean isVilteServerEnable() {
        return SystemPropertiesF.getBoolean("ro.config.hw_vilte_server", false);
    }

    /**
     * Whether video over LTE follows AT&T's rules.
     */
    public static boolean isVtlteAtt() {
        return SystemPropertiesF.getBoolean("ro.config.hw_vtlte_att", false);
    }

    public static boolean isSupportHiCallOverSeaFeature(Context context) {
        return !isChinaArea() && SystemPropertiesF.getBoolean("ro.config.hicall_oversea", false);
    }

    /**
     * Whether the dial pad search lists yellow pages (Chinese products).
     */
    public static boolean isSearchYellowPageControlEnabled() {
        return isChinaArea();
    }

    /**
     * Whether the call log can delete several entries at once.
     */
    public static boolean isMultiDeleteCallLogFeatureEnabled() {
        return SystemPropertiesF.getBoolean("ro.config.multi_delete_calllog", true);
    }

    /**
     * Whether a voicemail call is confirmed by the user first.
     */
    public static boolean isContactDialVmTip(Context context) {
        return SystemPropertiesF.getBoolean("ro.config.dial_vm_tip", false);
    }

    /**
     * Whether the phone manager's blocklist is there to add numbers to.
     */
    public static boolean isBlackListFeatureEnabled(Context context) {
        return isBlackListFeatureEnabled();
    }

    /**
     * Reads the carrier's predefined speed dial numbers again.
     */
    public static void updateSpeedDialPredefinedCache(Context context) {
        updateSpeedDialPredefinedCache();
    }
}
