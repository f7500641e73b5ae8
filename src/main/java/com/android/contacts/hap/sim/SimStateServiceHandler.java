package com.android.contacts.hap.sim;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.util.HwLog;

import java.util.ArrayList;

/**
 * Keeps the SIM account of one slot in step with its card, on a thread of its own: the account goes
 * when the card goes (ABSENT); where SIM contacts are shown as SIM accounts, the card's records are
 * loaded into its account once the card is loaded (LOADED).
 */
public class SimStateServiceHandler extends Handler {
    private static final String TAG = "SimStateServiceHandler";

    private final Context mContext;
    private final int mSlotId;

    public SimStateServiceHandler(Looper looper, Context context, int slotId) {
        super(looper);
        mContext = context;
        mSlotId = slotId;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1) {
            return;
        }
        String state = msg.getData().getString("simstate");
        if ("ABSENT".equals(state)) {
            SimFactoryManager.removeSimAccount(mContext, mSlotId);
        } else if ("LOADED".equals(state) && EmuiFeatureManager.isSupportSimContacts()) {
            loadSimContacts();
        }
    }

    private void loadSimContacts() {
        SimFactory factory = SimFactoryManager.getSimFactory(mSlotId);
        if (factory == null || !SimFactoryManager.removeSimAccount(mContext, mSlotId)) {
            return;
        }
        SimAccountType accountType = factory.getSimAccountType();
        SimPersistanceManager manager = factory.getSimPersistanceManager();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try (Cursor cursor = manager.queryAll()) {
            while (cursor != null && cursor.moveToNext()) {
                manager.getContact(cursor).addInsertOperations(ops, accountType.accountName,
                        accountType.accountType, null, true);
            }
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            HwLog.w(TAG, "the contacts of the SIM in slot " + mSlotId + " can't be loaded");
        }
    }
}
