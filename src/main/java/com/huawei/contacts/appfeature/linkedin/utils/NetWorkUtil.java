package com.huawei.contacts.appfeature.linkedin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * LinkedIn's addresses and whether the phone is online.
 */
public final class NetWorkUtil {
    private NetWorkUtil() {
    }

    /**
     * @param urlId the string resource holding the address
     */
    public static String getUrl(Context context, int urlId) {
        return context.getString(urlId);
    }

    /**
     * @return true when the phone is connected to a network
     */
    public static boolean checkConnectivityStatus(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
