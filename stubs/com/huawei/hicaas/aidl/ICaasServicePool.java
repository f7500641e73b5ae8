/*
 * Stand-in for the service-pool interface of MeeTime's CaaS service (com.huawei.meetime /
 * com.huawei.hwvoipservice), another app that no registry serves and that is not installed here: a
 * binder from another process is never bound, so asInterface only hands back an interface that
 * lives in this process.
 */
package com.huawei.hicaas.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasServicePool extends IInterface {
    IBinder queryCaasService(int serviceType) throws RemoteException;

    abstract class Stub extends Binder implements ICaasServicePool {
        private static final String DESCRIPTOR = "com.huawei.hicaas.aidl.ICaasServicePool";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasServicePool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICaasServicePool ? (ICaasServicePool) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
