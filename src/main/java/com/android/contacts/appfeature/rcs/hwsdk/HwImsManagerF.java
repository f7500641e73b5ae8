/*
 * Forwards the per-phone enhanced 4G LTE setting query to HwImsManager and returns its answer
 * unchanged.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.Context;

import com.android.ims.HwImsManager;

public class HwImsManagerF {
    public static boolean isEnhanced4gLteModeSettingEnabledByUser(Context context, int phoneId) {
        return HwImsManager.isEnhanced4gLteModeSettingEnabledByUser(context, phoneId);
    }
}
