/*
 * Lets RCS feature code call back into the contacts app: formatNumber hands numbers to
 * PhoneNumberFormatter, and initSimAndAccount asks for SIM and account setup through an in-process
 * local broadcast. RcsContactUtils.transferUtilsCallBack gives the RCS feature an instance of this
 * class.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.StandardAbilityManager;

public class CommonUtilsCallBack implements ICommonUtilsCallBack {

    /**
     * format the input number
     */
    @Override
    public String formatNumber(Context context, String number) {
        return PhoneNumberFormatter.formatNumber(context, number);
    }

    /**
     * Send a local broadcast asking to init the SIM and account preferences.
     */
    @Override
    public void initSimAndAccount() {
        Context context = StandardAbilityManager.Companion.getBaseContext();
        // Without a base context no LocalBroadcastManager can be obtained, so the request is
        // dropped and only a warning is logged.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                    "com.huawei.contacts.action.init_sim_and_account"));
        } else {
            Log.w("CommonUtilsCallBack", "Failed to initSimAndAccount due to context is NULL ");
        }
    }
}
