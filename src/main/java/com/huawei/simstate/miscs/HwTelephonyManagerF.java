/*
 * Static one-line pass-throughs to HwTelephonyManager, mostly through its default instance, with
 * no state of their own; overloads taking a slot id forward it unchanged.
 */
package com.huawei.simstate.miscs;

import android.telephony.HwTelephonyManager;

/**
 * wrapper afa
 *
 */
public class HwTelephonyManagerF {

    public static String getMeid() {
        return HwTelephonyManager.getDefault().getMeid();
    }

    public static String getMeid(int slotId) {
        return HwTelephonyManager.getDefault().getMeid(slotId);
    }

    public static String getPesn() {
        return HwTelephonyManager.getDefault().getPesn();
    }

    public static String getPesn(int slotId) {
        return HwTelephonyManager.getDefault().getPesn(slotId);
    }

    public static boolean isImeiBindSlotSupported() {
        return HwTelephonyManager.getDefault().isImeiBindSlotSupported();
    }

    /**
     * Takes a long subscription id, unlike getSimOperatorName, which takes an int.
     */
    public static int getSubState(long subId) {
        return HwTelephonyManager.getDefault().getSubState(subId);
    }

    /**
     * Calls a static method on HwTelephonyManager rather than going through the default instance.
     */
    public static String getSimOperatorName(int subId) {
        return HwTelephonyManager.getSimOperatorName(subId);
    }

    public static int getVirtualSimOccupiedSubId() {
        return HwTelephonyManager.getDefault().getVSimOccupiedSubId();
    }

    public static boolean isPlatformSupportVirtualSim() {
        return HwTelephonyManager.getDefault().isPlatformSupportVsim();
    }

    public static boolean isVirtualSimEnabled() {
        return HwTelephonyManager.getDefault().isVSimEnabled();
    }

    public static boolean isVirtualSimRelatedPlatform() {
        // True when either platform check on the default instance reports true.
        return HwTelephonyManager.getDefault().isMTKPlatform()
                || HwTelephonyManager.getDefault().isQcomPlatform();
    }
}
