/*
 * Stand-in for the Huawei framework class com.huawei.android.location.CountryListenerEx, which no
 * registry serves: told when the detected country changes.
 */
package com.huawei.android.location;

public abstract class CountryListenerEx {
    public abstract void onCountryDetected(String countryIso);
}
