/*
 * Forwards block-list and white-item requests over Binder to a separate system service. Each
 * public method looks the service up by name, makes one call and returns the service's result
 * unchanged. When the service is not registered or the call throws RemoteException, the int
 * methods return -1 and the query returns null. Nothing is cached, so a service that starts or
 * restarts later is picked up by the next call.
 */
package com.android.contacts.external;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.contacts.hwsdk.ServiceManagerF;
import com.android.contacts.util.HwLog;
import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;

public class HarassInterceptManager {
    /**
     * Does a fresh lookup on every call instead of holding a proxy, so there is no stale binder to
     * drop if the remote process dies; a null binder is logged as a warning.
     */
    private static IHarassmentInterceptionService getBlackListService() {
        IBinder b = ServiceManagerF.getService("com.huawei.harassmentinterception.service.HarassmentInterceptionService");
        if (b == null) {
            HwLog.w("HarassInterceptManager", "getBlackListService null");
            return null;
        }
        return IHarassmentInterceptionService.Stub.asInterface(b);
    }

    /**
     * True only means the service was registered at the moment of the check; a later call can
     * still find it gone and return -1 or null.
     */
    public static boolean checkHarassInterceptAvailable() {
        return getBlackListService() != null;
    }

    /**
     * The Bundle, matchingRule and interceptMode pass through as given, and their meaning is
     * defined by the remote service. A missing service falls through to -1, the same as a
     * RemoteException.
     */
    public static int setPhoneNumberBlockList(Bundle blocknumberlist, int matchingRule, int interceptMode) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.setPhoneNumberBlockList(blocknumberlist, matchingRule, interceptMode);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "setPhoneNumberBlockList exception");
        }
        // -1 is the only local failure value, so a -1 returned by the service itself reads the
        // same way.
        return -1;
    }

    public static int addPhoneNumberBlockItem(Bundle blocknumber, int matchingRule, int interceptMode) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.addPhoneNumberBlockItem(blocknumber, matchingRule, interceptMode);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "addPhoneNumberBlockItem exception");
        }
        return -1;
    }

    public static int removePhoneNumberBlockItem(Bundle blocknumber, int matchingRule, int interceptMode) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.removePhoneNumberBlockItem(blocknumber, matchingRule, interceptMode);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "removePhoneNumberBlockItem exception");
        }
        return -1;
    }

    /**
     * Returns the service's array as given, or null when the service is missing or the call fails.
     */
    public static String[] queryPhoneNumberBlockItem() {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.queryPhoneNumberBlockItem();
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "queryPhoneNumberBlockItem exception");
        }
        return null;
    }

    /**
     * Unlike the add and remove methods, this takes no interceptMode.
     */
    public static int checkPhoneNumberFromBlockItem(Bundle checknumber, int matchingRule) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.checkPhoneNumberFromBlockItem(checknumber, matchingRule);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "checkPhoneNumberFromBlockItem exception");
        }
        return -1;
    }

    public static int checkPhoneNumberFromWhiteItem(Bundle checknumber, int matchingRule) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.checkPhoneNumberFromWhiteItem(checknumber, matchingRule);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "checkPhoneNumberFromWhiteItem exception");
        }
        return -1;
    }

    /**
     * Takes the same arguments as removePhoneNumberBlockItem but calls the service's white-item
     * removal.
     */
    public static int removePhoneNumberFromWhiteItem(Bundle blocknumber, int matchingRule, int interceptMode) {
        try {
            IHarassmentInterceptionService service = getBlackListService();
            if (service != null) {
                return service.removePhoneNumberFromWhiteItem(blocknumber, matchingRule, interceptMode);
            }
        } catch (RemoteException e) {
            HwLog.w("HarassInterceptManager", "removePhoneNumberFromWhiteItem exception");
        }
        return -1;
    }
}
