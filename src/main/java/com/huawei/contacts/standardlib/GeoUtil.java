package com.huawei.contacts.standardlib;

import android.content.Context;

public class GeoUtil {
    /**
     * Returns the country ISO held by the CountryMonitor singleton, creating the singleton on
     * first use.
     */
    public static String getCurrentCountryIso(Context context) {
        return CountryMonitor.getInstance(context).getCountryIso();
    }
}
