/*
 * Caches carrier-config strings that choose the VoLTE, VoWiFi, ViLTE and ViWiFi icon types for SIM
 * slots 0 and 1, and maps a config value to a call-log drawable. The values start empty and are
 * filled synchronously by initImsConfigValue, or in the background by LoadVolteVowifiConfig, which
 * switchCardLoadCarrierConfigValue starts from an intent's "phone" extra. Each load reads six keys
 * through getStringFromCarrierConfig into one slot's static fields. After a background load,
 * registered ImsConfigChangeListeners are called on the main thread. The loaders and the listener
 * methods share the class lock; the getters read the cache without it.
 */
package com.android.contacts.ims;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hwsdk.ResourceUtilsF;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.HwLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * ims config utility
 */
public class ContactImsConfig {
    private static final String TAG = "ContactImsConfig";
    /**
     * Static per-slot cache: the Sub1 fields hold slot 0 and the Sub2 fields hold slot 1. Each
     * holds "" until loaded, and "" again when the carrier config lacks its key.
     */
    private static String sDialerVolteConfigSub1 = "";
    private static String sDialerVowifiConfigSub1 = "";
    private static String sCalllogVolteConfigSub1 = "";
    private static String sCalllogVowifiConfigSub1 = "";
    private static String sCalllogViwifiConfigSub1 = "";
    private static String sCalllogVilteConfigSub1 = "";

    private static String sCalllogViwifiConfigSub2 = "";
    private static String sCalllogVilteConfigSub2 = "";
    private static String sDialerVolteConfigSub2 = "";
    private static String sDialerVowifiConfigSub2 = "";
    private static String sCalllogVolteConfigSub2 = "";
    private static String sCalllogVowifiConfigSub2 = "";

    /**
     * Returned for slots other than 0 and 1 and as the AsyncTask result; this class never
     * reassigns it.
     */
    private static String sDefaultImsValue = "";

    /**
     * Guarded by the class lock through the synchronized add, remove and notify methods.
     * Duplicates are allowed, so a listener added twice is called twice and needs two removals.
     */
    private static ArrayList<ImsConfigChangeListener>
            sCarrierConfigChangeValueListenerArrayList = new ArrayList<>();

    public interface ImsConfigChangeListener {

        /**
         * onImsConfigChange
         */
        void onImsConfigChange();
    }

