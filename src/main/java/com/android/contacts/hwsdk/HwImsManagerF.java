package com.android.contacts.hwsdk;

import android.content.Context;

import com.android.ims.HwImsManager;

public class HwImsManagerF {
    /**
     * @return whether support dual ims.
     */
    public static boolean isDualImsAvailable() {
        // Device-wide check that takes no slot.
        return HwImsManager.isDualImsAvailable();
    }

    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int phoneId) {
        // Per-phone query, with phoneId forwarded unchanged.
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context,phoneId);
    }

    public static boolean isVtEnabledByPlatform(Context context, int phoneId) {
        // This is the platform capability. It is separate from the user's own switch read by
        // isVtEnabledByUser.
        return HwImsManager.isVtEnabledByPlatform(context,phoneId);
    }

    public static boolean isVtEnabledByUser(Context context, int phoneId) {
        return HwImsManager.isVtEnabledByUser(context,phoneId);
    }

    /**
     * get RTT enable state by slot id
     *
     * @param context the context
     * @param slotId which sim card slot id
     * @return RTT enable state
     */
    public static int getRttEnable(Context context, int slotId) {
        // Returns an int state, not a boolean. Callers compare it against the values HwImsManager
        // defines.
        return HwImsManager.getRttEnable(context, slotId);
    }
}
