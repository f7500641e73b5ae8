/*
 * Handles system broadcasts about SIM state, subscription-info changes and UICC activation
 * results, acting only when both phone-state and contacts permissions are granted. Before
 * dispatching on the action, it refreshes virtual SIM state when the "phone" slot is virtual. Then
 * a loaded SIM starts a background read of its record size, and a successful activation result
 * stores the subscription in per-slot shared preferences. Each supported action is then re-sent
 * unchanged over LocalBroadcastManager to listeners in this process, and SimFactoryManager is told
 * which slot changed; an unsupported action stops before both steps.
 */
package com.huawei.simstate;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.contacts.standardlib.SafetyIntentHelper;
import com.huawei.simstate.common.PermissionsUtil;

/**
 * handle sim state change Event
 *
 */
public class SimStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "SimStateChangeReceiver";

    /**
     * handle the sim state broadcast
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "Broadcast received for SIM state changed");
        if (context == null || intent == null) {
            Log.w(TAG, "onReceive context is null or intent is null.");
            return;
        }

        // READ_PHONE_STATE is checked first; without it the event is dropped and logged as an
        // error.
        int ret = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "Broadcast abandon (permission error).");
            return;
        }

        // Without contacts permission the broadcast is dropped silently, with no log line.
        if (PermissionsUtil.hasContactsPermissions(context)) {
            handleReceivedBroadCast(context, intent);
        }
    }

    /**
     * send sim state change broadcast
     *
     * @param context context
     * @param intent intent
     */
    private void sendSimStateChangeLocalBroadCast(final Context context, final Intent intent) {
        // The system intent is forwarded as is, so local listeners see the original action and
        // extras, not a new action.
        final LocalBroadcastManager stateChangeLbs = LocalBroadcastManager.getInstance(context);
        if (stateChangeLbs != null) {
            final String originAction = intent.getAction();
            Log.d(TAG,
                    "send broadcast," + "action:" + "com.huawei.simstate.ACTION_SIM_STATE_CHANGED" + ", originAction: " + originAction);
            stateChangeLbs.sendBroadcast(intent);
        }
    }

    /**
     * lSlotId and subId start at -1, and each action branch fills them in its own way, so
     * notifySimStateChanged gets -1 whenever the slot could not be resolved.
     */
    private void handleReceivedBroadCast(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.e(TAG, "handleReceivedBroadCast abandon (action == null)");
            return;
        }
        int lSlotId = -1;
        int subId = -1;
        final String action = intent.getAction();
        // The virtual-SIM check runs before the action is known, so it also runs for actions that
        // are later rejected.
        final int tempSlotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
        boolean isVirtual = SimFactoryManager.isVirtualSimCard(tempSlotId);
        if (isVirtual) {
            SimFactoryManager.updateVirtualSimState(context);
        }

        // read the sim records once the sim is loaded
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            final String lSimState = SafetyIntentHelper.getStringExtra(intent, "ss");
            lSlotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);

            // The records read is triggered only for state "LOADED" on a slot that
            // SimFactoryManager accepts as valid.
            boolean lIsSimLoaded = "LOADED".equals(lSimState) && SimFactoryManager.isValidSlotId(lSlotId);
            if (lIsSimLoaded) {
                // The slot is copied into a final local so the anonymous thread can capture it;
                // the read then runs off the thread that called onReceive.
                final int loadedSlotId = lSlotId;
                new Thread("Get sim records size") {
                    @Override
                    public void run() {
                        SimFactoryManager.getSimRecordsSize(context, loadedSlotId);
                    }
                }.start();
            }
        } else if ("android.intent.action.ACTION_SUBINFO_CONTENT_CHANGE".equals(action)) {
            // Unlike the other branches, a missing slot extra here defaults to 0, not -1.
            lSlotId = SafetyIntentHelper.getIntExtra(intent, "phone", 0);

        } else if ("com.huawei.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT".equals(action)) {
            // slot activation operations.
            int uiccState = SafetyIntentHelper.getIntExtra(intent, "operationResult", 1);
            // operationResult defaults to 1, so only an explicit 0 counts as success; any other
            // result leaves the slot at -1 but still reaches the local broadcast.
            if (uiccState == 0) {
                lSlotId = SafetyIntentHelper.getIntExtra(intent, "phone", -1);
                subId = SafetyIntentHelper.getIntExtra(intent, "subscription", -1);
                if (lSlotId != -1) {
                    updateSimActivationStatus(context, lSlotId, subId);
                }
            }
        } else {
            // Unsupported actions return here, so no local broadcast is sent and SimFactoryManager
            // is not notified.
            Log.e(TAG, "action:" + action + " not support!");
            return;
        }

        // fire a local broadcast
        Log.i(TAG, "simstate Broadcast received for SIM state changed action:" + action);
        sendSimStateChangeLocalBroadCast(context, intent);
        // process sim card state
        SimFactoryManager.notifySimStateChanged(context, lSlotId);
    }

    /**
     * On dual-SIM devices the preferences index is the slot id; otherwise it is always 0. For
     * example, slot 1 gives index 1 on dual SIM and index 0 on single SIM. A subId of -1 means
     * nothing is stored.
     */
    private void updateSimActivationStatus(Context context, int slotId, int subid) {
        final int iSubId = subid;
        if (iSubId == -1) {
            return;
        }
        boolean isDsds = SimFactoryManager.isDualSim();
        int SimNumber = 0;
        if (isDsds) {
            SimNumber = slotId;
        }
        SharedPreferences simInfoRecord = SimFactoryManager.getSharedPreferences(context,
                "SimInfoFile", SimNumber);
        SimFactoryManager.updateSimActivationStatus(context, simInfoRecord, slotId, subid);
    }
}
