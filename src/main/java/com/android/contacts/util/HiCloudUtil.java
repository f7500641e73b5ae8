package com.android.contacts.util;

import android.content.Context;

/**
 * The state of HiCloud's contacts sync switch, as HiCloud reports it to the app.
 */
public final class HiCloudUtil {
    /**
     * 1 when HiCloud has reported its contacts sync switch on. HiCloud reports it to the app; a
     * phone without HiCloud never does, so the switch reads off.
     */
    private static volatile int sHiCloudSyncSwitchState = 0;

    private HiCloudUtil() {
    }

    public static boolean isHicloudSyncStateEnabled(Context context) {
        return sHiCloudSyncSwitchState == 1;
    }
}
