package com.android.contacts.hwsdk;

import android.telephony.HwTelephonyManager;

/**
 * Call huawei other interface for HwTelephonyManager.
 */
public class HwTelephonyManagerF {
    /**
     * Each call fetches the default instance afresh, and no reference is held.
     */
    public static boolean isImsRegistered() {
        return HwTelephonyManager.getDefault().isImsRegistered();
    }

    public static boolean isImsRegistered(int subId) {
        return HwTelephonyManager.getDefault().isImsRegistered(subId);
    }

    public static boolean isWifiCallingAvailable() {
        HwTelephonyManager.getDefault();
        return HwTelephonyManager.isWifiCallingAvailable();
    }

    public static boolean isWifiCallingAvailable(int subId) {
        return HwTelephonyManager.getDefault().isWifiCallingAvailable(subId);
    }

    public static int getDefault4gSlotId() {
        return HwTelephonyManager.getDefault().getDefault4GSlotId();
    }

    /**
     * subId is a long here while the other methods take int. It is passed through unchanged.
     */
    public static int getSubState(long subId) {
        return HwTelephonyManager.getDefault().getSubState(subId);
    }

    /**
     * Static call keyed by slot id, not by subscription id.
     */
    public static String getSimOperatorName(int slotId) {
        return HwTelephonyManager.getSimOperatorName(slotId);
    }

    /**
     * Check if card loaded in a slot is a eUICC or not.
     * @param slotId the slot id of the card need to be queried
     * @return true if the card being queried is eUICC; otherwise false
     */
    public static boolean isEmbeddedSim(int slotId) {
        // slotId is a SIM slot index, not a subscription id.
        return HwTelephonyManager.getDefault().isEuicc(slotId);
    }

    public static int getVirtualSimOccupiedSubId() {
        // Returns whatever sub id the manager reports. No value is checked or mapped here.
        return HwTelephonyManager.getDefault().getVSimOccupiedSubId();
    }

    public static boolean isPlatformSupportVirtualSim() {
        return HwTelephonyManager.getDefault().isPlatformSupportVsim();
    }

    public static boolean isVirtualSimEnabled() {
        return HwTelephonyManager.getDefault().isVSimEnabled();
    }

    public static boolean isVirtualSimRelatedPlatform() {
        // True only when one of these two platform checks holds. Any other platform yields false.
        return HwTelephonyManager.getDefault().isMTKPlatform()
                || HwTelephonyManager.getDefault().isQcomPlatform();
    }

    /**
     * Whether calls of the SIM in the slot go over VoLTE now.
     */
    public static boolean isVolteCallingAvailable(int slotId) {
        return HwTelephonyManager.getDefault().isVolteAvailable(slotId);
    }
}
