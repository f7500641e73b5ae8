package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.location.CountryListenerEx;

/**
 * CountryListenerF.java
 *
 */
public class CountryListenerF {

    /**
     * The inner listener forwards each detection to the outer onCountryDetected, which subclasses
     * override.
     */
    private CountryListenerEx mCountryListener = new CountryListenerEx(){
        @Override
        public void onCountryDetected(String countryIso) {
            // Null country codes are dropped, so overrides never receive null from this path.
            if (countryIso != null) {
                CountryListenerF.this.onCountryDetected(countryIso);
            }
        }
    };
    /**
     * callback when country detected, to be overridden.
     * @param countryIso string
     */
    public void onCountryDetected(String countryIso){
    }

    /**
     * api for get the wrapped country listener.
     * @return CountryListenerEx CountryListenerEx
     */
    public CountryListenerEx getCountryListener() {
        return mCountryListener;
    }
}
