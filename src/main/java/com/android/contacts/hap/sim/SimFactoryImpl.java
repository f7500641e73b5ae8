/*
 * Ties the card in one slot to what the app uses: a persistence manager built and initialised once
 * for each object, and an account type and phone-book config made anew on each call.
 */
package com.android.contacts.hap.sim;

import android.content.Context;

/**
 * The SIM card in one slot: its phone book, the account its contacts are kept in, its free space.
 */
final class SimFactoryImpl extends SimFactory {
    private final Context mContext;
    private final int mSlotId;
    private final SimPersistanceManager mPersistanceManager;

    SimFactoryImpl(Context context, int slotId) {
        mContext = context;
        mSlotId = slotId;
        mPersistanceManager = new SimPersistanceManagerImpl(slotId);
        // Because init runs here, getSimPersistanceManager always returns an initialised manager.
        mPersistanceManager.init(context);
    }

    @Override
    public SimPersistanceManager getSimPersistanceManager() {
        return mPersistanceManager;
    }

    @Override
    public SimAccountType getSimAccountType() {
        String accountType = SimFactoryManager.getSimAccountTypeOfSlot(mSlotId);
        // On a dual-SIM phone, slot 1 is named sim2; in every other case the name is sim1.
        return new SimAccountType(accountType, SimFactoryManager.isDualSim() && mSlotId == 1 ? "sim2" : "sim1",
                SimFactoryManager.getSimCardDisplayLabel(accountType));
    }

    @Override
    public SimConfig getSimConfig() {
        return new SimConfig(mContext, mSlotId);
    }
}
