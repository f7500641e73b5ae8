package com.android.contacts.hwsdk;

import android.content.Context;
import android.telephony.MSimTelephonyManager;

import androidx.annotation.NonNull;

/**
 * MSimTelephonyManagerF helper class
 */
public class MSimTelephonyManagerF {

    public static String getSimIccNumber(@NonNull Context context, int slotId) {
        return MSimTelephonyManager.from(context).getLine1Number(slotId);
    }
}
