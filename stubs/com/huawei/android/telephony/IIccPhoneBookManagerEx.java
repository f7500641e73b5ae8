/*
 * Stand-in for the Huawei framework class com.huawei.android.telephony.IIccPhoneBookManagerEx, which
 * no registry serves: the SIM phone book's record sizes, asked of the host's "simphonebook" service
 * (IIccPhoneBook). Where the host has no such service a RemoteException says so.
 */
package com.huawei.android.telephony;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.IIccPhoneBook;
import com.android.internal.telephony.uicc.AdnCapacity;
import com.huawei.internal.telephony.HwIccUtilsEx;

public class IIccPhoneBookManagerEx {
    private static final IIccPhoneBookManagerEx DEFAULT = new IIccPhoneBookManagerEx();

    public static IIccPhoneBookManagerEx getDefault() {
        return DEFAULT;
    }

    private static IIccPhoneBook phoneBook() throws RemoteException {
        IBinder binder = ServiceManager.getService("simphonebook");
        if (binder == null) {
            throw new RemoteException("no SIM phone book service");
        }
        return IIccPhoneBook.Stub.asInterface(binder);
    }

    /** {ADN, email, ANR} record counts of the SIM in the slot. */
    public int[] getRecordsSize(int slotId) throws RemoteException {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        AdnCapacity capacity = phoneBook().getAdnRecordsCapacityForSubscriber(
                subIds == null ? SubscriptionManager.getDefaultSubscriptionId() : subIds[0]);
        return capacity == null ? null : new int[] {capacity.getMaxAdnCount(), capacity.getMaxEmailCount(),
            capacity.getMaxAnrCount()};
    }

    public int[] getRecordsSize() throws RemoteException {
        return getRecordsSize(SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultSubscriptionId()));
    }

    /** {record size, total bytes, record count} of the elementary file efid on the slot's SIM. */
    public int[] getAdnRecordsSizeOnSubscription(int efid, int slotId) throws RemoteException {
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        return subIds == null ? null : phoneBook().getAdnRecordsSizeForSubscriber(subIds[0], efid);
    }

    public int[] getAdnRecordsSize(int efid) throws RemoteException {
        return phoneBook().getAdnRecordsSize(efid);
    }

    public int getAlphaTagEncodingLength(String alphaTag) throws RemoteException {
        return HwIccUtilsEx.getAlphaTagEncodingLength(alphaTag);
    }
}
