/*
 * Stand-in for the call-service interface of MeeTime's CaaS service (another app, not installed
 * here): a binder from another process is never bound, so asInterface only hands back an interface
 * that lives in this process.
 */
package com.huawei.hicaas.hicall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hicaas.aidl.IHwResponseCallback;

public interface ICaasCallService extends IInterface {
    void isSupportSpecialFeature(int feature, IHwResponseCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICaasCallService {
        private static final String DESCRIPTOR = "com.huawei.hicaas.hicall.ICaasCallService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasCallService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICaasCallService ? (ICaasCallService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
