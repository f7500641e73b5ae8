/*
 * Binder glue for the sync service's five methods, following the same Stub and Proxy pattern as
 * the callback. Register and unregister carry a callback binder, stopSync carries nothing, and the
 * two queries return a boolean encoded as an int. Stub.onTransact first answers the descriptor
 * query and sends codes outside this interface's range to Binder. It then checks the token once
 * and dispatches. The Proxy routes every method through one call helper, which decides from the
 * code alone whether to write a binder.
 */
package com.huawei.contacts.appfeature.linkedin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of AccountSyncService: its clients' callbacks, and the state of the running update.
 */
public interface IAccountSyncService extends IInterface {
    void registerCallback(IAccountSyncCallback cb) throws RemoteException;

    void unregisterCallback(IAccountSyncCallback cb) throws RemoteException;

    void stopSync() throws RemoteException;

    boolean isSyncing() throws RemoteException;

    boolean isStoppingSync() throws RemoteException;

    /**
     * The service's side; asInterface gives a client in another process a proxy to it.
     */
    abstract class Stub extends Binder implements IAccountSyncService {
        private static final String DESCRIPTOR = "com.huawei.contacts.appfeature.linkedin.IAccountSyncService";
        /**
         * The five codes are consecutive, and both onTransact's range check and call's test
         * against TRANSACTION_UNREGISTER_CALLBACK rely on that order: register and unregister must
         * stay the two lowest codes, and is-stopping-sync the highest.
         */
        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_STOP_SYNC = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_IS_SYNCING = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_IS_STOPPING_SYNC = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountSyncService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAccountSyncService ? (IAccountSyncService) local : new Proxy(binder);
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
            // Any code outside FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 4 is not this
            // interface's, so it leaves before the token check.
            if (code < TRANSACTION_REGISTER_CALLBACK || code > TRANSACTION_IS_STOPPING_SYNC) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check serves all five codes, since the range test above has already
            // excluded every other code.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_REGISTER_CALLBACK:
                    // A null binder read from the parcel becomes a null callback through
                    // asInterface, so the implementation receives null when the client sent none.
                    registerCallback(IAccountSyncCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    unregisterCallback(IAccountSyncCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_STOP_SYNC:
                    stopSync();
                    reply.writeNoException();
                    break;
                case TRANSACTION_IS_SYNCING:
                    boolean syncing = isSyncing();
                    reply.writeNoException();
                    // The boolean is written as 1 or 0 after the no-exception header, and the
                    // Proxy turns any nonzero value back into true.
                    reply.writeInt(syncing ? 1 : 0);
                    break;
                // Only TRANSACTION_IS_STOPPING_SYNC reaches this branch, because the range check
                // leaves no other code.
                default:
                    boolean stopping = isStoppingSync();
                    reply.writeNoException();
                    reply.writeInt(stopping ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements IAccountSyncService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(IAccountSyncCallback cb) throws RemoteException {
                call(TRANSACTION_REGISTER_CALLBACK, cb);
            }

            @Override
            public void unregisterCallback(IAccountSyncCallback cb) throws RemoteException {
                call(TRANSACTION_UNREGISTER_CALLBACK, cb);
            }

            @Override
            public void stopSync() throws RemoteException {
                call(TRANSACTION_STOP_SYNC, null);
            }

            @Override
            public boolean isSyncing() throws RemoteException {
                return call(TRANSACTION_IS_SYNCING, null) != 0;
            }

            @Override
            public boolean isStoppingSync() throws RemoteException {
                return call(TRANSACTION_IS_STOPPING_SYNC, null) != 0;
            }

            /**
             * @return the int the service answered, 0 when it answers none
             */
            private int call(int code, IAccountSyncCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only register and unregister carry a callback, and a null callback is
                    // written as a null binder.
                    if (code <= TRANSACTION_UNREGISTER_CALLBACK) {
                        data.writeStrongBinder(cb == null ? null : cb.asBinder());
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // For void calls, readException consumes the whole reply, so dataAvail is 0
                    // and 0 comes back unused; the two queries find their int here, so a reply of
                    // 1 makes isSyncing return true.
                    return reply.dataAvail() > 0 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
