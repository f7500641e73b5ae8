/*
 * Binder glue for a two-method callback. A local Stub subclass receives the calls, and asInterface
 * hands callers either that object itself, when it lives in the same process, or a Proxy that
 * packs each call into a Parcel and sends it over the binder. Both sides must agree on the
 * descriptor, on the transaction codes and on the order of arguments, because the Proxy writes
 * them in the same order the Stub reads them.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by AccountSyncService when an update ends and when the service goes away.
 */
public interface IAccountSyncCallback extends IInterface {
    /**
     * @param timeStamp when the update ended
     * @param resultCode one of AccountSyncService's SYNC_RESULT_CODE_* values
     */
    void onUpdateCompleted(long timeStamp, int resultCode) throws RemoteException;

    void onServiceDestroy() throws RemoteException;

    /**
     * The binder of a callback; asInterface gives a caller in another process a proxy to it.
     */
    abstract class Stub extends Binder implements IAccountSyncCallback {
        private static final String DESCRIPTOR = "com.huawei.contacts.appfeature.linkedin.IAccountSyncCallback";
        /**
         * Each code must stay paired with the Proxy's writes and with the Stub's switch; changing
         * only one side would deliver calls to the wrong method.
         */
        static final int TRANSACTION_ON_UPDATE_COMPLETED = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_SERVICE_DESTROY = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, which asInterface uses to skip the proxy within the process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountSyncCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process is wrapped in a new Proxy on every call.
            return local instanceof IAccountSyncCallback ? (IAccountSyncCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The descriptor is the answer to a query asking which interface this binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_ON_UPDATE_COMPLETED:
                    // The token is checked before any argument is read, so a parcel written for
                    // another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read before the int, matching the order in which
                    // Proxy.onUpdateCompleted writes them.
                    onUpdateCompleted(data.readLong(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_ON_SERVICE_DESTROY:
                    data.enforceInterface(DESCRIPTOR);
                    onServiceDestroy();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAccountSyncCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onUpdateCompleted(long timeStamp, int resultCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(timeStamp);
                data.writeInt(resultCode);
                call(TRANSACTION_ON_UPDATE_COMPLETED, data);
            }

            @Override
            public void onServiceDestroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                call(TRANSACTION_ON_SERVICE_DESTROY, data);
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call synchronous, and readException rethrows any exception
                    // the receiver wrote into the reply.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws, so a
                    // caller must not touch data after call returns.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
