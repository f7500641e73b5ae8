package com.android.contacts.hap.sim;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.util.HwLog;
import com.huawei.simstate.miscs.IIccPhoneBookAdapter;
import com.huawei.simstate.exceptions.UnsupportedException;

/**
 * The phone book of the SIM card in one slot: how many more contacts it takes.
 */
public class SimConfig {
    private static final String TAG = "SimConfig";

    private final Context mContext;
    private final int mSlotId;

    public SimConfig(Context context, int slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    /**
     * The records the card has room for minus the contacts on it; 0 when the card can't be read.
     */
    public int getAvailableFreeSpace() {
        int total;
        try {
            int[] sizes = new IIccPhoneBookAdapter(mSlotId).getAdnRecordsSize(mContext);
            total = sizes != null && sizes.length > 2 ? sizes[2] : 0;
        } catch (UnsupportedException e) {
            HwLog.w(TAG, false, "the SIM phone book can't be read");
            return 0;
        }
        int used = 0;
        try (Cursor cursor = mContext.getContentResolver().query(SimFactoryManager.getProviderUri(mSlotId),
                null, null, null, null)) {
            used = cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            HwLog.w(TAG, false, "the SIM contacts can't be counted");
            return 0;
        }
        return Math.max(total - used, 0);
    }
}
