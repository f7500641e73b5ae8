/*
 * Listens for carrier config and default data subscription changes. On each relevant broadcast it
 * starts a background thread that reads the carrier config of the default 4G slot and mirrors
 * selected keys into the device-protected "caas_config" preferences that CaasConfigManager reads.
 * The thread compares carrier values with the stored ones. Only when a key differs does it write
 * the RCS enabler flag to secure settings, replace the stored keys and notify listeners. The
 * observed keys come from setObserverConfigs; while they are unset, the keys of
 * CaasConfigManager.DEFAULT_CONFIG are compared but nothing is saved.
 */
package com.huawei.rcs.caas.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.CarrierConfigChangeBroadcastReceiver;
import com.huawei.rcs.util.MLog;
import com.huawei.rcs.util.RcsXmlParser;
import com.huawei.rcs.util.SafeInterfaceHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CaasCarrierConfigChangeReceiver extends BroadcastReceiver {
    private static final String TAG = CaasCarrierConfigChangeReceiver.class.getSimpleName();

    /**
     * Serializes the parse threads started by this receiver, so two broadcasts cannot compare and
     * rewrite the preferences at the same time.
     */
    private final Object mLock = new Object();

    /**
     * Keys to mirror from carrier config into preferences. Null means no key is saved and the
     * comparison falls back to the default keys.
     */
    private Set<String> mConfigs = null;

    private CaasConfigChangeListener mChangeListener;

    public void setObserverConfigs(Set<String> configs) {
        mConfigs = configs;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action;
        if (context == null || intent == null) {
            return;
        }
        action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            MLog.e(TAG, "null action received");
            return;
        }
        MLog.i(TAG, "on receive, %{public}s", action);
        switch (intent.getAction()) {
            case CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED:
                // The "phone" extra falls back to -1, so a broadcast without it, or one carrying
                // -1, is dropped.
                int slotIdInIntent = SafeInterfaceHelper.getIntentIntExtra(intent, "phone",
                        -1);
                MLog.d(TAG, "ACTION_CARRIER_CONFIG_CHANGED slotIdInIntent: %{public}s",
                        slotIdInIntent);
                if (slotIdInIntent == -1) {
                    MLog.d(TAG, "ACTION_CARRIER_CONFIG_CHANGED the sub is INVALID_SUBSCRIPTION_ID");
                    return;
                }
                // The presence check uses the default 4G slot rather than the slot from the
                // intent, because that slot's config is what parseConfigImpl reads.
                final int slotId = HwTelephonyManager.getDefault().getDefault4GSlotId();
                if (!checkSimCardPresentState(slotId, context)) {
                    MLog.d(TAG,
                            "The default data slotId = %{public}s, it is not present!", slotId);
                    return;
                }
                parseConfig(context);
                break;
            // A default data subscription change is parsed without the SIM presence check.
            case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                parseConfig(context);
                break;
            default:
                break;
        }
    }

    private void parseConfig(final Context context) {
        // Parsing runs off the broadcast thread. Each call starts a new thread, and the threads
        // queue on mLock.
        Thread parseConfigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    parseConfigImpl(context);
                }
            }
        });
        // An exception during parsing is only logged and ends that thread without reaching the
        // default handler.
        parseConfigThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                MLog.e(TAG, "uncaughtException while parsing");
            }
        });
        parseConfigThread.setName("parseCaasCarrierConfigThread");
        parseConfigThread.start();
    }

    private PersistableBundle getDefaultSimCardCarrierConfig(Context context) {
        // carrier config manager
        CarrierConfigManager cfgMgr = (CarrierConfigManager) context
                .createDeviceProtectedStorageContext().getSystemService(Context.CARRIER_CONFIG_SERVICE);
        // Set to PersistableBundle.EMPTY when the service is missing, which parseConfigImpl checks
        // by identity. A null result is also rejected there.
        PersistableBundle bundle ;
        if (cfgMgr == null) {
            MLog.e(TAG, "parseConfigImpl cfgMgr null");
            bundle = PersistableBundle.EMPTY;
        } else {
            int subId = RcsXmlParser.getSubIdBySlotId(HwTelephonyManager.getDefault().getDefault4GSlotId());
            bundle = cfgMgr.getConfigForSubId(subId);
        }
        return bundle;
    }

    private void parseConfigImpl(Context context) {
        PersistableBundle carrierConfig = getDefaultSimCardCarrierConfig(context);
        if (carrierConfig == null || carrierConfig == PersistableBundle.EMPTY) {
            MLog.e(TAG, "parse config, carrier config is null");
            return;
        }
        SharedPreferences caasConfigPrefs = context.createDeviceProtectedStorageContext()
                .getSharedPreferences("caas_config", Context.MODE_PRIVATE);
        // compare preference and carrier config
        boolean isCaasConfigChanged = isCaasConfigChanged(caasConfigPrefs, carrierConfig);
        MLog.d(TAG, "parseConfigImpl isCaasConfigChanged, %{public}b ", isCaasConfigChanged);
        // Everything below runs only when an observed key differs, so an unchanged config writes
        // nothing and notifies no one.
        if (isCaasConfigChanged) {
            // Both change checks read the old stored values, so they must run before
            // saveConfigToLocal rewrites the preferences; run afterwards, they would compare the
            // carrier values with themselves.
            boolean isRcsEnableChanged = isRcsEnableChanged(caasConfigPrefs, carrierConfig);
            String rcsEnabled = carrierConfig.getString("huawei_rcs_enabler");
            // Only the exact text "true" enables; null or any other text writes 0 to the secure
            // setting.
            Boolean value = "true".equals(rcsEnabled);
            Settings.Secure
                    .putInt(context.getContentResolver(), "huawei_rcs_enabler", value ? 1 : 0);
            boolean isRcsCapabilityProviderChanged = isRcsCapabilityProviderConfigChanged(caasConfigPrefs,
                    carrierConfig);
            MLog.d(TAG, "parseConfigImpl isRcsEnableChanged, %{public}b ", isRcsEnableChanged);
            // save value to SharedPreferences
            saveConfigToLocal(caasConfigPrefs, carrierConfig);
            // Called on every detected config change, passing whether the enabler value itself
            // changed.
            CarrierConfigChangeBroadcastReceiver.notifyListenersRcsEnableChanged(isRcsEnableChanged);
            if (mChangeListener != null) {
                MLog.d(TAG, "call on caas carrier config change listener "
                                + "isRcsCapabilityProviderChanged = %{public}b ", isRcsCapabilityProviderChanged);
                mChangeListener.onCaasCarrierConfigChange(isRcsCapabilityProviderChanged);
            }
        }
    }

    private void saveConfigToLocal(SharedPreferences caasConfigPrefs,
            PersistableBundle carrierConfig) {
        if (mConfigs == null) {
            MLog.e(TAG, "saveConfigToLocal but configs is null, please check.");
            return;
        }
        // The file is cleared first, so keys dropped from mConfigs or absent from the carrier
        // config do not linger. Commit writes synchronously before the caller notifies listeners.
        SharedPreferences.Editor editor = caasConfigPrefs.edit();
        editor.clear();
        for (String key : mConfigs) {
            String value = carrierConfig.getString(key);
            if (value != null) {
                editor.putString(key, value);
                MLog.d(TAG, "save local sp caas config, key = %{public}s, value = %{public}s",
                        key, value);
            }
        }
        editor.commit();
        MLog.d(TAG, "reset local sp caas config");
    }

    private boolean isCaasConfigChanged(SharedPreferences caasConfigPrefs,
            PersistableBundle carrierConfig) {
        Set<String> configKeys;
        if (mConfigs != null) {
            configKeys = mConfigs;
        } else {
            configKeys = getConfigKeyFromDefaultConfig(carrierConfig);
        }

        Map<String, ?> prefs = caasConfigPrefs.getAll();
        boolean isChanged = false;
        // Values are compared as text after the stored value goes through String.valueOf, and the
        // first differing key ends the scan. Example: carrier "1" against stored "0" returns true
        // at once.
        for (String configKey : configKeys) {
            MLog.i(TAG, "isCaasConfigChanged config %{public}s : carrierconfig value = %{public}s", configKey,
                    carrierConfig.getString(configKey));
            MLog.i(TAG, "isCaasConfigChanged config %{public}s : local sp value = %{public}s", configKey,
                    prefs.get(configKey));
            if (!TextUtils.equals(carrierConfig.getString(configKey),
                    String.valueOf(prefs.get(configKey)))) {
                isChanged = true;
                break;
            }
        }
        MLog.i(TAG, "caas carrier config changed %{public}b", isChanged);
        return isChanged;
    }

    /**
     * get config keys from default value
     * those default value init in CaasConfigManager
     *
     * @param carrierConfig carrier Config
     * @return config keys set which had set value in default config
     */
    private Set<String> getConfigKeyFromDefaultConfig(PersistableBundle carrierConfig) {
        // Keeps only the default keys the carrier bundle sets, so keys the carrier omits are not
        // compared.
        Set<String> configKeys = new HashSet<String>();
        Set<String> defaultKeySet = CaasConfigManager.DEFAULT_CONFIG.keySet();
        for (String key : defaultKeySet) {
            if (carrierConfig.getString(key) != null) {
                configKeys.add(key) ;
            }
        }
        return configKeys;
    }

    private boolean isRcsCapabilityProviderConfigChanged(SharedPreferences caasConfigPrefs, PersistableBundle carrierConfig) {
        MLog.i(TAG, "isRcsCapabilityProviderConfigChanged config %{public}s : carrierconfig value = %{public}s", "rcs_capability_provider",
                carrierConfig.getString("rcs_capability_provider"));
        MLog.i(TAG, "isRcsCapabilityProviderConfigChanged config %{public}s : local sp value = %{public}s", "rcs_capability_provider",
                null);
        // A missing stored value reads as null. A carrier value set for the first time therefore
        // counts as a change, while a value missing on both sides counts as none.
        return !TextUtils.equals(carrierConfig.getString("rcs_capability_provider"),
                caasConfigPrefs.getString("rcs_capability_provider", null));
    }

    private boolean isRcsEnableChanged(SharedPreferences caasConfigPrefs,
            PersistableBundle carrierConfig) {
        // The stored value defaults to "false". With nothing stored, carrier "false" is no change
        // and carrier "true" is a change, while a carrier bundle without the key gives null, which
        // differs from "false".
        return !TextUtils.equals(carrierConfig.getString("huawei_rcs_enabler"),
                caasConfigPrefs.getString("huawei_rcs_enabler", "false"));
    }

    private boolean checkSimCardPresentState(int simSlot, Context context) {
        int simState = getSimState(simSlot, context);
        MLog.d(TAG, "isSIMCardPresent: %{public}d for slotId: %{public}d", simState, simSlot);
        // Locked cards count as present: PIN, PUK and network-locked cards are inserted but not
        // yet usable. Absent or unknown states do not count.
        if (simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        return false;
    }

    private int getSimState(int slotId, Context context) {
        // 0 is the unknown state. It is returned when no context or telephony service is
        // available, and checkSimCardPresentState treats it as not present.
        int sIMState = 0;

        if (null == context) {
            return sIMState;
        }
        Context appContext = context.getApplicationContext();
        TelephonyManager tm = appContext.getSystemService(TelephonyManager.class);
        if (tm == null) {
            return sIMState;
        }

        // On single-SIM devices the slot is ignored and the only card's state is read.
        if (MSimTelephonyManager.getDefault().isMultiSimEnabled()) {
            sIMState = tm.getSimState(slotId);
        } else {
            sIMState = tm.getSimState();
        }

        MLog.d(TAG,
                "Get SIM state from SIM factory manager: %{public}d For slotId: %{public}d",
                sIMState, slotId);

        return sIMState;
    }

    public interface CaasConfigChangeListener {
        void onCaasCarrierConfigChange(boolean isRcsCapabilityProviderChanged);
    }
}
