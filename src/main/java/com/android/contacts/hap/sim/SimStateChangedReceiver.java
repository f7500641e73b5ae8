package com.android.contacts.hap.sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.external.IntentHelper;

/**
 * Hands each change of a SIM card's state (android.intent.action.SIM_STATE_CHANGED: slot "phone",
 * "subscription", state "ss") to the SIM state job as its "simstate".
 */
public class SimStateChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent work = new Intent(intent.getAction())
                .putExtra("phone", IntentHelper.getIntExtra(intent, "phone", -1))
                .putExtra("subscription", IntentHelper.getIntExtra(intent, "subscription", -1))
                .putExtra("simstate", IntentHelper.getStringExtra(intent, "ss"));
        SimJobIntentService.enqueueWork(context, work);
    }
}
