/*
 * Stand-in for the reply callback of MeeTime's CaaS service (another app, not installed here): the
 * callback lives in this process.
 */
package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHwResponseCallback extends IInterface {
    void onRequestCallback(int resultCode, String apkVersion, Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IHwResponseCallback {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.IHwResponseCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
