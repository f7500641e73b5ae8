/*
 * Stand-in for the binder interface of the phone manager's harassment interception service
 * (com.huawei.harassmentinterception.service), an app that isn't on this machine: the service is
 * never registered, so callers find no binder and take their "not available" path. A binder of this
 * process that implements the interface is handed back as it is.
 */
package com.huawei.harassmentinterception.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHarassmentInterceptionService extends IInterface {
    int setPhoneNumberBlockList(Bundle blocknumberlist, int manualblacklist, int mtsms) throws RemoteException;

    int addPhoneNumberBlockItem(Bundle blocknumber, int manualblacklist, int mtsms) throws RemoteException;

    int removePhoneNumberBlockItem(Bundle blocknumber, int manualblacklist, int mtsms) throws RemoteException;

    String[] queryPhoneNumberBlockItem() throws RemoteException;

    int checkPhoneNumberFromBlockItem(Bundle checknumber, int type) throws RemoteException;

    int checkPhoneNumberFromWhiteItem(Bundle checknumber, int type) throws RemoteException;

    int removePhoneNumberFromWhiteItem(Bundle blocknumber, int manualblacklist, int mtsms) throws RemoteException;

    /**
     * The service's side; asInterface finds an implementation living in this process.
     */
    abstract class Stub extends Binder implements IHarassmentInterceptionService {
        private static final String DESCRIPTOR =
                "com.huawei.harassmentinterception.service.IHarassmentInterceptionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHarassmentInterceptionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHarassmentInterceptionService ? (IHarassmentInterceptionService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
