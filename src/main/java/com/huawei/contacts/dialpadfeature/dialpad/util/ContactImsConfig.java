/*
 * Resolves which VoLTE and VoWiFi icons the dialer and call log should show for SIM slots 0 and 1
 * by reading icon-type strings from each slot's carrier config, and caches them in static fields
 * per slot. Caches are filled eagerly by initImsConfigValue, refreshed in the background by
 * switchCardLoadCarrierConfigValue, or filled lazily by the dialer getters when still empty. After
 * a background refresh finishes, every registered ImsConfigChangeListener is told to reload.
 * getDialerCustomVolteVowifiIconRes turns a cached icon-type string into a drawable resource id,
 * falling back to the caller's default.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.android.contacts.hwsdk.ResourceUtilsF;
import com.huawei.simstate.SimFactoryManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ContactImsConfig {
    private static final String TAG = "ContactImsConfig";

    /**
     * Fields ending in Sub1 cache slot 0 and those ending in Sub2 cache slot 1; an empty string
     * means not yet loaded or configured as empty, and the dialer fields may also hold "IMS" after
     * a lazy load found no carrier value.
     */
    private static String sDialerVolteConfigSub1 = "";

    private static String sDialerVowifiConfigSub1 = "";

    private static String sCalllogVolteConfigSub1 = "";

    private static String sCalllogVowifiConfigSub1 = "";

    private static String sDialerVolteConfigSub2 = "";

    private static String sDialerVowifiConfigSub2 = "";

    private static String sCalllogVolteConfigSub2 = "";

    private static String sCalllogVowifiConfigSub2 = "";

    /**
     * Returned for slots other than 0 and 1 and as the background task's result; nothing in this
     * class reassigns it.
     */
    private static String sDefaultImsValue = "";

    /**
     * Only touched inside synchronized static methods, so add, remove and notify all share the
     * class lock.
     */
    private static ArrayList<ImsConfigChangeListener> sCarrierConfigChangeValueListenerArrayList = new ArrayList<>();

    public static int getDialerCustomVolteVowifiIconRes(Context context, int defaultIconRes,
            String volteVowifiConfigStr, int cardType) {
        // An empty string and "IMS" both mean no carrier-specific icon, which matches the "IMS"
        // default the lazy loaders store.
        if (context == null
                || TextUtils.isEmpty(volteVowifiConfigStr)
                || "IMS".equals(volteVowifiConfigStr)) {
            return defaultIconRes;
        }
        int custIconRes = defaultIconRes;
        StringBuilder volteVowifiResName = new StringBuilder();
        // For "VoLTE", card type 0 builds "ic_contact_call_1_volte_dial_selector", 1 builds
        // "ic_contact_call_2_volte_dial_selector", and 2 builds "dial_single_button_volte_back";
        // lowercasing with Locale.ENGLISH keeps the name stable on locales with unusual case
        // rules.
        switch (cardType) {
            case 0:
                volteVowifiResName
                        .append("ic_contact_call_1_")
                        .append(volteVowifiConfigStr
                                .toLowerCase(Locale.ENGLISH))
                                .append("_dial_selector");
                break;
            case 1:
                volteVowifiResName
                        .append("ic_contact_call_2_")
                        .append(volteVowifiConfigStr
                                .toLowerCase(Locale.ENGLISH))
                                .append("_dial_selector");
                break;
            case 2:
                volteVowifiResName
                        .append("dial_single_button_")
                        .append(volteVowifiConfigStr
                                .toLowerCase(Locale.ENGLISH))
                                .append("_back");
                break;
            // Any other card type only logs, and the lookup below still runs with whatever name
            // the builder holds.
            default:
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "Parse dialer volte&vowifi failed, dialpadFeature custIconRes = "
                            + custIconRes);
                }
                break;
        }
        custIconRes = ResourceUtilsF.getInternalDrawable(context.getResources(), volteVowifiResName
                .toString());
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getDialerCustomVolteVowifiIconRes dialpadFeature custIconRes = "
                    + custIconRes);
        }
        // A zero id means no drawable matched the built name, so the caller's default icon is
        // used.
        return custIconRes == 0 ? defaultIconRes : custIconRes;
    }

    /**
     * Loads all four icon types for slot 0 with an empty default; being synchronized, it cannot
     * interleave with another synchronized initializer or listener call on this class.
     */
    private static synchronized void initVolteVowifiConfigSub1(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        }
        sCalllogVolteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_volte_calllog_icon_type", slotId, "");
        sCalllogVowifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vowifi_calllog_icon_type", slotId, "");
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId, "");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    private static synchronized void initVolteVowifiConfigSub2(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        }
        sCalllogVolteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_volte_calllog_icon_type", slotId, "");
        sCalllogVowifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vowifi_calllog_icon_type", slotId, "");
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId, "");
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    /**
     * provide inner interface for our feature
     * @param slotId
     */
    public static String getDialerVolteConfig(Context context, int slotId) {
        // Lazy path: the carrier config is queried only while the cached value is empty. A query
        // with no carrier value stores "IMS", so later calls return at once; a carrier value that
        // is itself empty leaves the cache empty and is queried again on every call.
        switch (slotId) {
            case 0:
                if (TextUtils.isEmpty(sDialerVolteConfigSub1)
                        && !"IMS".equals(sDialerVolteConfigSub1)) {
                    getDialerVolteVowifiConfigSub1(context, slotId);
                }
                return sDialerVolteConfigSub1;
            case 1:
                if (TextUtils.isEmpty(sDialerVolteConfigSub2)
                        && !"IMS".equals(sDialerVolteConfigSub2)) {
                    getDialerVolteVowifiConfigSub2(context, slotId);
                }
                return sDialerVolteConfigSub2;
            // Slots other than 0 and 1 get the shared default without any carrier-config lookup.
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * Works like getDialerVolteConfig; a reload here also refreshes the slot's VoLTE dialer value,
     * since the loader writes both.
     */
    public static String getDialerVowifiConfig(Context context, int slotId) {
        switch (slotId) {
            case 0:
                if (TextUtils.isEmpty(sDialerVowifiConfigSub1)
                        && !"IMS".equals(sDialerVowifiConfigSub1)) {
                    getDialerVolteVowifiConfigSub1(context, slotId);
                }
                return sDialerVowifiConfigSub1;
            case 1:
                if (TextUtils.isEmpty(sDialerVowifiConfigSub2)
                        && !"IMS".equals(sDialerVowifiConfigSub2)) {
                    getDialerVolteVowifiConfigSub2(context, slotId);
                }
                return sDialerVowifiConfigSub2;
            default:
                return sDefaultImsValue;
        }
    }

    /**
     * inner function
     * @param slotId
     */
    private static void getDialerVolteVowifiConfigSub1(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getDialerVolteVowifiConfigSub1 dialpadFeature slotId=" + slotId);
        }
        // Uses "IMS" as the default rather than the empty string used by the init methods, so a
        // lazily loaded slot without carrier values stops looking empty to the getters.
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId,
                "IMS");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId,
                "IMS");
    }

    private static void getDialerVolteVowifiConfigSub2(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getDialerVolteVowifiConfigSub2 dialpadFeature slotId=" + slotId);
        }
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_volte_dialer_icon_type", slotId,
                "IMS");
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context,
                "carrier_vowifi_dialer_icon_type", slotId,
                "IMS");
    }

    /**
     * Maps the slot to its subscription id and fetches that subscription's carrier bundle. When
     * the bundle is null or the key is missing or maps to null, the caller's default is returned
     * without reading the bundle.
     */
    private static String getStringFromCarrierConfig(Context context, String key, int slotId,
            String defaultValue) {
        int subId = SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId);
        PersistableBundle config = CommonUtilMethods.getCarrierConfig(context, subId);
        String imsConfigValue = defaultValue;
        if (config != null && config.get(key) != null) {
            imsConfigValue = config.getString(key, defaultValue);
            HwLog.i(TAG, false, "getStringFromCarrierConfig dialpadFeature imsConfigValue="
                    + imsConfigValue);
        }
        return imsConfigValue;
    }

    /**
     * when sim changed, start to load data of volte/vowifi
     *
     * @param context
     * @param intent
     */
    public static void switchCardLoadCarrierConfigValue(Context context, Intent intent) {
        // Without a context or intent no task starts, so listeners are not notified either.
        if (intent == null || context == null) {
            HwLog.w(TAG, "dialpadFeature switchCardLoadCarrierConfigValue error");
            return;
        }
        // The slot comes from the "phone" extra, defaulting to -1; for -1 or any slot other than 0
        // and 1 the task loads nothing but still notifies listeners when done.
        int slotId = IntentHelper.getIntExtra(intent,
                "phone", -1);
        HwLog.i(TAG, false, "dialpadFeature switchCardLoadCarrierConfigValue slotId=" + slotId);
        // Runs on a thread pool so carrier-config reads stay off the calling thread.
        new LoadVolteVowifiConfig(context, slotId).executeOnExecutor(
                AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Loads both slots synchronously on the calling thread, slot 0 first and then slot 1, each
     * fixed to its own cache.
     */
    public static void initImsConfigValue(Context context) {
        if (context == null) {
            return;
        }
        HwLog.i(TAG, false, "Initialize dialpadfeature ims config value");
        initVolteVowifiConfigSub1(context, 0);
        initVolteVowifiConfigSub2(context, 1);
    }

    /**
     * Callback fired after a background reload so views can re-read the cached icon types.
     */
    public interface ImsConfigChangeListener {

        void onImsConfigChange();

    }

    /**
     * carrier config change value listener
     *
     * @param imsConfigChangeListener
     */
    public static synchronized void
            addCarrierConfigValueChangeListener(ImsConfigChangeListener imsConfigChangeListener) {
        if (imsConfigChangeListener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(imsConfigChangeListener);
        }
    }

    public static synchronized void
            removeCarrierConfigValueChangeListener(ImsConfigChangeListener imsConfigChangeListener) {
        sCarrierConfigChangeValueListenerArrayList.remove(imsConfigChangeListener);
    }

    /**
     * Called from onPostExecute, so listeners run on the main thread, in the order they were
     * added.
     */
    private static synchronized void notifyCarrierConfigValueChange() {
        Iterator<ImsConfigChangeListener> imsConfigChangeListenerIterator =
                sCarrierConfigChangeValueListenerArrayList
                .iterator();
        while (imsConfigChangeListenerIterator.hasNext()) {
            ImsConfigChangeListener imsConfigChangeListener =
                    imsConfigChangeListenerIterator.next();
            imsConfigChangeListener.onImsConfigChange();
        }
    }



    /**
     * Background reload of one slot's cached icon types, followed by a listener notification.
     */
    public static class LoadVolteVowifiConfig extends
            AsyncTask<Void, Void, String> {

        private int mSlotId;

        /**
         * Held weakly so a queued or running task does not keep the context alive.
         */
        private WeakReference<Context> mContextRefe;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            mSlotId = slotId;
            mContextRefe = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // If the context was already collected, loading is skipped, but onPostExecute still
            // runs and notifies listeners.
            if (mContextRefe.get() == null) {
                HwLog.w(TAG, "DialpadFeature context has been released!");
                return sDefaultImsValue;
            }
            switch (mSlotId) {
                case 0:
                    initVolteVowifiConfigSub1(mContextRefe.get(), mSlotId);
                    break;
                case 1:
                    initVolteVowifiConfigSub2(mContextRefe.get(), mSlotId);
                    break;
                default:
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(TAG, "No sim card to load dialpadFeature volte&vowifi config.");
                    }
                    break;
            }
            // The returned string is not used by onPostExecute beyond passing it to the
            // superclass.
            return sDefaultImsValue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            HwLog.d(TAG, "Ims dialpadFeature config has changed to refresh related data.");
            // Notification happens after doInBackground finishes, so listeners see the freshly
            // written cache for the slot that was loaded.
            notifyCarrierConfigValueChange();
        }

    }
}
