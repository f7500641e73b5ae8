/*
 * Stand-in for the Huawei framework class com.huawei.android.net.ConnectivityManagerEx, which no
 * registry serves: hands on to android.net.ConnectivityManager.
 */
package com.huawei.android.net;

import android.net.ConnectivityManager;

public class ConnectivityManagerEx {
    public static boolean isNetworkSupported(int networkType, ConnectivityManager manager) {
        return manager.isNetworkSupported(networkType);
    }
}
