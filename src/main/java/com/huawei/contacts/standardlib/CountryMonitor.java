/*
 * Process-wide singleton that tracks the current country ISO code. The code starts from the
 * country detector, falling back to the default locale's country, and is refreshed from three
 * sources: detector callbacks, entry into service reported by a phone state listener, and the
 * network-country-changed broadcast once it is registered. Detector callbacks always clear
 * NumberLocationCache, while the other paths clear it only when the code differs. Every refresh
 * after construction then notifies the single registered ICountryIsoCallback.
 */
package com.huawei.contacts.standardlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.hwsdk.CountryDetectorF;
import com.huawei.contacts.standardlib.hwsdk.CountryListenerF;
import com.huawei.contacts.standardlib.log.HwLog;

import java.util.Locale;

public class CountryMonitor {
    private static final String TAG = "CountryMonitor";
    /**
     * volatile is needed for the double-checked creation in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile CountryMonitor sCountryMonitor;
    /**
     * Only one callback is held: setCountryCallback replaces any earlier one, and null turns
     * notification off.
     */
    private ICountryIsoCallback mCallback;
    /**
     * After construction this is non-null unless a detector callback passes null; it can be an
     * empty string when the default locale has no country.
     */
    private String mCurrentCountryIso;
    private final CountryDetectorF mCountryDetector;
    private Context mContext;
    private int mCurrentState;
    private final BroadcastReceiver mNetworkCountryChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // The receiver goes through getInstance, which resolves to this same singleton.
            if (context != null && intent != null && "android.telephony.action.NETWORK_COUNTRY_CHANGED".equals(intent.getAction())) {
                CountryMonitor.getInstance(context).updateCountryIso();
            }
        }
    };
    private PhoneStateListener mPhoneStateListener;
    private final TelephonyManager mTelephonyManager;

    public interface ICountryIsoCallback {
        void onCountryIsoChanged();
    }

    private CountryMonitor(Context context) {
        // The application context is kept so the singleton holds no activity and outlives every
        // caller.
        this.mContext = context.getApplicationContext();
        this.mCountryDetector = new CountryDetectorF(this.mContext);
        Object systemService = this.mContext.getSystemService("phone");
        // When this is null, addPhoneStateListener still builds the listener but never registers
        // it.
        this.mTelephonyManager = systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
        // Out of service, so the first in-service report counts as a change and reloads the ISO.
        this.mCurrentState = ServiceState.STATE_OUT_OF_SERVICE;
        addPhoneStateListenerWithLooper();
        // Detector results are delivered on the main looper.
        this.mCountryDetector.addCountryListener(new CountryListenerF() {
            @Override // com.huawei.contacts.standardlib.hwsdk.CountryListenerF
            public void onCountryDetected(String countryIso) {
                CountryMonitor.this.mCurrentCountryIso = countryIso;
                // Both caches are cleared before the callback runs, so listeners never read
                // entries from the old country.
                NumberLocationCache.clearLocation();
                NumberLocationCache.clear();
                CountryMonitor.this.callbackCountryIsoChanged();
                HwLog.i(CountryMonitor.TAG, false, "CountryListener onCountryDetected end");
            }
        }, Looper.getMainLooper());
        initCountryIso();
    }

    public static CountryMonitor getInstance(@NonNull Context context) {
        // The lock is taken only until the instance exists; only the first caller's context is
        // used.
        if (sCountryMonitor == null) {
            synchronized (CountryMonitor.class) {
                if (sCountryMonitor == null) {
                    sCountryMonitor = new CountryMonitor(context);
                }
            }
        }
        return sCountryMonitor;
    }

    public void registerNetworkCountryChangeBocast() {
        IntentFilter intentFilter = new IntentFilter("android.telephony.action.NETWORK_COUNTRY_CHANGED");
        // This must be paired with unRegisterNetworkCountryChangeBocast; unregistering a receiver
        // that was never registered makes unregisterReceiver throw IllegalArgumentException.
        this.mContext.registerReceiver(this.mNetworkCountryChangeBroadcastReceiver, intentFilter);
    }

    public void unRegisterNetworkCountryChangeBocast() {
        this.mContext.unregisterReceiver(this.mNetworkCountryChangeBroadcastReceiver);
    }

    public String getCountryIso() {
        return this.mCurrentCountryIso;
    }

    private String getDetectorCountryIso() {
        String countryIso = this.mCountryDetector.getCountryIso();
        if (TextUtils.isEmpty(countryIso)) {
            HwLog.w(TAG, false, "Fallback to Locale if have issues with CountryDetector.");
            // The locale's country can be an empty string, for example for a locale with only a
            // language.
            countryIso = Locale.getDefault().getCountry();
        }
        return countryIso;
    }

    private void initCountryIso() {
        String detectorCountryIso = getDetectorCountryIso();
        String currentIso = this.mCurrentCountryIso;
        // On the first run currentIso is null, so any detected code counts as a change and both
        // caches are cleared.
        if (!(detectorCountryIso == null || detectorCountryIso.equals(currentIso))) {
            NumberLocationCache.clearLocation();
            NumberLocationCache.clear();
            HwLog.w(TAG, false, "CountryIso changed.");
        }
        // The code is stored even when it is unchanged.
        this.mCurrentCountryIso = detectorCountryIso;
    }

    private void callbackCountryIsoChanged() {
        ICountryIsoCallback callback = this.mCallback;
        if (callback != null) {
            callback.onCountryIsoChanged();
        }
    }

    /**
     * The callback fires even when the code did not change, so callbacks must tolerate repeated
     * calls with the same value.
     */
    private void loadCountryIso() {
        initCountryIso();
        callbackCountryIsoChanged();
    }

    public void updateCountryIso() {
        loadCountryIso();
    }

    public static String getCountryNameByCountryIso(String countryIso) {
        if (countryIso != null) {
            // For example "DE" gives the country name in the default locale, such as "Germany" in
            // an English locale; a null input returns null.
            return new Locale("", countryIso).getDisplayCountry();
        }
        return null;
    }

    private synchronized void addPhoneStateListenerWithLooper() {
        // PhoneStateListener binds to the creating thread's Looper, so when called off the main
        // thread, creation is posted to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HwLog.e(TAG, false, "Current thread has no Looper");
            new Handler(Looper.getMainLooper()) {
                @Override // android.os.Handler
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    CountryMonitor.this.addPhoneStateListener();
                }
            }.sendEmptyMessage(0);
        } else {
            addPhoneStateListener();
        }
    }

    protected synchronized void addPhoneStateListener() {
        // The null check makes repeated calls harmless, and synchronized keeps two threads from
        // building two listeners.
        if (this.mPhoneStateListener == null) {
            this.mPhoneStateListener = new PhoneStateListener() {
                @Override // android.telephony.PhoneStateListener
                public void onServiceStateChanged(ServiceState serviceState) {
                    if (serviceState != null) {
                        int state = serviceState.getState();
                        // Only a change from the last recorded state counts, so repeated reports
                        // of the same state are ignored.
                        if (state != CountryMonitor.this.mCurrentState) {
                            CountryMonitor.this.mCurrentState = state;
                            // The ISO is reloaded only on entering service or emergency-only
                            // service. Other transitions just record the state.
                            if (state == ServiceState.STATE_IN_SERVICE || state == ServiceState.STATE_EMERGENCY_ONLY) {
                                CountryMonitor.this.loadCountryIso();
                            }
                            if (HwLog.IS_HWDBG_ON) {
                                HwLog.d(CountryMonitor.TAG, false, "onServiceStateChanged: %{public}d", Integer.valueOf(state));
                            }
                        }
                    }
                }
            };
            TelephonyManager telephonyManager = this.mTelephonyManager;
            if (telephonyManager != null) {
                // Flag 1 is LISTEN_SERVICE_STATE, so only onServiceStateChanged is delivered.
                telephonyManager.listen(this.mPhoneStateListener, 1);
            }
        }
    }

    public void setCountryCallback(ICountryIsoCallback callback) {
        this.mCallback = callback;
    }
}
