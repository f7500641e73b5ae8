/*
 * Asks the MSimTelephonyManager obtained from the given context whether multi-SIM is enabled,
 * keeping no instance between calls.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

public class MSimTelephonyManagerF {
    public static boolean isMultiSimEnabled(Context context) {
        return MSimTelephonyManager.from(context).isMultiSimEnabled();
    }
}
