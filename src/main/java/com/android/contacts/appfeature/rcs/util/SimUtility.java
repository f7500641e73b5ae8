package com.android.contacts.appfeature.rcs.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.contacts.appfeature.rcs.hwsdk.MSimTelephonyManagerF;
import com.android.contacts.appfeature.rcs.hwsdk.TelephonyManagerF;

/**
 * SIM Utility
 */
public class SimUtility {

    private static final String TAG = "SimUtility";

    /**
     * This method returns true if Sim State is ready otherwise returns false.
     * @param simId simId
     * @param context context
     * @return boolean
     */
    public static boolean isSimReady(int simId, Context context) {
        boolean lSimReady = false;
        // A null context reports not ready.
        if (context != null) {
            if (getSimState(simId, context) == TelephonyManager.SIM_STATE_READY) {
                lSimReady = true;
            }
            HwLog.d(TAG, "Sim State : " + lSimReady);
        }
        return lSimReady;
    }

    /**
     * @des This method return the user default subscription
     */
    public static int getUserDefaultSubscription() {
        int defualtSub;
        try {
            defualtSub = TelephonyManagerF.getDefault4GSlotId();
        } catch (Throwable e) {
            HwLog.e(TAG, "Unsupported exception thrown in getDefault4GSlotId"
                    + " method hence returning SUB1");
            // Any Throwable, errors included, falls back to slot 0.
            defualtSub = 0;
        }
        return defualtSub;
    }

    /**
     * To get the current sim state of given sim id
     * @param simId simId
     * @param context context
     * @return int
     */
    private static int getSimState(final int simId, Context context) {
        // -1 is returned for a null context, and it never equals SIM_STATE_READY.
        int state = -1;
        if (null != context) {
            // simId is used only on multi-SIM devices. Otherwise the single SIM's state is
            // returned whatever simId is.
            if (MSimTelephonyManagerF.isMultiSimEnabled(context)) {
                TelephonyManager telephonyManager =
                        CommonUtilMethods.getTelephonyManager(context);
                state = telephonyManager.getSimState(simId);
            } else {
                state = CommonUtilMethods.getTelephonyManager(context)
                        .getSimState();
            }
            if (HwLog.HWDBG) {
                HwLog.d(TAG, "Get SIM state from SIM factory manager: " + state
                        + ",For slotId:" + simId);
            }
        }
        return state;
    }
}
