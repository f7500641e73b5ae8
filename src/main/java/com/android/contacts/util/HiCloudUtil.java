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

    /**
     * 1 when a HiCloud account is signed in on the phone, 0 otherwise.
     */
    public static int getHicloudAccountState(Context context) {
        return context != null && android.accounts.AccountManager.get(context)
                .getAccountsByType("com.huawei.hwid").length > 0 ? 1 : 0;
    }

    /** Whether HiCloud has reported its switch since the app started. */
    private static volatile boolean sIsHiCloudSyncStateLoad = false;

    /**
     * Whether HiCloud (com.huawei.hidisk) is on the phone.
     */
    public static boolean isHiCloudSupported(Context context) {
        return com.android.contacts.ContactsUtils.isPackageInstalled(context, "com.huawei.hidisk");
    }

    public static int getHiCloudSyncSwitchState() {
        return sHiCloudSyncSwitchState;
    }

    public static void setHiCloudSyncSwitchState(int state) {
        sHiCloudSyncSwitchState = state;
    }

    public static boolean isHiCloudSyncStateLoad() {
        return sIsHiCloudSyncStateLoad;
    }

    public static void setHiCloudSyncStateLoad(boolean isLoad) {
        sIsHiCloudSyncStateLoad = isLoad;
    }
}
