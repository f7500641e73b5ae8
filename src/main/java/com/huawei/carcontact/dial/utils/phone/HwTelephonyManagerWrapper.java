/*
 * Lazily creates one wrapper around the vendor telephony manager and records whether that manager
 * could be obtained. If it could not, getSubState returns 0 without touching the vendor API. Later
 * vendor errors also come back as 0.
 */
package com.huawei.carcontact.dial.utils.phone;

import android.telephony.HwTelephonyManager;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.common.LogUtils;

/**
 * api wrapper for HwTelephonyManager
 *
 */
public class HwTelephonyManagerWrapper {
    private static HwTelephonyManagerWrapper sInstance;
    /**
     * Only its null-ness is used, through isValid; getSubState asks
     * HwTelephonyManager.getDefault() again for the call.
     */
    private Object mHwTelephonyManager;

    private HwTelephonyManagerWrapper() {
    }

    /**
     * get HwTelephonyManagerWrapper instance, creating it if needed
     *
     * @return HwTelephonyManagerWrapper
     */
    public static synchronized HwTelephonyManagerWrapper getDefault() {
        if (sInstance == null) {
            sInstance = new HwTelephonyManagerWrapper();
            // The lookup is tried once, when the instance is first created; after a failure the
            // handle stays null for the life of the process.
            try {
                sInstance.mHwTelephonyManager = HwTelephonyManager.getDefault();
            } catch (UnsupportedOperationException | NoExtAPIException ex) {
                sInstance.mHwTelephonyManager = null;
                LogUtils.e("HwTelephonyManagerWrapper ", "getDefault has an Exception.");
            }
        }
        return sInstance;
    }

    private boolean isValid() {
        // Checks the shared instance rather than this one; there is only ever one.
        return (sInstance != null) && (sInstance.mHwTelephonyManager != null);
    }

    /**
     * Returns 0 when the vendor manager is missing or a call fails, so a real state of 0 and a
     * failure look the same to callers.
     */
    int getSubState(int slotId) {
        if (isValid()) {
            try {
                return HwTelephonyManager.getDefault().getSubState(slotId);
            } catch (NoExtAPIException ex) {
                LogUtils.e("HwTelephonyManagerWrapper ", "api not support");
            } catch (SecurityException ex) {
                LogUtils.e("HwTelephonyManagerWrapper ", "get sub fail");
            }
        }
        return 0;
    }

}
