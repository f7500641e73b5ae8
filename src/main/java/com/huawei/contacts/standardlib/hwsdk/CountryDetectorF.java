package com.huawei.contacts.standardlib.hwsdk;

import android.content.Context;
import android.os.Looper;

import com.huawei.android.location.CountryDetectorEx;

/**
 * CountryDetectorF.java
 *
 */
public class CountryDetectorF {
    private CountryDetectorEx mCountryDetector = null;

    /**
     * constructor for CountryDetectorF.
     *
     * @param context ApplicationContext
     */
    public CountryDetectorF(Context context) {
        mCountryDetector = new CountryDetectorEx(context);
    }

    /**
     * api for add country listener.
     * @param listener CountryListener
     * @param looper Looper
     */
    public void addCountryListener(CountryListenerF listener, Looper looper) {
        // A null listener or looper is ignored silently: nothing is registered and no exception
        // reaches the caller.
        if (listener == null || looper == null) {
            return;
        }
        // Registers the wrapped CountryListenerEx rather than the CountryListenerF itself;
        // callbacks reach the subclass through it.
        mCountryDetector.addCountryListener(listener.getCountryListener(),looper);
    }
    /**
     * api for get country iso.
     * @return String: CountryIso
     */
    public String getCountryIso() {
        return mCountryDetector.getCountryIso();
    }

}
