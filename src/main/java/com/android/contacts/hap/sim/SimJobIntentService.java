/*
 * Receives SIM state change intents as queued work, checks the slot id and state, then tells
 * SimFactoryManager of the change unless the device is Wi-Fi only. Each state is then sent as a
 * message to a SimStateServiceHandler for its slot. That handler runs on its own high-priority
 * HandlerThread, which is made on first use and kept in a static map. Later states for the same
 * slot are queued on that thread in the order they arrive.
 */
package com.android.contacts.hap.sim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.HwContactsJobIntentService;

import com.android.contacts.ContactsApplication;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;

import java.util.HashMap;

public class SimJobIntentService extends HwContactsJobIntentService {

    private static final String TAG = "SimJobIntentService";

    // One background handler per slot id.
    private static HashMap<Integer, SimStateServiceHandler> sServiceHandlerMap =
            new HashMap<Integer, SimStateServiceHandler>();

    /**
     * Queues the intent for onHandleWork under this service class with the fixed job id 100.
     */
    static void enqueueWork(@NonNull Context context, Intent work) {
        enqueueWork(context, SimJobIntentService.class, 100, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(intent == null){
            HwLog.e(TAG, "onHandleWork,intent is NULL");
            return;
        }
        // Missing extras default to -1, so an intent without a slot still reaches the
        // isValidSlotId check below before any state is read.
        int slotId = IntentHelper.getIntExtra(intent, "phone", -1);
        int subId = IntentHelper.getIntExtra(intent, "subscription", -1);

        if (!SimFactoryManager.isValidSlotId(slotId)) return;
        String state = IntentHelper.getStringExtra(intent, "simstate");
        // An empty or absent state ends the work without notifying the factory or messaging any
        // handler.
        if (TextUtils.isEmpty(state))
            return;
        HwLog.k(getApplicationContext(), TAG,"onHandleWork, state:"+state+", slotId :"+slotId+", subId = "+subId);

        // The factory is notified here, in this call, before the message is queued to the slot's
        // background handler.
        notifySimFactory(slotId);
        handleInBackground(slotId,state);
    }

    private void notifySimFactory(int slotId) {
        final boolean isWifiOnly = CommonUtilMethods.isWifiOnly(
                                                        ContactsApplication.getContext());

        // On Wi-Fi only devices the change is not passed to SimFactoryManager, but the background
        // handler still gets the state.
        if (!isWifiOnly) {
            SimFactoryManager.notifySimStateChanged(slotId);
        }
    }

    private void handleInBackground(int slotId,String state) {
        SimStateServiceHandler abstractSimStateServiceHandler;
        // Reuse the existing handler of this slot, or create one on a new background thread.
        if (sServiceHandlerMap.containsKey(slotId)) {
            abstractSimStateServiceHandler = (sServiceHandlerMap.get(slotId));
        } else {
            Context ctx = ContactsApplication.getContext();
            // The thread is started before getLooper is called, because the handler needs a
            // running looper. No code here quits it, so it keeps serving this slot.
            HandlerThread thread = new HandlerThread(
                    "Sim Initialization Thread");
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            abstractSimStateServiceHandler = new SimStateServiceHandler(
                    thread.getLooper(), ctx, slotId);
            // Storing the handler makes later states for the same slot reuse this thread, so they
            // are handled one at a time in the order sent.
            sServiceHandlerMap.put(slotId, abstractSimStateServiceHandler);
        }
        // Each state becomes one message with arg1 set to 1 and the state string in its data
        // bundle under the key simstate.
        Message message = abstractSimStateServiceHandler.obtainMessage();
        message.arg1 = 1;
        Bundle msgData = new Bundle();
        msgData.putString("simstate", state);
        message.setData(msgData);
        abstractSimStateServiceHandler.sendMessage(message);
    if (HwLog.IS_HWDBG_ON)
            HwLog.d(TAG, "handleInBackground,"
                    + " send message to background handler");
    }
}
