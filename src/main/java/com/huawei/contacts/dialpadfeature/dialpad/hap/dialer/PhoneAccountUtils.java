/*
 * Finds the user's chosen outgoing call account, and returns it only when it is not a SIM account.
 * getUserSelectedOutgoingPhoneAccount reads the handle by calling the framework's
 * getUserSelectedOutgoingPhoneAccount through reflection, logging any reflection failure and
 * returning null. getUserSelectedOutgoingSipAccount first requires internet calling to be enabled,
 * then resolves that handle to a PhoneAccount and drops it if the account is a SIM subscription.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hap.dialer;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Miscellaneous utilities to help find phone accounts via {@link TelecomManager} or
 * {@link PhoneAccount}s.
 */
public class PhoneAccountUtils {

    /**
     * Get the user-selected outgoing account when internet calls are enabled,
     * or null if it is a SIM subscription.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingSipAccount(Context context) {
        // Returns null before any service lookup if there is no context or internet calling is
        // off.
        if (null == context || !CallUtil.internetCallsEnable(context)) {
            return null;
        }
        TelecomManager telecommMgr = null;
        PhoneAccountHandle curerentHandle = null;
        PhoneAccount curPhoneAccount = null;
        Object object = context.getSystemService(Context.TELECOM_SERVICE);
        // If the service is not a TelecomManager, the handle stays null, so the method returns
        // null.
        if (object instanceof TelecomManager) {
            telecommMgr = (TelecomManager) object;
            curerentHandle = getUserSelectedOutgoingPhoneAccount(telecommMgr);
            curPhoneAccount = telecommMgr.getPhoneAccount(curerentHandle);
        }
        // Only a SIM-capable account is filtered out; a handle whose account lookup gives null is
        // still returned.
        if (null != curPhoneAccount &&
                curPhoneAccount.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)) {
            return null;
        }
        return curerentHandle;
    }

    /**
     * Get the user-selected outgoing phone account via reflection, or null.
     */
    public static PhoneAccountHandle getUserSelectedOutgoingPhoneAccount(
            TelecomManager telecommMgr) {
        if (null == telecommMgr) {
            return null;
        }
        PhoneAccountHandle phoneAccountHandle = null;
        try {
            Class<?> cls = Class.forName("android.telecom.TelecomManager");
            // The lookup is by name with no parameter types, and the method is invoked on the
            // given instance with no arguments.
            Method sMethodType = cls.getDeclaredMethod("getUserSelectedOutgoingPhoneAccount");
            Object objRet = sMethodType.invoke(telecommMgr);
            // A null or non-handle result leaves the null default.
            if (objRet instanceof PhoneAccountHandle) {
                phoneAccountHandle = (PhoneAccountHandle) objRet;
            }
        } catch (ClassNotFoundException e) {
            // Each reflection failure is only logged, and the method then returns null.
            HwLog.e("PhoneAccountUtils", "ClassNotFoundException when call reflect static method : ");
        } catch (NoSuchMethodException e) {
            HwLog.e("PhoneAccountUtils", "NoSuchMethodException when call reflect static method : ");
        } catch (IllegalAccessException e) {
            HwLog.e("PhoneAccountUtils", "IllegalAccessException when call reflect static method : ");
        } catch (InvocationTargetException e) {
            HwLog.e("PhoneAccountUtils", "InvocationTargetException when call reflect static method : ");
        }
        return phoneAccountHandle;
    }
}