    /**
     * Loads one slot's values off the main thread and then notifies listeners; it holds the
     * Context weakly so a pending task does not keep it alive.
     */
    public static class LoadVolteVowifiConfig
            extends AsyncTask<Void, Void, String> {

        private WeakReference<Context> mContextRefe;
        private int mSlotId;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            mSlotId = slotId;
            mContextRefe = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // If the Context is gone nothing loads, but onPostExecute still runs and notifies
            // listeners with the old values.
            if (mContextRefe.get() == null) {
                HwLog.w(TAG, "Context has been released!");
                return sDefaultImsValue;
            }
            // Slot 0 fills the Sub1 fields and slot 1 the Sub2 fields; any other id, such as the
            // -1 sent when the intent has no "phone" extra, loads nothing.
            switch (mSlotId) {
                case 0:
                    initVolteVowifiConfigSub1(mContextRefe.get(), mSlotId);
                    break;
                case 1:
                    initVolteVowifiConfigSub2(mContextRefe.get(), mSlotId);
                    break;
                default:
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "No sim card to load volte&vowifi config.");
                    }
                    break;
            }
            return sDefaultImsValue;
        }

        /**
         * Runs on the main thread after doInBackground; value is always sDefaultImsValue and is
         * not used here. Every completed task notifies, whether or not anything was loaded.
         */
        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            HwLog.d(TAG, "Ims config has changed to refresh related data.");
            notifyCarrierConfigValueChange();
        }

    }

    /**
     * get icon from resources
     * @param context context
     * @param id id
     * @param volteVowifiConfig volteVowifiConfig
     * @return  icon resource
     */
    public static int getCalllogCustomVolteVowifiIconRes(Context context,
                                                         int id, String volteVowifiConfig) {
        // Falls back to the given id when context is null, the config is empty, or no drawable
        // matches. Example: config "VoLTE" looks up "ic_contacts_calllog_volte".
        int resource = id;
        if (context == null || TextUtils.isEmpty(volteVowifiConfig)) {
            return resource;
        }

        StringBuilder volteVowifiResName = new StringBuilder();
        volteVowifiResName.append("ic_contacts_calllog_");
        // Locale.ENGLISH keeps the lowercased name independent of the device locale, for example
        // of Turkish dotless-i rules.
        volteVowifiResName.append(volteVowifiConfig.toLowerCase(Locale.ENGLISH));

        int custIconRes = ResourceUtilsF.getInternalDrawable(context.getResources(),
                volteVowifiResName.toString());
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getCalllogCustomVolteVowifiIconRes custIconRes = " + custIconRes);
        }
        if (custIconRes != 0) {
            resource = custIconRes;
        }
        return resource;
    }

    /**
     * Holds the class lock, so a background load and initImsConfigValue cannot interleave their
     * writes; an empty string is stored for each missing key.
     */
    private static synchronized void initVolteVowifiConfigSub1(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig slotId=" + slotId);
        }
        sCalllogVolteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_volte_calllog_icon_type", slotId, "");
        sCalllogVowifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vowifi_calllog_icon_type", slotId, "");


        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId, "");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId, "");

        sCalllogVilteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vilte_calllog_icon_type", slotId, "");
        sCalllogViwifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_viwifi_calllog_icon_type", slotId, "");

    }

    /**
     * Reads the same six keys as initVolteVowifiConfigSub1 but writes them to the Sub2 fields.
     */
    private static synchronized void initVolteVowifiConfigSub2(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig slotId=" + slotId);
        }
        sCalllogVolteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_volte_calllog_icon_type", slotId, "");

        sCalllogVowifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vowifi_calllog_icon_type", slotId, "");

        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId, "");

        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId, "");

        sCalllogVilteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vilte_calllog_icon_type", slotId, "");

        sCalllogViwifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_viwifi_calllog_icon_type", slotId, "");

    }

    /**
     * get calllogvilteconfig
     * @param slot slot
     * @return  return
     */
    public static String getCalllogVilteConfig(int slot) {
        // Each slot getter returns the cached value for slot 0 or 1 ("" before loading) and
        // sDefaultImsValue for any other slot.
        switch (slot){
            case 0:
                return sCalllogVilteConfigSub1;
            case 1:
                return sCalllogVilteConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * get calllogviwificonfig
     * @param slot slot
     * @return  return
     */
    public static String getCalllogViwifiConfig(int slot) {
        switch (slot){
            case 0:
                return sCalllogViwifiConfigSub1;
            case 1:
                return sCalllogViwifiConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * get calllogvolteconfig
     * @param slot slot
     * @return  return
     */
    public static String getCalllogVolteConfig(int slot) {
        switch (slot){
            case 0:
                return sCalllogVolteConfigSub1;
            case 1:
                return sCalllogVolteConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * getCalllogVowifiConfig
     * @param slot slot
     * @return  return
     */
    public static String getCalllogVowifiConfig(int slot) {
        switch (slot){
            case 0:
                return sCalllogVowifiConfigSub1;
            case 1:
                return sCalllogVowifiConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }
    /**
     * Maps the slot to a subscription id and reads the key from that subscription's carrier
     * config. def is returned when the bundle is null or the key is absent or maps to null; a
     * non-string value also yields def, because PersistableBundle.getString returns the default on
     * a type mismatch.
     */
    private static String getStringFromCarrierConfig(Context context,
                                                     String key, int slotId, String def) {
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId);
        PersistableBundle b = CommonUtilMethods.getCarrierConfig(context, subId);
        String value = def;
        if ((b != null) && (b.get(key) != null)) {
            value = b.getString(key, def);
            HwLog.i(TAG, false, "getStringFromCarrierConfig imsValue=" + value);
        }
        return value;
    }

    /**
     * Reloading the ims config when the slots of SIM cards are switched.
     * @param context Context
     * @param intent Current Intent
     */
    public static void switchCardLoadCarrierConfigValue(Context context,
                                                        Intent intent) {
        if (intent != null && context != null) {
            // Yields -1 when the extra is missing, which the loader treats as no slot.
            int slotId = IntentHelper.getIntExtra(intent, "phone", -1);
            HwLog.i(TAG, false, "switchCardLoadCarrierConfigValue slotId=" + slotId);
            // Runs on the shared thread pool, so several switch tasks can overlap; the
            // synchronized init methods serialize their writes.
            new LoadVolteVowifiConfig(context, slotId)
                    .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            HwLog.w(TAG, "switchCardLoadCarrierConfigValue error");
        }
    }

    /**
     * Initialize ims config value according to latest sim card.
     * @param context Context
     */
    public static void initImsConfigValue(Context context) {
        // Loads both slots on the calling thread and notifies no listener; a null context leaves
        // the cache unchanged.
        if (context != null) {
            HwLog.i(TAG, false, "Initialize ims config value");
            initVolteVowifiConfigSub1(context, 0);
            initVolteVowifiConfigSub2(context, 1);
        }
    }

    /**
     * add Config ValueChange
     * @param configChangeListener configChangeListener
     */
    public static synchronized void addCarrierConfigValueChangeListener(
            ImsConfigChangeListener configChangeListener) {
        if (configChangeListener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(configChangeListener);
        }
    }

    /**
     * Remove Config ValueChange
     * @param configChangeListener configChangeListener
     */
    public static synchronized void removeCarrierConfigValueChangeListener(
            ImsConfigChangeListener configChangeListener) {
        // Removes only the first matching entry; removing a listener that was never registered
        // does nothing.
        sCarrierConfigChangeValueListenerArrayList.remove(configChangeListener);
    }

    /**
     * Holds the class lock while calling each listener in registration order, so every callback
     * runs under that lock.
     */
    private static synchronized void notifyCarrierConfigValueChange() {
        for (ImsConfigChangeListener configChangeListener
                : sCarrierConfigChangeValueListenerArrayList) {
            configChangeListener.onImsConfigChange();
        }
    }

}
