/*
 * Stand-in for the Huawei framework class com.android.ims.HwImsManager, which android-all lacks and no
 * registry serves: the user's IMS settings (enhanced 4G LTE, video calling, RTT) from the host's
 * settings, and the carrier's video-calling support from its carrier config.
 */
package com.android.ims;

import android.content.Context;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;

import com.huawei.android.telephony.SubscriptionManagerEx;


public class HwImsManager {
    public static boolean isDualImsAvailable() {
        return false;
    }

    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int phoneId) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ENHANCED_4G_MODE_ENABLED, 1) == 1;
    }

    public static boolean isVtEnabledByPlatform(Context context, int phoneId) {
        int[] subIds = SubscriptionManagerEx.getSubId(phoneId);
        CarrierConfigManager configs = context.getSystemService(CarrierConfigManager.class);
        PersistableBundle config = configs == null ? null : configs.getConfigForSubId(
                subIds == null ? SubscriptionManager.getDefaultSubscriptionId() : subIds[0]);
        return config != null && config.getBoolean(CarrierConfigManager.KEY_CARRIER_VT_AVAILABLE_BOOL);
    }

    public static boolean isVtEnabledByUser(Context context, int phoneId) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.VT_IMS_ENABLED, 1) == 1;
    }

    public static int getRttEnable(Context context, int slotId) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.RTT_CALLING_MODE, 0);
    }
}
