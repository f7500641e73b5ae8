/*
 * Stand-in for com.huawei.hicar.IRemoteCardService, the binder interface of the car host app's
 * card service (com.huawei.hicar/.launcher.card.RemoteCardService), which is another app and not
 * rebuilt here. The client side only: Stub.asInterface wraps the binder that bindService hands over
 * and getValue sends the key in a plain binder call. Where the host isn't installed, bindService
 * finds no service, no binder arrives and the car dialer keeps its default (dark) theme.
 */
package com.huawei.hicar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCardService extends IInterface {
    /**
     * The value that the host keeps under the key, e.g. 100001 for the theme ("isDarkMode").
     */
    Bundle getValue(int key) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCardService {
        private static final String DESCRIPTOR = "com.huawei.hicar.IRemoteCardService";
        private static final int TRANSACTION_GET_VALUE = IBinder.FIRST_CALL_TRANSACTION;

        public static IRemoteCardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCardService) {
                return (IRemoteCardService) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements IRemoteCardService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle getValue(int key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    mRemote.transact(TRANSACTION_GET_VALUE, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
