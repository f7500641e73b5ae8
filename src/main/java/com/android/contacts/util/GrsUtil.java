/*
 * Rewrites privacy-statement links by swapping a known link prefix for a URL looked up through
 * GrsApi, and caches each lookup in a shared map. getGrsHtml picks a service key by matching the
 * link against one of two string-resource prefixes. getUrlFromGrsServer then checks the cache, and
 * on a miss starts a GrsRequestTask thread that fills the map. It polls the map for about two
 * seconds, but only when a network is available. If no URL arrives in time, the link is returned
 * unchanged.
 */
package com.android.contacts.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.huawei.contacts.R;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GrsUtil {
    /**
     * Keyed by serviceName followed directly by serviceKey. Request threads write to it and the
     * calling thread reads it, so a concurrent map is used.
     */
    private static Map<String, String> sUrlMap = new ConcurrentHashMap<>();

    /**
     * Runs on its own thread, and its only way to hand a result back is by writing into sUrlMap. A
     * null lookup leaves the map untouched, so the caller keeps the original link.
     */
    private static class GrsRequestTask implements Runnable {
        private Context mContext;
        private String mAppName;
        private String mIssueCountry;
        private String mServiceName;
        private String mServiceKey;

        GrsRequestTask(Context context, String appname, String country, String servicename,
                       String servicekey) {
            mContext = context;
            mAppName = appname;
            mIssueCountry = country;
            mServiceName = servicename;
            mServiceKey = servicekey;
        }

        @Override
        public void run() {
            GrsBaseInfo gbi = new GrsBaseInfo();
            gbi.setAppName(mAppName);
            gbi.setIssueCountry(mIssueCountry);
            // The service country is set to the same value as the issue country.
            gbi.setSerCountry(mIssueCountry);
            GrsApi.grsSdkInit(mContext, gbi);
            String url = GrsApi.synGetGrsUrl(mServiceName, mServiceKey);
            if (url == null) {
                HwLog.e("GrsUtil", "synGetGrsUrl NULL");
            } else {
                // This key must match the one built in getUrlFromGrsServer, or the polling loop
                // never sees the result.
                sUrlMap.put(mServiceName + mServiceKey, url);
            }
        }
    }

    /**
     * Null or empty input gives "". If the link starts with the huawei_link_pref text and the
     * lookup returns U, the result is the link with that prefix text replaced by U. String.replace
     * swaps every occurrence of the prefix, not only the leading one.
     */
    public static String getGrsHtml(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        Context appContext = ContactsApplication.getContext();
        String originHuaweiPrivacy = appContext.getString(R.string.huawei_link_pref);
        String originConsumerHuaweiPrivacy = appContext.getString(R.string.consumer_huawei_link_pref);

        String unifiedPrivacyServiceKey;
        String unifiedPrivacyUrl;
        String regexString;

        // The prefixes are tested in this order, so if one prefix began with the other, the first
        // branch would win.
        if (url.startsWith(originHuaweiPrivacy)) {
            regexString = originHuaweiPrivacy;
            unifiedPrivacyServiceKey = "HUAWEI";
        } else if (url.startsWith(originConsumerHuaweiPrivacy)) {
            regexString = originConsumerHuaweiPrivacy;
            unifiedPrivacyServiceKey = "CONSUMERHUAWEI";
        } else {
            HwLog.i("GrsUtil", "getGrsHtml default switch, do nothing, return.");
            return url;
        }

        unifiedPrivacyUrl = getPrivacyUrlFromGrsServer(appContext, unifiedPrivacyServiceKey);
        if (!TextUtils.isEmpty(unifiedPrivacyUrl) && !TextUtils.isEmpty(regexString)) {
            return url.replace(regexString, unifiedPrivacyUrl);
        }
        return url;
    }

    private static String getPrivacyUrlFromGrsServer(Context context, String serviceKey) {
        if (context == null) {
            HwLog.w("GrsUtil", "getPrivacyUrlFromGrsServer:context is null, use default url.");
            return "";
        }
        String appName = "HwContactsCamcard";
        String issueCountry = "CN";
        String serviceName = "com.huawei.privacystatement";
        String privacyUrl = GrsUtil.getUrlFromGrsServer(context, appName, issueCountry, serviceName, serviceKey);
        return privacyUrl;
    }

    private static String getUrlFromGrsServer(Context context, String appName, String issueCountry,
                                              String serviceName, String serviceKey) {
        // A cached non-empty URL is returned at once, with no thread started.
        String result = sUrlMap.get(serviceName + serviceKey);
        if (TextUtils.isEmpty(result)) {
            Thread t = new Thread(new GrsRequestTask(context, appName, issueCountry,
                                                     serviceName, serviceKey), "GrsRequestThread");
            t.start();
            // The thread is started even with no network; in that case the caller does not wait,
            // and a late result only helps later calls.
            if (checkConnectivityStatus(context)) {
                waitRequestUrl(serviceName + serviceKey);
            } else {
                HwLog.i("GrsUtil", "network unable to connect");
            }
            // The map is read again after the wait, and may still hold nothing if the request
            // timed out or failed.
            result = sUrlMap.get(serviceName + serviceKey);
        }
        return result;
    }

    private static boolean checkConnectivityStatus(Context context) {
        boolean result = false;
        if (context != null) {
            Object networkConnectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkConnectivityService instanceof ConnectivityManager && ((ConnectivityManager)
                    networkConnectivityService).getActiveNetworkInfo() instanceof NetworkInfo) {
                NetworkInfo networkInfo = ((ConnectivityManager) networkConnectivityService).
                        getActiveNetworkInfo();
                // A connection counts as usable only if a system ConnectivityManager exists and
                // its active NetworkInfo reports itself available.
                result = networkInfo != null && networkInfo.isAvailable();

            }
        }
        return result;
    }

    private static void waitRequestUrl(String key) {
        int waitingTime = 2000;
        int sleepTime = 100;
        // 2000 / 100 gives at most 20 polls of 100 ms each.
        int timeoutCount = waitingTime / sleepTime;
        while (timeoutCount > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                HwLog.e("GrsUtil", "waitRequestUrl interrupt.");
            }
            if (!TextUtils.isEmpty(sUrlMap.get(key))) {
                // Wait for the thread GrsRequestTask for 2s at most.
                break;
            }
            timeoutCount--;
        }
    }
}
