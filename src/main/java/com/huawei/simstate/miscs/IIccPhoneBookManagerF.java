/*
 * Static pass-throughs to the default IIccPhoneBookManagerEx instance that return its int arrays
 * unchanged and let RemoteException reach the caller.
 */
package com.huawei.simstate.miscs;

import android.os.RemoteException;

import com.huawei.android.telephony.IIccPhoneBookManagerEx;

/**
 * wrapper afa
 *
 */
public final class IIccPhoneBookManagerF {

    /**
     * Overloads that take a subscription forward it with the call; getRecordsSize() and
     * getAdnRecordsSize(efid) pass none.
     */
    public static int[] getRecordsSize(int subscription) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize(subscription);
    }

    public static int[] getAdnRecordsSizeOnSubscription(int efid, int subscription) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSizeOnSubscription(efid, subscription);
    }

    public static int[] getRecordsSize() throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
    }

    public static int[] getAdnRecordsSize(int efid) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(efid);
    }
}
