/*
 * Receives default dial SIM change broadcasts and, only when the device is dual-SIM with both
 * cards present and enabled, runs a SIM state sync to the remote device on the shared thread pool.
 */
package com.android.contacts.hap.def;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * This receiver listens for default dial sim changes and syncs the SIM state to the remote device
 */
public class DefaultDialSimChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            HwLog.e("DefaultDialSimChangeReceiver", "onReceive input is null.");
            return;
        }
        boolean isFirstSimEnabled = SimFactoryManager.isSim1CardPresent()
                && SimFactoryManager.isSimEnabled(0);
        boolean isSecondSimEnabled = SimFactoryManager.isSim2CardPresent()
                && SimFactoryManager.isSimEnabled(1);
        // Stops here unless both slots are usable on a dual-SIM device, since a default dial
        // choice is only relevant between two cards.
        if (!isFirstSimEnabled || !isSecondSimEnabled || !SimFactoryManager.isDualSim()) {
            return;
        }
        // The sync runs on a pool thread and not on the broadcast thread, because it makes remote
        // binder calls.
        ContactsThreadPool.getInstance()
                .execute(() -> {
                    HwLog.i("DefaultDialSimChangeReceiver", "Watch_Sync# Default Dial Sim Changed");
                    DefSimStateManager.getInstance().syncSimStateToRemoteDevice(context);
                });
    }
}
