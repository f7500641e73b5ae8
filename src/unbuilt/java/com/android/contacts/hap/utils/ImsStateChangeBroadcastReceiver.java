/*
 * Handles the IMS service state broadcast by storing the new registration state from the intent
 * and then forwarding that same intent to each registered listener. Listeners sit in a static list
 * shared by all instances. Registration locks on the class, and notification copies the list under
 * that lock, so callbacks run without it. Null entries in the copy are skipped.
 */
package com.android.contacts.hap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.util.HwLog;

import java.util.ArrayList;

public class ImsStateChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Duplicates are kept, so a listener added twice receives each intent twice.
     */
    private static ArrayList<ImsStateChangeListener> sImsStateChangeListenerArrayList = new ArrayList<>();

    public interface ImsStateChangeListener {
        void onImsStateChange(Intent intent);
    }

    public static synchronized void addImsStateChangeListener(ImsStateChangeListener changeListener) {
        sImsStateChangeListenerArrayList.add(changeListener);
    }

    public static synchronized void removeImsStateChangeListener(ImsStateChangeListener changeListener) {
        sImsStateChangeListenerArrayList.remove(changeListener);
    }

    /**
     * The instance lock stays held during the callbacks, so one receiver never delivers two
     * intents at once.
     */
    private synchronized void notifyImsStateChange(Intent intent) {
        ArrayList<ImsStateChangeListener> listeners;
        synchronized (ImsStateChangeBroadcastReceiver.class) {
            listeners = new ArrayList<>(sImsStateChangeListenerArrayList);
        }
        int length = listeners.size();
        for (int i = 0; i < length; i++) {
            ImsStateChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onImsStateChange(intent);
            }
        }
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Logs the action of every non-null intent, including actions that are then ignored.
            HwLog.i("ImsStateChangeBroadcastReceiver", "onReceive action:" + action);
            if ("huawei.intent.action.IMS_SERVICE_STATE_CHANGED".equals(action)) {
                // The stored registration state is updated before listeners are told, so they can
                // read the new state during onImsStateChange.
                VtLteUtils.updateImsRegisterState(intent);
                notifyImsStateChange(intent);
            }
        }
    }
}
