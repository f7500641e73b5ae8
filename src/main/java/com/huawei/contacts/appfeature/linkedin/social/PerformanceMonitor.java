/*
 * Times network steps and logs a warning, with the collected timestamps, when a step runs past a
 * three-second threshold or, for the exchange-code step, fails. Sign-in is a fixed sequence:
 * setAuthStart, setExchangeCodeReceived, setStartExchangeToken, setAccessTokenReceived. All four
 * share one AuthPerformanceInfo, and each duration is measured from an earlier recorded timestamp.
 * Profile page loads and email queries each reuse a single ApiCallInfo, paired by a start call and
 * an end call. Generic API calls are tracked in a map keyed by URL. Both toString methods print a
 * fixed mask instead of URLs.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import com.huawei.contacts.appfeature.linkedin.utils.HwLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Performance data is collected in this class.
 * It only keeps track of data and logs calls that take too long.
 */
public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";

    /**
     * Milliseconds. A step is logged as slow only when its duration is strictly greater than this,
     * so exactly 3000 ms is not reported.
     */
    private static final long TIME_CONSUME_THRESHOLD = 3000;

    private static final int MAP_INIT_CAPACITY = 1;

    private ApiCallInfo mViewProfileInfo;

    private ApiCallInfo mQueryEmailInfo;

    /**
     * Holds in-flight calls keyed by URL, plus at most one spare instance under the null key. A
     * map allows only one entry per key, so there can be only one spare.
     */
    private Map<String, ApiCallInfo> mApiCallsMap = new HashMap<String, ApiCallInfo>(MAP_INIT_CAPACITY);

    private AuthPerformanceInfo mAuthInfo = new AuthPerformanceInfo();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile PerformanceMonitor sMonitor = null;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both passed the first check from each constructing one.
     */
    public static PerformanceMonitor getInstance(){
        if (sMonitor == null) {
            synchronized (PerformanceMonitor.class) {
                if (sMonitor == null) {
                    sMonitor = new PerformanceMonitor();
                }
            }
        }
        return sMonitor;
    }

    private PerformanceMonitor() {
    }

    public void setAuthStart(String authUrl) {
        // Clears the previous attempt's timestamps, so each new sign-in starts from zeros rather
        // than stale values.
        this.mAuthInfo.reset();
        mAuthInfo.authUrl = authUrl;
        mAuthInfo.startTime = System.currentTimeMillis();
    }

    public void setExchangeCodeReceived(boolean successful) {
        mAuthInfo.receiveExchangeCodeTime = System.currentTimeMillis();
        // Measured from setAuthStart. If setAuthStart was never called, startTime is still 0 and
        // this is the raw clock value.
        long timeConsume = mAuthInfo.receiveExchangeCodeTime - mAuthInfo.startTime;
        // Unlike the other steps, this one warns on failure regardless of duration, and never
        // warns for a slow success.
        if (!successful) {
            HwLog.w(TAG,
                    "Getting exchange code consume "
                            + timeConsume + ","
                            + "successful=" + successful + System.lineSeparator()
                            + "info:" + mAuthInfo);
        }
    }

    public void setStartExchangeToken(String tokenUrl) {
        mAuthInfo.accessTokenUrl = tokenUrl;
        mAuthInfo.startExchangeTime = System.currentTimeMillis();
    }

    public void setAccessTokenReceived(boolean successful) {
        mAuthInfo.receiveTokenTime = System.currentTimeMillis();
        // Measured from the exchange code's arrival, not from startExchangeTime, so the gap before
        // the exchange starts is counted too. Example: code at 1000, token at 4500 gives 3500,
        // which exceeds 3000 and logs.
        long timeConsume = mAuthInfo.receiveTokenTime - mAuthInfo.receiveExchangeCodeTime;
        if (timeConsume > TIME_CONSUME_THRESHOLD) {
            HwLog.w(TAG,
                    "Getting access token consume "
                            + timeConsume + ","
                            + "successful=" + successful + System.lineSeparator()
                            + "info:" + mAuthInfo);
        }
    }

    public void logAuthInfo() {
        HwLog.i(TAG, "auth info:" + mAuthInfo);
    }

    public void setViewProfileStart(String profileUrl) {
        // Only one ApiCallInfo is kept and reset, so only one profile load is timed at a time. A
        // new start overwrites an unfinished one.
        if (mViewProfileInfo == null) {
            this.mViewProfileInfo = new ApiCallInfo();
        }else {
            mViewProfileInfo.reset();
        }

        mViewProfileInfo.url = profileUrl;
        mViewProfileInfo.startTime = System.currentTimeMillis();
    }

    public void setViewProfileEnd(boolean successful) {
        // An end call with no earlier start is ignored.
        if (mViewProfileInfo != null) {
            mViewProfileInfo.endTime = System.currentTimeMillis();
            long timeConsume = mViewProfileInfo.endTime - mViewProfileInfo.startTime;
            if (timeConsume > TIME_CONSUME_THRESHOLD) {
                HwLog.w(TAG, "view LinkedIn profile online consume:" + timeConsume
                        + "," + "successful=" + successful
                        + System.lineSeparator()
                        + "info:" + mViewProfileInfo);
            }
        }
    }

    public void setQueryEmailStart(String url) {
        if (mQueryEmailInfo == null){
            mQueryEmailInfo = new ApiCallInfo();
        }else {
            mQueryEmailInfo.reset();
        }
        mQueryEmailInfo.url = url;
        mQueryEmailInfo.startTime = System.currentTimeMillis();
    }
    /**
     * Records the response code and uuid, although ApiCallInfo.toString prints only the code.
     */
    public void setQueryEmailEnd(int responseCode, String uuid) {
        if (mQueryEmailInfo != null) {
            mQueryEmailInfo.endTime = System.currentTimeMillis();
            mQueryEmailInfo.responseCode = responseCode;
            mQueryEmailInfo.uuid = uuid;

            long timeConsume = mQueryEmailInfo.endTime - mQueryEmailInfo.startTime;
            if (timeConsume > TIME_CONSUME_THRESHOLD) {
                HwLog.w(TAG, "query contact by email consume:"
                        + timeConsume + System.lineSeparator()
                        + "info:" + mQueryEmailInfo);
            }
        }
    }

    /**
     * Appends debug tag and timestamp to url.
     * @param apiCallUrl api url
     */
    public static String appendDebugLabelToUrl(String apiCallUrl) {
        return appendDebugLabelToUrl(apiCallUrl,  System.currentTimeMillis());
    }

    /**
     * Appends debug tag and timestamp to url.
     * @param apiCallUrl url
     * @param timestamp timestamp
     */
    public static String appendDebugLabelToUrl(String apiCallUrl, long timestamp) {
        // A null URL passes through as null rather than becoming a label-only string.
        if (apiCallUrl == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(apiCallUrl);
        // Example with timestamp 5: "a?x=1" becomes "a?x=1&caller=huawei&timestamp=5". "a?"
        // becomes "a?caller=huawei&timestamp=5". "a" becomes "a?caller=huawei&timestamp=5".
        if (apiCallUrl.contains("?")) {    // contains other parameters
            if (!apiCallUrl.endsWith("?")) {
                builder.append('&');
            }
        }
        else {  // first parameter
            builder.append('?');
        }
        builder.append("caller=huawei")
                .append("&timestamp=")
                .append(timestamp);
        return builder.toString();
    }

    /**
     * Stores api url and call start time.
     * @param apiCallUrl api url
     */
    public void setApiCallStart(String apiCallUrl) {
        // Takes the spare instance that setApiCallEnd parked under the null key, if one exists, so
        // repeated calls reuse one object instead of allocating.
        ApiCallInfo callInfo = mApiCallsMap.remove(null);
        if (callInfo == null) {
            callInfo = new ApiCallInfo();
        }
        callInfo.url = apiCallUrl;
        callInfo.startTime = System.currentTimeMillis();

        // Keyed by URL: a second start for the same URL before its end replaces the first entry,
        // and the end then matches the later start.
        mApiCallsMap.put(callInfo.url, callInfo);
    }

    public void setApiCallEnd(String apiCallUrl, int responseCode, String uuid) {
        // Removing by URL both finds the matching start and frees the key. The URL must equal,
        // exactly, the one passed to setApiCallStart.
        ApiCallInfo callInfo = mApiCallsMap.remove(apiCallUrl);
        if (callInfo != null) {
            callInfo.endTime = System.currentTimeMillis();
            callInfo.responseCode = responseCode;
            callInfo.uuid = uuid;
            long timeConsume = callInfo.endTime - callInfo.startTime;
            if (timeConsume > TIME_CONSUME_THRESHOLD) {
                HwLog.w(TAG, "api call consume to long:"
                        + timeConsume + System.lineSeparator()
                        + "Api call info:"
                        + callInfo);
            }
            // keep the instance for reuse instead of creating a new one each call
            callInfo.reset();
            // The null key is the spare slot read by setApiCallStart. Only the most recently ended
            // instance is kept there.
            mApiCallsMap.put(null, callInfo);
        } else {
            HwLog.w(TAG, "setApiCallEnd, start time not found");
        }
    }

    /**
     * Mutable timing record for one call. Its package-private fields are written directly by the
     * monitor.
     */
    static class ApiCallInfo{
        String url;
        long startTime;
        long endTime;
        int responseCode;
        String uuid;

        /**
         * Returns every field to its initial value, so a reused instance carries nothing over from
         * the previous call.
         */
        void reset(){
            url = null;
            startTime = 0;
            endTime = 0;
            responseCode = 0;
            uuid = null;
        }

        @Override
        public String toString() {
            // Prints a fixed mask in place of the URL and leaves out the uuid.
            StringBuilder content = new StringBuilder("ApiCallInfo:");
            content.append("url=").append("***")
                    .append(",start time:").append(startTime)
                    .append(",end time:").append(endTime)
                    .append(",response code:").append(responseCode);

            return content.toString();
        }
    }

    /**
     * Timestamps of the sign-in steps, in epoch milliseconds from System.currentTimeMillis. Zero
     * means the step has not happened since the last reset.
     */
    static class AuthPerformanceInfo {
        String authUrl = "";
        String accessTokenUrl = "";
        long startTime;
        long receiveExchangeCodeTime;
        long startExchangeTime;
        long receiveTokenTime;

        void reset() {
            authUrl = "";
            accessTokenUrl = "";
            startTime = 0;
            receiveExchangeCodeTime = 0;
            startExchangeTime = 0;
            receiveTokenTime = 0;
        }


        @Override
        public String toString() {
            StringBuilder content = new StringBuilder();
            // Both URLs are masked; only the four timestamps are printed in clear.
            content.append("AuthPerformanceInfo,")
                    .append("auth url:")
                    .append("***")
                    .append(',')
                    .append("access token url:")
                    .append("***")
                    .append(',')
                    .append("startTime:")
                    .append(startTime)
                    .append(',')
                    .append("Exchange code received time:")
                    .append(receiveExchangeCodeTime)
                    .append(',')
                    .append("start exchange time:")
                    .append(startExchangeTime)
                    .append(',')
                    .append("access token received time:")
                    .append(receiveTokenTime);
            return content.toString();
        }
    }
}
