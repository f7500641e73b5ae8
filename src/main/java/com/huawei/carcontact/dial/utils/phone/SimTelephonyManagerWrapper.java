/*
 * Wraps a telephony object for per-slot SIM queries in multi-SIM mode. getDefault lazily builds
 * one shared instance holding the context's TelephonyManager. The stored object only gates the
 * calls through isValid, while the per-slot getters query MSimTelephonyManager.getDefault() with
 * the given id. When the wrapper is invalid or a call fails, each getter returns a neutral
 * default.
 */
package com.huawei.carcontact.dial.utils.phone;

import android.content.Context;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;

import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.carcontact.common.LogUtils;

import java.util.Optional;

public class SimTelephonyManagerWrapper {
    private static final String TAG = "SimTelephonyManagerWrapper ";

    private static SimTelephonyManagerWrapper sInstance;

    private Object mSimTelephonyManager;

    private SimTelephonyManagerWrapper(){}

    /**
     * Stores any object without a type check, so isMultiSimEnabled returns false unless the object
     * is a TelephonyManager.
     */
    public SimTelephonyManagerWrapper(Object obj) {
        this.mSimTelephonyManager = obj;
    }

    public static Optional<SimTelephonyManagerWrapper> getDefault(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "getDefault context is null");
            return Optional.empty();
        }
        // The context is used only on the first call, and later calls return the same instance. If
        // no TelephonyManager was found then, the instance stays invalid, since nothing here sets
        // the field again.
        synchronized (SimTelephonyManagerWrapper.class) {
            if (sInstance == null) {
                sInstance = new SimTelephonyManagerWrapper();
                Optional<TelephonyManager> optionalTelMgr
                        = SimFactoryManager.getTelephonyManager(context);
                if (optionalTelMgr.isPresent()) {
                    sInstance.mSimTelephonyManager = optionalTelMgr.get();
                }
            }
            return Optional.ofNullable(sInstance);
        }
    }

    public boolean isValid() {
        return mSimTelephonyManager != null;
    }

    public boolean isMultiSimEnabled() {
        boolean result = false;
        if (isValid()) {
            try {
                if (mSimTelephonyManager instanceof TelephonyManager) {
                    result = TelephonyManagerEx.isMultiSimEnabled((TelephonyManager)mSimTelephonyManager);
                }
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG, "isMultiSimEnabled NoExtAPIException");
            }
        }
        return result;
    }

    public String getNetworkOperatorName(int subId) {
        String operator = "";
        if (isValid()) {
            operator = MSimTelephonyManager.getDefault().getNetworkOperatorName(subId);
        }
        return operator;
    }

    /**
     * Returns SIM_STATE_UNKNOWN when invalid, which SimFactoryManager's present and enabled checks
     * treat as absent and disabled.
     */
    public int getSimState(int subId) {
        int simstate = TelephonyManager.SIM_STATE_UNKNOWN;
        if (isValid()) {
            simstate = MSimTelephonyManager.getDefault().getSimState(subId);
        }
        return simstate;
    }

    /**
     * Returns an empty string when the wrapper is invalid or when the call throws either of the
     * two caught exceptions.
     */
    public String getVoiceMailNumber(int subId) {
        String voiceNumber = "";
        if (isValid()) {
            try {
                voiceNumber = MSimTelephonyManager.getDefault().getVoiceMailNumber(subId);
            } catch (NoExtAPIException e) {
                LogUtils.e(TAG, "getVoiceMailNumber NoExtAPIException");
            } catch (SecurityException e) {
                LogUtils.e(TAG, "getVoiceMailNumber SecurityException");
            }
        }
        return voiceNumber;
    }
}
