/*
 * Reacts to the carrier-config-changed broadcast in a fixed order: it refreshes the IMS switch
 * state and the encrypted-call settings, then notifies registered listeners, then reloads per-card
 * carrier values and clears the carrier config cache. Listeners sit in a static list shared by
 * every receiver instance. Adding and removing lock on the class, and notification copies the list
 * under that lock before calling each listener outside it, so a listener may remove itself during
 * onChange without disturbing the loop.
 */
package com.android.contacts.hap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.util.HapEncryptCallUtils;
import com.android.contacts.ims.ContactImsConfig;

import java.util.ArrayList;

public class ImsCarrierConfigChangeReceiver extends BroadcastReceiver {
    /**
     * Duplicates are allowed, so a listener added twice is called twice per change.
     * ArrayList.remove drops only the first occurrence.
     */
    private static ArrayList<ChangeListener> sCarrierConfigChangeListenerArrayList = new ArrayList<>();

    public interface ChangeListener {
        void onChange();
    }

    public static synchronized void addCarrierConfigChangeListener(ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.add(changeListener);
    }

    public static synchronized void removeCarrierConfigChangeListener(ChangeListener changeListener) {
        sCarrierConfigChangeListenerArrayList.remove(changeListener);
    }

    /**
     * The instance lock stays held through the callbacks, so notifications from one receiver
     * instance never overlap.
     */
    private synchronized void notifyCarrierConfigChange() {
        ArrayList<ChangeListener> listeners;
        synchronized (ImsCarrierConfigChangeReceiver.class) {
            listeners = new ArrayList<>(sCarrierConfigChangeListenerArrayList);
        }
        int length = listeners.size();
        for (int i = 0; i < length; i++) {
            listeners.get(i).onChange();
        }
    }

    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if ("android.telephony.action.CARRIER_CONFIG_CHANGED".equals(action)) {
                VtLteUtils.updateImsSwitchStatus(context);
                HapEncryptCallUtils.updateCmccEncryptCallCfgOfCarrier(context);
                // Runs after the IMS switch and encrypt-call settings are refreshed but before the
                // per-card values reload and the cache is cleared.
                notifyCarrierConfigChange();
                ContactImsConfig.switchCardLoadCarrierConfigValue(context, intent);
                CommonUtilMethods.clearCarrierConfigCache();
            }
        }
    }
}
