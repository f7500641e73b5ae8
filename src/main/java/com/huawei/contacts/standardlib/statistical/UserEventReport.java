/*
 * Validates user-experience events and reports them on ContactsThreadPool through one of two back
 * ends, chosen once at class load. A static initializer sets sIsNewVersion from the EMUI SDK
 * level. When that level is 25 or higher, events go to HiViewEx with the id offset by
 * HIEVENT_BASE; otherwise they go to Reporter with the raw id. The public report overloads reject
 * a null context, an id outside 1000–9999 or a null message. They then queue EventIdReport or
 * EventMessageReport, whose run methods call the matching private report helper.
 */
package com.huawei.contacts.standardlib.statistical;

import android.content.Context;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.bd.Reporter;
import com.huawei.contacts.standardlib.hwsdk.BuildF;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * 用户体验分析上报工具类
 */
public class UserEventReport {
    private static final String TAG = "UserEventReporter";
    private static final int MIN_EVENT_ID = 1000;
    private static final int MAX_EVENT_ID = 9999;
    private static final int HIEVENT_BASE = 990450000;
    private static final int MIN_NEW_VERSION_EMUI_SDK_INT = 25;
    private static boolean sIsNewVersion = true;

    static {
        // The flag starts true and is cleared only here, so every level of 25 or higher, including
        // exactly 25, uses the HiViewEx path.
        if (BuildF.VERSION.INSTANCE.getEMUI_SDK_INT()
                < MIN_NEW_VERSION_EMUI_SDK_INT) {
            sIsNewVersion = false;
        }
    }

    /**
     * 上报AppInfo and eventId.
     *
     * @param context  上下文
     * @param eventId 事件ID
     */
    public static void report(Context context, int eventId) {
        if (context == null || !isValidEventId(eventId)) {
            HwLog.e(TAG, "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventIdReport(context, eventId));
    }

    /**
     * 上报eventId and content.
     *
     * @param context 上下文
     * @param eventId 事件ID
     * @param eventMsg 事件信息,为String或JsonString
     */
    public static void report(Context context, int eventId, String eventMsg) {
        // An empty message passes this check; only null is rejected.
        if (context == null || !isValidEventId(eventId) || eventMsg == null) {
            HwLog.e(TAG, "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventMessageReport(context, eventId, eventMsg));
    }

    /**
     * 判断eventId是否valid
     *
     * @param eventId 事件ID
     * @return true eventId合法
     */
    public static boolean isValidEventId(int eventId) {
        // Inclusive on both ends: 1000 and 9999 are valid, while 999 and 10000 are not.
        return (eventId >= MIN_EVENT_ID) && (eventId <= MAX_EVENT_ID);
    }

    private static boolean reportHiEvent(Context context, int eventId) {
        boolean flag;
        if (sIsNewVersion) {
            // For example, 1234 becomes 990451234; the largest valid id, 9999, gives 990459999,
            // which still fits in an int.
            int reEventId = HIEVENT_BASE + eventId;
            try {
                HiEventEx hiEventEx = new HiEventEx(reEventId);
                hiEventEx.putAppInfo(context);
                HiViewEx.report(hiEventEx);
            } catch (NoExtAPIException e) {
                HwLog.e(TAG, "HiVeiwEx.report() api not exist.");
            }
            // On this path the result is true whether or not HiViewEx was available; a missing API
            // only produces a log line.
            flag = true;
        } else {
            // Older SDK levels pass the unshifted eventId.
            flag = Reporter.c(context, eventId);
        }
        return flag;
    }

    private static boolean reportHiEventByContent(Context context, int eventId, String eventMsg) {
        boolean flag;
        if (sIsNewVersion) {
            int reEventId = HIEVENT_BASE + eventId;
            try {
                HiViewEx.report(HiViewEx.byContent(reEventId, context, eventMsg));
            } catch (NoExtAPIException e) {
                HwLog.e(TAG, "HiVeiwEx.report() api not exist.");
            }
            // As in reportHiEvent, true is returned even after NoExtAPIException.
            flag = true;
        } else {
            flag = Reporter.e(context, eventId, eventMsg);
        }
        return flag;
    }

    public static class EventIdReport implements Runnable {
        private Context mContextValue;
        private int mEventid;

        /**
         * report mEventid
         *
         * @param contextValue 上下文
         * @param eventid 事件ID
         */
        public EventIdReport(Context contextValue, int eventid) {
            mContextValue = contextValue;
            mEventid = eventid;
        }

        /**
         * The actual running method.
         */
        @Override
        public void run() {
            // Runs on a pool thread, after report() has returned, using the context captured at
            // construction.
            reportHiEvent(mContextValue, mEventid);
        }
    }

    public static class EventMessageReport implements Runnable {
        private Context mContextValue;
        private int mEventId;
        private String mEventMessage;

        /**
         * report mEventId and mEventMessage
         *
         * @param contextValue 上下文
         * @param eventId 事件ID
         * @param eventMessage 事件日志
         */
        public EventMessageReport(Context contextValue, int eventId, String eventMessage) {
            mContextValue = contextValue;
            mEventId = eventId;
            mEventMessage = eventMessage;
        }

        /**
         * The actual running method.
         */
        @Override
        public void run() {
            // Same as EventIdReport but with the message, which report() has already checked to be
            // non-null.
            reportHiEventByContent(mContextValue, mEventId, mEventMessage);
        }
    }
}
