/*
 * Stand-in for the RCS service app's service interface (com.huawei.rcs.commonInterface.IfMsgplus, an
 * AIDL of another app that isn't installed here). Its wire format isn't known here, so only a service
 * in this process can be reached: asInterface answers null for any other binder.
 */
package com.huawei.rcs.commonInterface;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.rcs.commonInterface.metadata.Capabilities;

public interface IfMsgplus extends IInterface {
    String DESCRIPTOR = "com.huawei.rcs.commonInterface.IfMsgplus";

    int registerCallback(int eventId, IfMsgplusCb callback) throws RemoteException;

    void unRegisterCallback(int eventId, IfMsgplusCb callback) throws RemoteException;

    boolean getLoginState() throws RemoteException;

    int requestCapabilitiesInCsCall(String number) throws RemoteException;

    boolean isRcsUeser(String number) throws RemoteException;

    String getValueByNameFromXml(String name) throws RemoteException;

    Capabilities getContactCapabilities(String number) throws RemoteException;

    int requestContactCapabilities(String number) throws RemoteException;

    int getNumMatch() throws RemoteException;

    boolean compareUri(String first, String second) throws RemoteException;

    String getCurrentLoginUserNumber() throws RemoteException;

    int getMaxGroupMemberSize() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IfMsgplus {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IfMsgplus asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IfMsgplus ? (IfMsgplus) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
