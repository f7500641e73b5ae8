/*
 * Static pass-throughs to the default SIM phone book manager, fetched anew on each call, for
 * record size arrays and the encoded length of an alpha tag; remote failures reach the caller as
 * RemoteException.
 */
package com.android.contacts.hwsdk;

import android.os.RemoteException;

import com.huawei.android.telephony.IIccPhoneBookManagerEx;

/**
 * IIccPhoneBookManagerF
 */
public final class IIccPhoneBookManagerF {

    /**
     * Subscription-specific form of the parameterless getRecordsSize overload.
     */
    public static int[] getRecordsSize(int subscription) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize(subscription);
    }

    public static int[] getAdnRecordsSizeOnSubscription(int efid, int subId) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSizeOnSubscription(efid, subId);
    }

    public static int[] getRecordsSize() throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getRecordsSize();
    }

    public static int[] getAdnRecordsSize(int efid) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAdnRecordsSize(efid);
    }

    public static int getAlphaTagEncodingLength(String alphaTag) throws RemoteException {
        return IIccPhoneBookManagerEx.getDefault().getAlphaTagEncodingLength(alphaTag);
    }
}
