package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.provider.Settings;

import com.android.contacts.ContactsUtils;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;

import java.util.HashMap;
import java.util.Map;

/**
 * The dial pad's product features, read from the product's system properties and the settings; the
 * app-wide ones are the app's EmuiFeatureManager's.
 */
public class EmuiFeatureManager extends com.android.contacts.hap.EmuiFeatureManager {
    private static final Map<Integer, String> SPEED_DIAL_PREDEFINED = new HashMap<>();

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
     * The carrier's predefined speed dial numbers by key, as updateSpeedDialPredefinedCache read them.
     */
    public static Map<Integer, String> getSpeedDialerMap() {
        synchronized (SPEED_DIAL_PREDEFINED) {
            return new HashMap<>(SPEED_DIAL_PREDEFINED);
        }
    }

    /**
     * Reads the carrier's predefined speed dial numbers ("key:number" pairs separated by ";").
     */
    public static void updateSpeedDialPredefinedCache(Context context) {
        String predefined = SystemPropertiesF.get("ro.config.speed_dial_predefined", "");
        synchronized (SPEED_DIAL_PREDEFINED) {
            SPEED_DIAL_PREDEFINED.clear();
            for (String pair : predefined.split(";")) {
                int colon = pair.indexOf(':');
                if (colon > 0 && colon < pair.length() - 1) {
                    try {
                        SPEED_DIAL_PREDEFINED.put(Integer.parseInt(pair.substring(0, colon).trim()),
                                pair.substring(colon + 1).trim());
                    } catch (NumberFormatException e) {
                        HwLog.w("EmuiFeatureManager", false, "bad speed dial key in %{public}s", pair);
                    }
                }
            }
        }
    }
}
