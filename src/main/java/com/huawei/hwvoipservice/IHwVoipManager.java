/*
 * Defines a two-method Binder interface with its client and service plumbing. Callers get an
 * implementation through Stub.asInterface, which returns the local object for a same-process
 * binder and otherwise wraps it in Proxy. Proxy marshals each call into a Parcel headed by the
 * interface token and sends it with that method's transaction code. Stub.onTransact checks the
 * token, runs the real method and replies with a no-exception marker followed by the result, so
 * both sides must agree on codes and reply layout.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHwVoipManager extends IInterface {

    abstract class Stub extends Binder implements com.huawei.hwvoipservice.IHwVoipManager {
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.IHwVoipManager";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must
         * use the same code per method, so renumbering breaks existing callers.
         */
        static final int TRANSACTION_getCommunicationId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_isSupportHiCallCapability = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an com.huawei.hwvoipservice.IHwVoipManager interface,
         * generating a proxy if needed.
         */
        public static com.huawei.hwvoipservice.IHwVoipManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back the object attached under this descriptor when the
            // binder lives in this process, which lets such callers skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof com.huawei.hwvoipservice.IHwVoipManager) {
                return (com.huawei.hwvoipservice.IHwVoipManager) iin;
            }
            return new com.huawei.hwvoipservice.IHwVoipManager.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor, letting a client check which
                // interface the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCommunicationId: {
                    // enforceInterface throws SecurityException if the incoming token differs from
                    // DESCRIPTOR, so a parcel meant for another interface is rejected before the
                    // method runs.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getCommunicationId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isSupportHiCallCapability: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isSupportHiCallCapability();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false, and Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.huawei.hwvoipservice.IHwVoipManager {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getCommunicationId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCommunicationId, _data, _reply, 0);
                    // readException rethrows any exception the service reported before the result
                    // is read, and the finally block recycles both parcels even then.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public boolean isSupportHiCallCapability() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSupportHiCallCapability, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * get communication id
     *
     * @return id
     * @throws RemoteException
     */
    String getCommunicationId() throws RemoteException;

    /**
     * support Hicall function or not
     *
     * @return true or false
     * @throws RemoteException
     */
    boolean isSupportHiCallCapability() throws RemoteException;
}
