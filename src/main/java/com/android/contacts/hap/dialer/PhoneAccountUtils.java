/*
 * Helpers that build or look up telecom phone account handles and return null rather than throw.
 * getAccount rebuilds a handle from a flattened component string and an id.
 * getUserSelectedOutgoingSipAccount, only when internet calls are enabled, fetches the user's
 * chosen outgoing account through the reflective lookup below. It then drops that account if it
 * carries the capability checked at its end.
 */
package com.android.contacts.hap.dialer;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.android.contacts.CallUtil;
import com.android.contacts.util.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneAccountUtils {
    /**
     * Either argument being null or empty yields null, so callers need not pre-check stored
     * values.
     */
    public static PhoneAccountHandle getAccount(String componentString, String accountId) {
        if (TextUtils.isEmpty(componentString) || TextUtils.isEmpty(accountId)) {
            return null;
        }
        // componentString is expected in the package/class form made by
        // ComponentName.flattenToString.
        return new PhoneAccountHandle(ComponentName.unflattenFromString(componentString), accountId);
    }

    public static PhoneAccountHandle getUserSelectedOutgoingSipAccount(Context context) {
        if (context == null || !CallUtil.internetCallsEnable(context)) {
            return null;
        }
        TelecomManager telecommMgr = (TelecomManager) context.getSystemService("telecom");
        PhoneAccountHandle selectedAccountHandle = getUserSelectedOutgoingPhoneAccount(telecommMgr);
        // The full account is fetched only to read its capabilities; if none is found, the handle
        // is still returned.
        PhoneAccount selectedaccount = telecommMgr.getPhoneAccount(selectedAccountHandle);
        // A SIM subscription account is not a SIP account
        if (selectedaccount != null && selectedaccount.hasCapabilities(4)) {
            return null;
        }
        // May be null when the user has no selected outgoing account.
        return selectedAccountHandle;
    }

    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(TelecomManager telecommMgr) {
        if (telecommMgr == null) {
            return null;
        }
        try {
            // The method is found by name on TelecomManager and invoked with no arguments on the
            // given instance.
            Class<?> telecommgrClazz = Class.forName("android.telecom.TelecomManager");
            Method getSelectedAccountMethod = telecommgrClazz.getDeclaredMethod("getUserSelectedOutgoingPhoneAccount");
            Object getPhoneAccountHandle = getSelectedAccountMethod.invoke(telecommMgr);
            // The instanceof test also turns a null result into null.
            if (getPhoneAccountHandle instanceof PhoneAccountHandle) {
                return (PhoneAccountHandle) getPhoneAccountHandle;
            }
            return null;
        } catch (ClassNotFoundException e) {
            HwLog.e("PhoneAccountUtils", "ClassNotFoundException when call reflect static method : ");
            return null;
        } catch (NoSuchMethodException e2) {
            HwLog.e("PhoneAccountUtils", "NoSuchMethodException when call reflect static method : ");
            return null;
        } catch (IllegalAccessException e3) {
            HwLog.e("PhoneAccountUtils", "IllegalAccessException when call reflect static method : ");
            return null;
        } catch (InvocationTargetException e4) {
            HwLog.e("PhoneAccountUtils", "InvocationTargetException when call reflect static method : ");
            return null;
        }
    }
}
