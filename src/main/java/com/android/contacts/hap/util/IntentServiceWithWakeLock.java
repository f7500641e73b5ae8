package com.android.contacts.hap.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that keeps the CPU awake while it handles each intent.
 */
public abstract class IntentServiceWithWakeLock extends IntentService {
    public IntentServiceWithWakeLock(String name) {
        super(name);
    }

    /**
     * Handles one intent on the service's worker thread, with the wake lock held.
     */
    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager == null ? null
                : powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        try {
            doWakefulWork(intent);
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }
}
