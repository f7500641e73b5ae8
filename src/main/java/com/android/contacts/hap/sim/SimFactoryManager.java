package com.android.contacts.hap.sim;

import android.telephony.TelephonyManager;

import com.android.contacts.ContactsApplication;

/**
 * The app's SIM facts without a Context: the answers of the simstate library's
 * {@link com.huawei.simstate.SimFactoryManager} for the application context.
 */
public final class SimFactoryManager {
    private SimFactoryManager() {
    }

    public static boolean isDualSim() {
        return com.huawei.simstate.SimFactoryManager.isDualSim();
    }

    public static boolean isBothSimEnabled() {
        return com.huawei.simstate.SimFactoryManager.isBothSimEnabled(ContactsApplication.getContext());
    }

    public static int getDefaultSimcard() {
        return com.huawei.simstate.SimFactoryManager.getDefaultSimcard(ContactsApplication.getContext());
    }

    public static boolean isSimEnabled(int slotId) {
        return com.huawei.simstate.SimFactoryManager.isSimEnabled(ContactsApplication.getContext(), slotId);
    }

    public static boolean isSim1CardPresent() {
        return com.huawei.simstate.SimFactoryManager.isSIM1CardPresent(ContactsApplication.getContext());
    }

    public static boolean isSim2CardPresent() {
        return com.huawei.simstate.SimFactoryManager.isSIM2CardPresent(ContactsApplication.getContext());
    }

    /**
     * Whether the card in the slot is ready for use.
     */
    public static boolean isSimReady(int slotId) {
        return com.huawei.simstate.SimFactoryManager.getSimState(ContactsApplication.getContext(), slotId)
                == TelephonyManager.SIM_STATE_READY;
    }
}
