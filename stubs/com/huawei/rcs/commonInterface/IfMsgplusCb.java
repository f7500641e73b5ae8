/*
 * Stand-in for the RCS service app's event callback interface (com.huawei.rcs.commonInterface, an
 * AIDL of another app): the callback lives in this process and the service hands it events.
 */
package com.huawei.rcs.commonInterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IfMsgplusCb extends IInterface {
    void handleEvent(int eventId, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IfMsgplusCb {
        private static final String DESCRIPTOR = "com.huawei.rcs.commonInterface.IfMsgplusCb";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
