/*
 * Listens for operator-change and SPN-update broadcasts from outside the app. When SimStateUtils
 * reports that the SIM name needs updating, it re-sends the same intent inside the app through
 * LocalBroadcastManager under the action "com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED".
 * One shared receiver instance is created lazily at registration, and unregistering removes that
 * same instance.
 */
package com.huawei.simstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkSpnSwitchBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "[SimStateLib]NetworkSpnSwitchBroadcastReceiver";
    /**
     * Shared so unregisterNetworkSwitchReceiver removes the exact object that registration added.
     */
    private static volatile NetworkSpnSwitchBroadcastReceiver sReceiver = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Log.i(TAG, "[onReceive]action:" + intent.getAction());
        // Only a true result leads to the local rebroadcast; otherwise the broadcast stops here.
        boolean isNeedUpdate = SimStateUtils.getSimNameFromBroadcastWithCheckPermission(context, intent);
        if (isNeedUpdate) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            // setAction changes the received intent itself and keeps its extras, so local
            // listeners get the original payload under the new action.
            lbm.sendBroadcast(intent.setAction("com.huawei.simstate.ACTION_DSDS_SUB_OPERATOR_CHANGED"));
        }
    }

    public static void registNetworkSwitchBroadcast(Context context) {
        if (context == null) {
            Log.e(TAG, "[registNetworkSwitchBroadcast][PI]context is null");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED");
        intentFilter.addAction("android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED");
        intentFilter.addAction("android.provider.Telephony.SPN_STRINGS_UPDATED");
        // Created only once and reused by later registrations, even after an unregister.
        if (sReceiver == null) {
            sReceiver = new NetworkSpnSwitchBroadcastReceiver();
        }
        Log.i(TAG, "[registNetworkSwitchBroadcast]register spn update broadcast");
        // The exported flag lets broadcasts sent by other processes, such as the system telephony
        // actions above, be delivered.
        context.registerReceiver(sReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void unregisterNetworkSwitchReceiver(Context context) {
        if (context == null || sReceiver == null) {
            return;
        }
        // The receiver must currently be registered on this context; Android throws
        // IllegalArgumentException otherwise.
        context.unregisterReceiver(sReceiver);
    }
}
