/*
 * Stand-in for the Huawei framework class com.huawei.android.location.CountryDetectorEx, which no
 * registry serves: the country the phone is in, from the network, else the SIM, else the locale
 * (upper case). The host tells of no country changes, so a listener is kept but never called.
 */
package com.huawei.android.location;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetectorEx {
    private final Context mContext;

    public CountryDetectorEx(Context context) {
        mContext = context;
    }

    public String getCountryIso() {
        TelephonyManager telephony = mContext.getSystemService(TelephonyManager.class);
        String iso = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso) && telephony != null) {
            iso = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ROOT);
    }

    public void addCountryListener(CountryListenerEx listener, Looper looper) {
    }
}
