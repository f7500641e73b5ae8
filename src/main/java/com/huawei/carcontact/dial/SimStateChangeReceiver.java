/*
 * Reacts to two SIM-related broadcast actions by setting up the SIM manager with a car-mode
 * application context, refreshing the virtual SIM state when the broadcast's slot is a virtual
 * card, and then calling every registered non-null listener in the order it was added. Listeners
 * live in a list that rejects null and duplicates, and `cleanListener` empties it. The register
 * flag is only stored and returned here, so callers must keep it in step themselves.
 */
package com.huawei.carcontact.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.contacts.external.IntentHelper;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Receives SIM state changes and notifies the registered listeners.
 */
public class SimStateChangeReceiver extends BroadcastReceiver {
    private final List<SimStateChangeListener> mListeners = new ArrayList<>(2);
    /**
     * Changed only through `setRegister`; `onReceive` neither reads nor updates it.
     */
    private boolean mIsRegister = false;

    public boolean isRegister() {
        return mIsRegister;
    }

    public void setRegister(boolean isRegister) {
        this.mIsRegister = isRegister;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtils.w("SimStateChangeReceiver ", "context is null");
            return;
        }
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)
            || "com.huawei.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT".equals(action)) {
            LogUtils.i("SimStateChangeReceiver ", "action is " + action);
            Optional<Context> optionalContext = DisplayUtils.getCarModeContext(context);
            // Falls back to the context the broadcast arrived with when no car-mode context is
            // available.
            Context hiCarContext = optionalContext.isPresent() ? optionalContext.get() : context;
            // Runs on every matching broadcast and before the virtual SIM check, so the manager is
            // set up before `updateVirtualSimState` is called.
            SimFactoryManager.getInstance().init(hiCarContext.getApplicationContext());

            // update virtual sim card status
            int slotId = IntentHelper.getIntExtra(intent, "slot", 0);
            // The slot extra defaults to 0, so a broadcast without a slot is checked as slot 0.
            if (SimFactoryManager.isVirtualSimCard(slotId)) {
                SimFactoryManager.getInstance().updateVirtualSimState();
            }
            // notify view update
            for (SimStateChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.notifySimStateChanged();
                }
            }
        }
    }

    /**
     * clean all Listeners
     */
    public void cleanListener() {
        mListeners.clear();
    }

    /**
     * add a listener
     *
     * @param listener listener
     */
    public void addListener(SimStateChangeListener listener) {
        // `contains` compares with `equals`, so adding the same listener twice leaves a single
        // entry and it is notified once per broadcast.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Listener for SIM state changes.
     */
    public interface SimStateChangeListener {
        /**
         * SIM card status change notification
         */
        void notifySimStateChanged();
    }
}
