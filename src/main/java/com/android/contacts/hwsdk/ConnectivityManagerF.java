package com.android.contacts.hwsdk;

import android.net.ConnectivityManager;

import com.huawei.android.net.ConnectivityManagerEx;

/**
 * Call other apk interface for ConnectivityManager.
 *
 * The interface should not include variables for class member
 */
public class ConnectivityManagerF {
    /**
     * Return if the underlying radio supports the requested network type.
     *
     * @param networkType see {@link android.net.ConnectivityManager}.
     * @return true if the underlying radio supports the specified network type.
     */
    public static boolean isNetworkSupported(int networkType, ConnectivityManager connectivityManager) {
        // networkType is one of the ConnectivityManager TYPE_ constants. The manager instance is
        // passed through unchanged.
        return ConnectivityManagerEx.isNetworkSupported(networkType, connectivityManager);
    }
}
