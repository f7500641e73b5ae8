/*
 * Reads the user's chosen outgoing phone account by calling the TelecomManager method of that name
 * through reflection. Failures to find or call it are logged and turned into a null result instead
 * of being thrown.
 */
package com.huawei.simstate.common;

import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneAccountUtils {
    private static final String TAG = "PhoneAccountUtils";

    /**
     * get user selected outgoing PhoneAccount
     *
     * @param telecommMgr
     *            TelecomManager instance
     * @return PhoneAccountHandle the selected outgoing PhoneAccount, or null
     *         if telecommMgr is null or the lookup fails
     */
    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(TelecomManager telecommMgr) {
        if (null == telecommMgr) {
            return null;
        }

        PhoneAccountHandle ret = null;
        try {
            // getDeclaredMethod searches only methods declared on TelecomManager itself, by name
            // and with no parameters, and the result is invoked on the given instance.
            Class<?> c = Class.forName("android.telecom.TelecomManager");
            Object obj = null;
            Method method = c.getDeclaredMethod("getUserSelectedOutgoingPhoneAccount");
            obj = method.invoke(telecommMgr);
            // A null or non-PhoneAccountHandle return value leaves ret null.
            if (obj instanceof PhoneAccountHandle) {
                ret = (PhoneAccountHandle) obj;
            }
        } catch (ClassNotFoundException e) {
            // Each caught reflection failure logs a fixed message without the exception and falls
            // through to return null.
            Log.e(TAG, "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException when call reflect static method : ");
        }
        return ret;
    }
}
