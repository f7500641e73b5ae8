/*
 * Stand-in for the binder interface of the contacts sync app's switch service
 * (com.huawei.contacts.sync, another app, not installed here): the client side the settings screen
 * binds through. With the app absent nothing binds, and the screen keeps its switch as stored.
 */
package com.huawei.contacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISwitchStatusSync extends IInterface {
    int getSwitchStatus(String key) throws RemoteException;

    void setSwitchStatus(String key, int status) throws RemoteException;

    /**
     * Unlike a Stub made by the AIDL tool, this one does not override onTransact, so calls that
     * arrive from another process never reach an implementation's getSwitchStatus or
     * setSwitchStatus.
     */
    abstract class Stub extends Binder implements ISwitchStatusSync {
        private static final String DESCRIPTOR = "com.huawei.contacts.ISwitchStatusSync";
        private static final int TRANSACTION_GET = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_SET = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISwitchStatusSync asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISwitchStatusSync) {
                return (ISwitchStatusSync) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements ISwitchStatusSync {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getSwitchStatus(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_GET, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSwitchStatus(String key, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeInt(status);
                    mRemote.transact(TRANSACTION_SET, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
