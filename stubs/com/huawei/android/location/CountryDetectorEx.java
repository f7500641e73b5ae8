/*
 * Stand-in for the Huawei framework class com.huawei.android.location.CountryDetectorEx, which no
 * registry serves: the country the phone is in, from the mobile network, else the SIM card
 * (upper case ISO code, null when neither knows); listeners hear when the network's country changes.
 */
package com.huawei.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryDetectorEx {
    private final Context mContext;

    public CountryDetectorEx(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public String getCountryIso() {
        TelephonyManager telephony = mContext.getSystemService(TelephonyManager.class);
        if (telephony == null) {
            return null;
        }
        String iso = telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso)) {
            iso = telephony.getSimCountryIso();
        }
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.ROOT);
    }

    public void addCountryListener(final CountryListenerEx listener, Looper looper) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onCountryDetected(getCountryIso());
            }
        }, new IntentFilter(TelephonyManager.ACTION_NETWORK_COUNTRY_CHANGED), null, new Handler(looper),
                Context.RECEIVER_NOT_EXPORTED);
    }
}
