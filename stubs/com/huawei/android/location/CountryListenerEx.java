/*
 * Stand-in for the Huawei framework class com.huawei.android.location.CountryListenerEx, which no
 * registry serves: told the country the phone is in when it changes.
 */
package com.huawei.android.location;

public class CountryListenerEx {
    public void onCountryDetected(String countryIso) {
    }
}
