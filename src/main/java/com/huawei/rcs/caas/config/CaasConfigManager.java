/*
 * Resolves configuration values by name from three sources in order: the carrier config bundle of
 * the subscription in the default 4G slot, then the device-protected "caas_config" shared
 * preferences, then the built-in DEFAULT_CONFIG bundle. The first non-empty value wins. Callers
 * get the single instance, call init with a Context, then read values as strings or integers. The
 * carrier-config change receiver writes the same preferences file, so lookups see whatever it last
 * saved.
 */
package com.huawei.rcs.caas.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.HwTelephonyManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.rcs.util.MLog;

public class CaasConfigManager {
    /**
     * Last-resort values for the four known keys, all held as strings.
     */
    public static final PersistableBundle DEFAULT_CONFIG = new PersistableBundle();
    private static final String TAG = CaasConfigManager.class.getSimpleName();
    private static final Object LOCK = new Object();

    static {
        DEFAULT_CONFIG.putString("china_profile", "0");
        DEFAULT_CONFIG.putString("hw_rcs_contact_icon_on", "false");
        DEFAULT_CONFIG.putString("rcs_capability_provider", "0");
        DEFAULT_CONFIG.putString("huawei_rcs_enabler", "false");
    }

    private static CaasConfigManager sInstance;
    private CarrierConfigManager mCarrierConfigManager;
    private Context mContext;

    private CaasConfigManager() {
    }

    public static CaasConfigManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CaasConfigManager();
            }

            return sInstance;
        }
    }

    /**
     * Keeps the application context rather than the caller's own context. A null context is
     * ignored and leaves any earlier one in place. Until a context is set, carrier and local
     * lookups return empty text, so only DEFAULT_CONFIG answers.
     */
    public void init(Context context) {
        Log.i(TAG, "init");
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Empty text, or null for a key found in no source, makes parseInt throw, so defaultVal is
     * returned. Example: with no carrier or stored value, "china_profile" falls to its default "0"
     * and yields 0.
     */
    public int getIntConfig(String name, int defaultVal) {
        int intVlue;
        String configStr = getConfigByName(name);
        try {
            intVlue = Integer.parseInt(configStr);
        } catch (NumberFormatException e) {
            intVlue = defaultVal;
            Log.e(TAG, "getIntConfig faild");
        }
        return intVlue;
    }

    public String getStringConfig(String name, String defaultVal) {
        String configStr = getConfigByName(name);
        return !TextUtils.isEmpty(configStr) ? configStr : defaultVal;
    }

    /**
     * Example: if the carrier bundle lacks "rcs_capability_provider", getString gives null and the
     * preferences are tried next. With nothing stored there, the default "0" is returned. A key in
     * no source yields null, not empty text.
     */
    private String getConfigByName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }

        String result = getFromCarrierConfig(name); //return from carrier config, if has
        if (TextUtils.isEmpty(result)) { //return from sp, if has.
            result = getFromLocalStore(name);
        }
        if (TextUtils.isEmpty(result)) { //return from default, if has.
            result = getFromDefaults(name);
        }

        return result;
    }

    private String getFromDefaults(String key) {
        return DEFAULT_CONFIG.getString(key);
    }

    private String getFromLocalStore(String key) {
        if (mContext == null) {
            Log.e(TAG, "getFromLocalStore failed, context is null");
            return "";
        }
        SharedPreferences pref = mContext.createDeviceProtectedStorageContext()
                .getSharedPreferences("caas_config", Context.MODE_PRIVATE);

        return pref.getString(key, "");
    }

    private String getFromCarrierConfig(String key) {
        if (mContext == null) {
            MLog.e(TAG, "mContext is null, you need init first, return empty string!");
            return "";
        }
        // The service is looked up once and cached; a failed lookup is tried again on the next
        // call.
        if (mCarrierConfigManager == null) {
            mCarrierConfigManager = (CarrierConfigManager) mContext.
                    getSystemService(Context.CARRIER_CONFIG_SERVICE);
            if (mCarrierConfigManager == null) {
                MLog.d(TAG, "mCarrierConfigManager is null ,return empty string!");
                return "";
            }
        }
        PersistableBundle carrierConfig = null;
        int subId = -1;
        try {
            // A SecurityException from either call leaves carrierConfig null, which returns empty
            // text below.
            subId = getSubIdBySlotId(HwTelephonyManager.getDefault().getDefault4GSlotId());
            carrierConfig = mCarrierConfigManager.getConfigForSubId(subId);
        } catch (SecurityException e) {
            MLog.e(TAG, "getConfig error, SecurityException.");
        }

        if (carrierConfig == null) {
            MLog.e(TAG, "carrierConfig is null of %{public}d", subId);
            return "";
        }
        return carrierConfig.getString(key);
    }

    private int getSubIdBySlotId(int slotId) {
        // Only the first subscription of the slot is used.
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        if (subIds != null && subIds.length > 0) {
            return subIds[0];
        }
        // With no subscription for the slot, an invalid subId is passed on.
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }
}
