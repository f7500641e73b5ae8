/*
 * Binder stub for a one-method remote interface: a caller sends a report string under transaction
 * code 1, the stub checks the interface token, passes the string to
 * submitDeletedRawContactsReport, then replies with a no-exception marker followed by the int
 * result. Any other code is handed to the default Binder handling.
 */
package com.huawei.contacts.logCollect.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogCollect extends IInterface {
    int submitDeletedRawContactsReport(String report) throws RemoteException;

    abstract class Stub extends Binder implements ILogCollect {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.huawei.contacts.logCollect.client.ILogCollect");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Interface transaction: reply with the descriptor
                reply.writeString("com.huawei.contacts.logCollect.client.ILogCollect");
                return true;
            }
            // enforceInterface throws SecurityException when the caller's token differs from this
            // descriptor, so a parcel meant for another interface is rejected before anything is
            // read.
            data.enforceInterface("com.huawei.contacts.logCollect.client.ILogCollect");
            int submitDeletedRawContactsReport = submitDeletedRawContactsReport(data.readString());
            // The exception header has to come before the int, because proxies read it first.
            reply.writeNoException();
            reply.writeInt(submitDeletedRawContactsReport);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
