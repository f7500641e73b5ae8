/*
 * Stand-in for the HMS route service client com.huawei.hms.framework.network.grs.GrsApi, which no
 * registry here serves. The route servers are not reachable from this machine: no service address
 * is known, so each lookup answers null and callers keep the links they already have.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsApi {
    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        return null;
    }
}
