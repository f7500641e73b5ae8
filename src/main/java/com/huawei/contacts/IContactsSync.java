/*
 * Defines a Binder interface through which a client asks a contacts sync service to start a sync
 * and reads back its last success time, result code and running state. Stub.asInterface hands back
 * the object itself when it lives in the caller's process, otherwise it wraps the binder in Proxy,
 * which writes the interface token and arguments into a Parcel, sends them under a fixed
 * transaction code and reads the reply. On the service side onTransact checks the token,
 * dispatches by code to the abstract methods and writes a no-exception header before any result.
 * Proxy and onTransact must keep the same codes and the same read and write order.
 */
package com.huawei.contacts;

public interface IContactsSync extends android.os.IInterface {
    public abstract static class Stub extends android.os.Binder implements com.huawei.contacts.IContactsSync {

        private static class Proxy implements com.huawei.contacts.IContactsSync {

            /**
             * Fallback shared by every Proxy and read through getDefaultImpl; it is used only when
             * transact returns false, and while it is null the proxy goes on to read the reply as
             * usual.
             */
            public static com.huawei.contacts.IContactsSync sDefaultImpl;
            /**
             * Binder of the remote object; every call is sent through it, and asBinder returns it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            // 触发通讯录同步
            @Override public void triggerSync(int scene) throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in the finally block, so they go
                // back even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first because enforceInterface on the receiving side compares
                    // it with DESCRIPTOR and throws SecurityException on a mismatch.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(scene);
                    // Flag 0 makes this a two-way call that blocks until the service replies; a
                    // false status means the receiver did not handle the code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_triggerSync, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().triggerSync(scene);
                        return;
                    }
                    // Rethrows an exception that the service side wrote into the reply;
                    // writeNoException there lets this pass.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 获取上次通讯录同步成功的时间
            @Override public long getLastSuccessSyncTime() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLastSuccessSyncTime, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLastSuccessSyncTime();
                    }
                    _reply.readException();
                    // The reply is read in the order onTransact writes it: exception header, then
                    // the long.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 获取同步的结果
            @Override public int getContactSyncResultCode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getContactSyncResultCode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getContactSyncResultCode();
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 判断是否正在同步
            @Override public boolean isSyncRunning() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status =
                            mRemote.transact(Stub.TRANSACTION_isSyncRunning, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isSyncRunning();
                    }
                    _reply.readException();
                    // The boolean travels as an int, and any non-zero value reads as true,
                    // matching the 1 or 0 written in onTransact.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Serves both as the token written into every request and as the key queryLocalInterface
         * looks up.
         */
        private static final java.lang.String DESCRIPTOR =
                "com.huawei.contacts.IContactsSync";
        /**
         * Codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION; Proxy and onTransact share these
         * constants, so both sides change together.
         */
        private static final int TRANSACTION_triggerSync = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_getLastSuccessSyncTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_getContactSyncResultCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_isSyncRunning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * A null binder gives null; a local object is returned as is, so its calls skip
         * parcelling; any other binder gets a new Proxy.
         */
        public static com.huawei.contacts.IContactsSync asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.huawei.contacts.IContactsSync) {
                return ((com.huawei.contacts.IContactsSync) iin);
            }
            return new Proxy(obj);
        }

        public static com.huawei.contacts.IContactsSync getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * An unknown code goes to Binder.onTransact, and a false return from there reaches the
         * proxy as a false status that triggers the default fallback.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_triggerSync: {
                    data.enforceInterface(DESCRIPTOR);
                    // The scene value is passed on unchanged, with no range check here.
                    int _arg0 = data.readInt();
                    triggerSync(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLastSuccessSyncTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getLastSuccessSyncTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getContactSyncResultCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getContactSyncResultCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isSyncRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isSyncRunning();
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0 for the proxy's readInt.
                    reply.writeInt((_result) ? (1) : (0));
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

    // 获取同步的结果
    int getContactSyncResultCode() throws android.os.RemoteException;

    // 获取上次通讯录同步成功的时间
    long getLastSuccessSyncTime() throws android.os.RemoteException;

    // 判断是否正在同步
    boolean isSyncRunning() throws android.os.RemoteException;

    // 触发通讯录同步
    void triggerSync(int scene) throws android.os.RemoteException;

}
