/*
 * Declares a one-call binder interface for setting a ringtone. Stub is the receiving side:
 * onTransact answers descriptor queries, passes unknown codes to Binder, and for the set-ringtone
 * code checks the interface token, reads the four arguments in order and calls the implementing
 * subclass.
 */
package com.huawei.contacts.ringtone.service;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The remote ringtone API that RingtoneService serves to other apps (the theme manager).
 */
public interface IRingtoneService extends IInterface {
    void setRingtone(Uri ringtoneUri, Uri targetUri, String subCategory, boolean followSystem)
            throws RemoteException;

    abstract class Stub extends Binder implements IRingtoneService {
        private static final String DESCRIPTOR = "com.huawei.contacts.ringtone.service.IRingtoneService";

        static final int TRANSACTION_SET_RINGTONE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets it back
            // directly instead of through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_SET_RINGTONE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Each Uri comes after an int flag, where zero means null; callers must write the
            // flags and values in exactly this order.
            Uri ringtoneUri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
            Uri targetUri = data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null;
            String subCategory = data.readString();
            // A boolean travels as an int, and any non-zero value reads as true.
            boolean followSystem = data.readInt() != 0;
            setRingtone(ringtoneUri, targetUri, subCategory, followSystem);
            reply.writeNoException();
            return true;
        }
    }
}
