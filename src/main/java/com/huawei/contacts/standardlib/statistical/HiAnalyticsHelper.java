/*
 * Validates analytics events and hands them to ContactsThreadPool so that HiAnalytics.onEvent runs
 * off the caller's thread. Each public entry point first checks the event id against the 6000–8000
 * window, logging and dropping anything outside it. It then wraps the id and an ordered one-entry
 * key/value map in a Runnable. The int overload of sendReport converts its value to text and goes
 * through the String overload, which rejects an empty key or value before building the map. No
 * state is shared between calls; each task carries its own id string and map.
 */
package com.huawei.contacts.standardlib.statistical;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

/**
 * HiAnalytics上报工具类
 */
public class HiAnalyticsHelper {
    private static final String TAG = "HiAnalyticsHelper";

    // 用户体验上报事件ID范围
    private static final int MIN_HIEVENT_ID = 6000;
    private static final int MAX_HIEVENT_ID = 8000;

    /**
     * eventId在范围外
     * @param eventId 事件ID
     * @return true eventId在范围外
     */
    private static boolean isIllegalRange(int eventId) {
        // Both bounds are inclusive: 6000 and 8000 pass, while 5999 and 8001 are logged and
        // rejected.
        boolean isIllegal = eventId < MIN_HIEVENT_ID || eventId > MAX_HIEVENT_ID;
        if (isIllegal) {
            HwLog.e(TAG, " the eventId is out of range! eventId: " + eventId);
        }
        return isIllegal;
    }

    /**
     * Send Report with an empty key and value
     *
     * @param eventId
     *            unique identification
     */
    public static void report(int eventId) {
        if (isIllegalRange(eventId)) {
            return;
        }
        // The id is turned into a String inside the ReportId constructor, on the caller's thread,
        // before the task is queued.
        ContactsThreadPool.getInstance().execute(new ReportId(eventId));
    }

    /**
     * Send Single Report
     *
     * @param eventId
     *            unique identification
     * @param reportString
     *            key
     * @param reportValue
     *            value
     */
    public static void sendReport(int eventId, String reportString, int reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(reportString)) {
            HwLog.e(TAG, "send Report failed caused by null key, reportString: " + reportString +
                    " reportValue: " + reportValue);
            return;
        }

        // An int is never empty as text, so after this conversion only the key check in the String
        // overload can still fail; for example, 5 becomes "5".
        String stringReportValue = String.valueOf(reportValue);
        sendReport(eventId, reportString, stringReportValue);
    }

    /**
     * Send Single Report
     *
     * @param eventId
     *            unique identification
     * @param reportString
     *            key
     * @param reportValue
     *            value
     */
    public static void sendReport(int eventId, String reportString, String reportValue) {
        if (isIllegalRange(eventId)) {
            return;
        }

        if (TextUtils.isEmpty(reportString) || TextUtils.isEmpty(reportValue)) {
            HwLog.e(TAG, "send Report failed caused by null key or value, reportString: " + reportString +
                    " reportValue: " + reportValue);
            return;
        }

        String id = String.valueOf(eventId);
        LinkedHashMap<String, String> eventMsg = new LinkedHashMap<String, String>();
        eventMsg.put(reportString, reportValue);

        // The map is built fresh for each call and is owned by the task from here on.
        ContactsThreadPool.getInstance().execute(new Report(id, eventMsg));
    }

    public static class Report implements Runnable {
        private String mId;
        private LinkedHashMap<String, String> mEventMsg;

        Report(String id, LinkedHashMap<String, String> value) {
            mId = id;
            mEventMsg = value;
        }

        /**
         * The actual running method.
         */
        @Override
        public void run() {
            HiAnalytics.onEvent(0, mId, mEventMsg);
        }
    }

    public static class ReportId implements Runnable {
        private String mId;

        ReportId(int id) {
            mId = String.valueOf(id);
        }

        /**
         * The actual running method.
         */
        @Override
        public void run() {
            LinkedHashMap<String, String> eventMsg = new LinkedHashMap<String, String>();
            // The event always carries one entry whose key and value are both empty strings.
            eventMsg.put("", "");
            HiAnalytics.onEvent(0, mId, eventMsg);
        }
    }
}
