/*
 * Stand-in for the capability listener interface of the RCS UCE service app's client SDK, which no
 * registry serves. The listener lives in this process; the service app is not installed here.
 */
package com.talromex.mway.rcs.client.aidl.uce;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUCEPresenceListener extends IInterface {
    void onCapabilityReceived(int sequenceId, int code, ContactCapInfo[] contactCapInfos) throws RemoteException;

    abstract class Stub extends Binder implements IUCEPresenceListener {
        private static final String DESCRIPTOR = "com.talromex.mway.rcs.client.aidl.uce.IUCEPresenceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
