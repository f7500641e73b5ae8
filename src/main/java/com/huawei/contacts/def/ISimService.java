/*
 * Defines a Binder interface with a single call that passes a sub id string and a state string to
 * a service. Stub.asInterface returns the local object or wraps a remote binder in Proxy; Proxy
 * writes the token and both strings into a Parcel and sends them under TRANSACTION_setSimState,
 * and onTransact reads them back in the same order and calls setSimState.
 */
package com.huawei.contacts.def;

public interface ISimService extends android.os.IInterface {
    public abstract static class Stub extends android.os.Binder implements com.huawei.contacts.def.ISimService {

        private static class Proxy implements com.huawei.contacts.def.ISimService {

            /**
             * Fallback shared by every Proxy, consulted only when transact returns false; while it
             * is null the reply is read normally.
             */
            public static com.huawei.contacts.def.ISimService sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes sub_id before state; onTransact reads them in that order, so swapping either
             * side swaps the arguments.
             */
            @Override public void setSimState(java.lang.String sub_id, java.lang.String state)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sub_id);
                    _data.writeString(state);
                    // Flag 0 makes a two-way call that waits for the service; false means the code
                    // was not handled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setSimState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setSimState(sub_id, state);
                        return;
                    }
                    // Rethrows an exception that the service wrote; otherwise the call returns
                    // with nothing to read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        private static final java.lang.String DESCRIPTOR =
                "com.huawei.contacts.def.ISimService";
        /**
         * The only call code, so any other code falls through to Binder.onTransact.
         */
        private static final int TRANSACTION_setSimState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * A null binder yields null; a same-process object is returned directly; any other binder
         * is wrapped in a new Proxy.
         */
        public static com.huawei.contacts.def.ISimService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.huawei.contacts.def.ISimService) {
                return ((com.huawei.contacts.def.ISimService) iin);
            }
            return new Proxy(obj);
        }

        public static com.huawei.contacts.def.ISimService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setSimState:
                    // Throws SecurityException when the caller's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    setSimState(_arg0, _arg1);
                    // The reply carries only the no-exception header, which the proxy's
                    // readException consumes.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

    void setSimState(java.lang.String sub_id, java.lang.String state) throws android.os.RemoteException;

}
