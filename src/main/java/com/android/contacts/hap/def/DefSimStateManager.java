/*
 * Pushes this phone's SIM state to a connected remote device through an ISimService binder,
 * writing string key/value pairs through setSimState. syncSimStateToRemoteDevice is the entry
 * point: without a service it asks DistributedManager to register for device events, and once that
 * manager's connection hands over a service and calls back in, it sends the default slot and then
 * each slot's status and name. The singleton holds the service and the last-read default slot,
 * shared by whichever threads call in.
 */
package com.android.contacts.hap.def;

import android.content.Context;
import android.os.RemoteException;

import com.android.contacts.hap.sim.SimFactoryManager;
import com.huawei.contacts.def.ISimService;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.simstate.SimStateUtils;

public class DefSimStateManager {
    /**
     * Null until DistributedManager's ability connection supplies a service, and reset to null on
     * disconnect; its null check in syncSimStateToRemoteDevice decides between registering and
     * syncing.
     */
    private ISimService mSimService;
    /**
     * Default slot read at the start of each sync, where -1 means none and sends
     * syncDefaultSimStateToRemote to its own dual-SIM check.
     */
    private int mDefaultSimCard = -1;
    private static volatile DefSimStateManager sInstance = null;

    private DefSimStateManager() {
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is created and other
     * threads see it fully built.
     */
    public static DefSimStateManager getInstance() {
        if (sInstance == null) {
            synchronized (DefSimStateManager.class) {
                if (sInstance == null) {
                    sInstance = new DefSimStateManager();
                }
            }
        }
        return sInstance;
    }

    public void setDefService(ISimService simService) {
        mSimService = simService;
    }

    private void syncDefaultSimStateToRemote() {
        if (mSimService == null) {
            HwLog.e("DefSimStateManager", false, "defSetDefaultSim input is null.");
        } else {
            // Starts at -1, which is sent when no default can be chosen; for example, with
            // mDefaultSimCard = 1 the remote gets DEFAULT_SLOT = "1".
            int defaultSim = -1;
            if (mDefaultSimCard != -1) {
                defaultSim = mDefaultSimCard;
            } else if (SimFactoryManager.isDualSim()) {
                boolean isCardOneSuitable = SimFactoryManager.isSim1CardPresent()
                        && SimFactoryManager.isSimEnabled(0);
                boolean isCardTwoSuitable = SimFactoryManager.isSim2CardPresent()
                        && SimFactoryManager.isSimEnabled(1);
                if (isCardOneSuitable && isCardTwoSuitable) {
                    defaultSim = SimFactoryManager.getDefaultSimcard();
                }
            }
            try {
                HwLog.i("DefSimStateManager", "Watch_Sync#syncDefaultSimStateToRemote(), "
                        + "default Index: " + defaultSim);
                mSimService.setSimState("DEFAULT_SLOT", String.valueOf(defaultSim));
            } catch (RemoteException e) {
                HwLog.e("DefSimStateManager", false, "syncDefaultSimStateToRemote error");
            } catch (Exception e) {
                HwLog.e("DefSimStateManager", false, "syncDefaultSimStateToRemote has Exception");
            }
        }
    }

    private void syncDoubleSimStateToRemote(Context context) {
        if (mSimService == null || context == null) {
            HwLog.e("DefSimStateManager", false, "defSetSimState input is null.");
        } else {
            boolean isFirstSimReady = SimFactoryManager.isSimReady(0);
            boolean isSecondSimReady = SimFactoryManager.isSimReady(1);
            boolean isFirstSimEnabled = SimFactoryManager.isSim1CardPresent()
                    && SimFactoryManager.isSimEnabled(0);
            boolean isSecondSimEnabled = SimFactoryManager.isSim2CardPresent()
                    && SimFactoryManager.isSimEnabled(1);
            HwLog.i("DefSimStateManager", "Watch_Sync#syncDoubleSimStateToRemote(), "
                    + "isFirstSimReady: " + isFirstSimReady + ", isFirstSimEnabled: "
                    + isFirstSimEnabled + ", isSecondSimReady: " + isSecondSimReady
                    + ", isSecondSimEnabled: " + isSecondSimEnabled);
            try {
                // A slot that is both ready and enabled gets index "1" plus its card name, and any
                // other slot gets only index "0"; an exception from any call skips the remaining
                // writes for this round.
                if (isFirstSimReady && isFirstSimEnabled) {
                    mSimService.setSimState("Slot1_index", "1");
                    String simCardOne = SimStateUtils.getSim1CardName(context);
                    mSimService.setSimState("Slot1_name", simCardOne);
                } else {
                    mSimService.setSimState("Slot1_index", "0");
                }
                if (isSecondSimReady && isSecondSimEnabled) {
                    mSimService.setSimState("Slot2_index", "1");
                    String simCardTwo = SimStateUtils.getSim2CardName(context);
                    mSimService.setSimState("Slot2_name", simCardTwo);
                } else {
                    mSimService.setSimState("Slot2_index", "0");
                }
            } catch (RemoteException e) {
                HwLog.e("DefSimStateManager", false, "syncDoubleSimStateToRemote error");
            } catch (Exception e) {
                HwLog.e("DefSimStateManager", false, "syncDoubleSimStateToRemote has Exception");
            }
        }
    }

    /**
     * Sync SIM state to remote device
     */
    public void syncSimStateToRemoteDevice(Context context) {
        if (context == null) {
            HwLog.w("DefSimStateManager", "Watch_Sync# syncSimStateToRemoteDevice context is null.");
            return;
        }
        // With no service yet, it only registers for device events; the later connection calls
        // this method again, and that call takes the other branch.
        if (mSimService == null) {
            DistributedManager.getInstance().registerDeviceStateCallback(context);
        } else {
            // The default slot is refreshed before syncDefaultSimStateToRemote, which reads it.
            mDefaultSimCard = SimFactoryManager.getDefaultSimcard();
            HwLog.i("DefSimStateManager", "Watch_Sync#updateSimState enter. default slotId:"
                    + mDefaultSimCard);
            // The default slot is sent before the per-slot state.
            syncDefaultSimStateToRemote();
            syncDoubleSimStateToRemote(context);
        }
    }
}
