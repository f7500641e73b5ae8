/*
 * Static feature flags read once from system properties when the class loads. They are combined
 * with the SDK level from BuildF and with owner-user and area checks from StandardAbilityManager
 * to decide which calling features apply. isSupportMessageFeature instead reads a system setting
 * on every call.
 */
package com.huawei.contacts.standardlib;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.huawei.contacts.standardlib.hwsdk.BuildF;
import com.huawei.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.huawei.meetime.api.CaasManager;

public class MeetimeFeatureManager {
    public static final boolean IS_SUPPORT_HI_CALL = SystemPropertiesF.getBoolean("ro.config.hicall", false);
    private static final boolean IS_MEETIME_OPERATOR_MODE = SystemPropertiesF.getBoolean("hw_mc.meetime.operator_mode", false);
    /**
     * Defaults to 1; a value of 0 enables cut mode and a value of 2 means pure mode.
     */
    private static final int MEETIME_MODE = SystemPropertiesF.getInt("hw_mc.meetime.mode", 1);
    private static final boolean MEETIME_RECOVERY_PRESET_APP = SystemPropertiesF.getBoolean("hw_mc.pms.recovery_preset_app", false);

    public static boolean isMeetimeCutMode() {
        // Cut mode also requires isSupportHiCall, so mode 0 for a non-owner user still gives
        // false.
        return (IS_MEETIME_OPERATOR_MODE || MEETIME_MODE == 0) && isSupportHiCall();
    }

    public static boolean isMeetimePureMode() {
        return MEETIME_MODE == 2;
    }

    public static boolean isSupportHiCall() {
        // From SDK level 23 the China-area check is dropped. At level 22 a device outside that
        // area returns false; at level 23 only the property, the owner user and pure mode decide.
        boolean isNewEmuiSdk = BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() >= 23;
        if (!isNewEmuiSdk) {
            if (!IS_SUPPORT_HI_CALL || isMeetimePureMode() || !StandardAbilityManager.Companion.isChinaArea() || !StandardAbilityManager.Companion.isCurrentUserOwner()) {
                return false;
            }
            return true;
        } else if (!IS_SUPPORT_HI_CALL || !StandardAbilityManager.Companion.isCurrentUserOwner() || isMeetimePureMode()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSupportMeetime() {
        return BuildF.VERSION.INSTANCE.getEMUI_SDK_INT() >= 23 && IS_SUPPORT_HI_CALL && StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    public static boolean isMeeTimeSupportContact() {
        // Only a version exactly equal to 20 counts; any other value, higher or lower, returns
        // false.
        return 20 == CaasManager.getInstance().getCaasVersion();
    }

    public static boolean isMeeTimeRecoveryPresetApp() {
        return isSupportMeetime() && MEETIME_RECOVERY_PRESET_APP;
    }

    public static boolean isSupportMessageFeature(Context context) {
        ContentResolver contentResolver;
        boolean isSupported = false;
        // A missing setting reads as 0, so only a stored 1 enables the feature, and a null context
        // or resolver gives false.
        if (!(context == null || (contentResolver = context.getContentResolver()) == null || Settings.System.getInt(contentResolver, "is_support_message_feature", 0) != 1)) {
            isSupported = true;
        }
        return isSupported;
    }
}
