/*
 * Wraps a system harassment-interception service behind static methods that look up its binder by
 * name on every call, convert it to the AIDL interface and pass the arguments through unchanged.
 * When the lookup yields nothing or the remote call throws RemoteException, each method logs a
 * warning and returns a fallback instead of throwing: -1 for int results and an empty array for
 * the query. No state is kept between calls, so the methods can be called in any order.
 */
package com.huawei.contacts.standardlib.external;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.contacts.standardlib.hwsdk.ServiceManagerF;
import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;

/**
 * the class for HarassmentInterception Service manager
 */
public final class HarassInterceptManager {
    /**
     * Returns null when ServiceManagerF has no binder under the service name; otherwise the raw
     * binder is wrapped through Stub.asInterface so callers get the typed interface.
     */
    private static IHarassmentInterceptionService getBlackListService() {
        IBinder blService = ServiceManagerF.getService("com.huawei.harassmentinterception.service.HarassmentInterceptionService");
        if (blService == null) {
            Log.w("HarassInterceptManager", "getBlackListService null");
            return null;
        }
        return IHarassmentInterceptionService.Stub.asInterface(blService);
    }

    /**
     * The lookup runs again here, so a true result does not carry over: every later method
     * performs its own lookup and may still fall back to its error value.
     */
    public static boolean checkHarassInterceptAvailable() {
        return getBlackListService() != null;
    }

    /**
     * The -1 fallback covers both a missing service and a RemoteException, so from the return
     * value alone a caller cannot tell these apart, nor tell them from a -1 the service itself
     * returns.
     */
    public static int setPhoneNumberBlockList(Bundle blocknumberlist, int manualblacklist, int mtsms) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.setPhoneNumberBlockList(blocknumberlist, manualblacklist, mtsms);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "setPhoneNumberBlockList exception");
        }
        return -1;
    }

    /**
     * Same lookup-then-forward pattern as the list setter, with the same -1 fallback.
     */
    public static int addPhoneNumberBlockItem(Bundle blocknumber, int manualblacklist, int mtsms) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.addPhoneNumberBlockItem(blocknumber, manualblacklist, mtsms);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "addPhoneNumberBlockItem exception");
        }
        return -1;
    }

    public static int removePhoneNumberBlockItem(Bundle blocknumber, int manualblacklist, int mtsms) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.removePhoneNumberBlockItem(blocknumber, manualblacklist, mtsms);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "removePhoneNumberBlockItem exception");
        }
        return -1;
    }

    /**
     * On failure this returns an empty array rather than null, so callers can iterate the
     * fallback; a successful result is the service's own array, passed back as is.
     */
    public static String[] queryPhoneNumberBlockItem() {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.queryPhoneNumberBlockItem();
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "queryPhoneNumberBlockItem exception");
        }
        return new String[0];
    }

    /**
     * Unlike the other methods this one also turns SecurityException and any other
     * RuntimeException from the call into -1. SecurityException must be caught before
     * RuntimeException, because Java rejects a catch of a subclass placed after its superclass.
     */
    public static int checkPhoneNumberFromBlockItem(Bundle checknumber, int type) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.checkPhoneNumberFromBlockItem(checknumber, type);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "checkPhoneNumberFromBlockItem exception");
        } catch (SecurityException e1) {
            Log.w("HarassInterceptManager", "checkPhoneNumberFromBlockItem not permission.");
        } catch (RuntimeException e2) {
            Log.w("HarassInterceptManager", "checkPhoneNumberFromBlockItem fail.");
        }
        return -1;
    }

    /**
     * Only RemoteException is caught here, so any runtime exception raised by the call reaches the
     * caller.
     */
    public static int checkPhoneNumberFromWhiteItem(Bundle checknumber, int type) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.checkPhoneNumberFromWhiteItem(checknumber, type);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "checkPhoneNumberFromWhiteItem exception");
        }
        return -1;
    }

    /**
     * As with the whitelist check, only RemoteException is turned into -1; other exceptions
     * propagate.
     */
    public static int removePhoneNumberFromWhiteItem(Bundle blocknumber, int manualblacklist, int mtsms) {
        try {
            IHarassmentInterceptionService blackListService = getBlackListService();
            if (blackListService != null) {
                return blackListService.removePhoneNumberFromWhiteItem(blocknumber, manualblacklist, mtsms);
            }
        } catch (RemoteException e) {
            Log.w("HarassInterceptManager", "removePhoneNumberFromWhiteItem exception");
        }
        return -1;
    }
}
