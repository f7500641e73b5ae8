/*
 * Stand-in for the interface of the RCS UCE service app (com.huawei.rcs.uce.service), whose client
 * SDK no registry serves. The service app is not installed here: a binder from another process is
 * never bound, so asInterface only hands back an interface that lives in this process.
 */
package com.talromex.mway.rcs.client.aidl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.talromex.mway.rcs.client.aidl.uce.IUCEPresenceListener;

public interface IUCEServiceApi extends IInterface {
    void addListener(String packageName, IUCEPresenceListener listener) throws RemoteException;

    void queryOrFetchCapability(String packageName, int sequenceId, String[] numbers, boolean forceFetch)
            throws RemoteException;

    void queryAndFetchCapability(String packageName, int sequenceId, String[] numbers, boolean forceFetch)
            throws RemoteException;

    String getPhoneCountryCode() throws RemoteException;

    String getPhoneInternationCode() throws RemoteException;

    int getPhoneNumberMaxLength() throws RemoteException;

    abstract class Stub extends Binder implements IUCEServiceApi {
        private static final String DESCRIPTOR = "com.talromex.mway.rcs.client.aidl.service.IUCEServiceApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUCEServiceApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUCEServiceApi ? (IUCEServiceApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
