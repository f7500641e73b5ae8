package com.huawei.simstate.miscs;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.simstate.exceptions.UnsupportedException;

/**
 * The SIM phone book of one slot, or of the only SIM: its record counts through
 * IIccPhoneBookManagerF. Where the phone book can't be reached the request is unsupported.
 */
public class IIccPhoneBookAdapter {
    /** The elementary file of the SIM's abbreviated dialling numbers (EF_ADN). */
    private static final int EF_ADN = 0x6F3A;

    private final int mSlotId;

    private final boolean mIsOfSlot;

    public IIccPhoneBookAdapter(int slotId) {
        mSlotId = slotId;
        mIsOfSlot = true;
    }

    public IIccPhoneBookAdapter() {
        mSlotId = -1;
        mIsOfSlot = false;
    }

    /**
     * Total ADN, email and ANR record counts.
     */
    public int[] getRecordsSize(Context context) throws UnsupportedException {
        try {
            return mIsOfSlot ? IIccPhoneBookManagerF.getRecordsSize(mSlotId) : IIccPhoneBookManagerF.getRecordsSize();
        } catch (RemoteException e) {
            throw new UnsupportedException();
        }
    }

    /**
     * Record size, total size and record count of the ADN file.
     */
    public int[] getAdnRecordsSize(Context context) throws UnsupportedException {
        try {
            return mIsOfSlot ? IIccPhoneBookManagerF.getAdnRecordsSizeOnSubscription(EF_ADN, mSlotId)
                    : IIccPhoneBookManagerF.getAdnRecordsSize(EF_ADN);
        } catch (RemoteException e) {
            throw new UnsupportedException();
        }
    }
}
