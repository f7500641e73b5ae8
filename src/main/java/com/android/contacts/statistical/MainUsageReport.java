/*
 * Forwards user events to UserEventReport through a shared singleton whose context must first be
 * set by init. The report overloads send at once after UserEventReport.isValidEventId accepts the
 * id. The sendReport overloads fill the id's MapHelper template and queue an EventMessageReport on
 * ContactsThreadPool. When a check fails, each path logs and drops the event.
 */
package com.android.contacts.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.contacts.standardlib.statistical.UserEventReport;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.Locale;

public class MainUsageReport {
    private static final String TAG = "MainUsageReport";
    /**
     * Created eagerly; its mContext is the readiness state checked by the static methods.
     */
    private static MainUsageReport instance = new MainUsageReport();
    private Context mContext;

    protected MainUsageReport() {}

    public static MainUsageReport getInstance() {
        return instance;
    }

    /**
     * A null context is ignored, so an earlier one is kept.
     */
    public void init(Context context) {
        if (context != null) {
            HwLog.i(TAG, "init context.");
            mContext = context;
        }
    }

    /**
     * The stored context only gates the call; the event is sent with the passed context.
     */
    public static void report(Context context, int eventId, String eventMsg) {
        if (getInstance().mContext == null || !UserEventReport.isValidEventId(eventId)
                || eventMsg == null) {
            HwLog.e(TAG, "Invalid input, do not report.");
        } else {
            UserEventReport.report(context, eventId, eventMsg);
        }
    }

    /**
     * Sends the bare event id with the context stored by init.
     */
    public static void report(int eventId) {
        if (getInstance().mContext == null || !UserEventReport.isValidEventId(eventId)) {
            HwLog.e(TAG, "Invalid input, do not report.");
        } else {
            UserEventReport.report(getInstance().mContext, eventId);
        }
    }

    /**
     * Formats the message template registered for the event id with the given value
     * and sends the report asynchronously.
     */
    public static void sendReport(int eventId, String eventMsg) {
        // Skipped when the id has no template or the value is null or empty; template "{X:%s}"
        // with "a" gives "{X:a}".
        if (null == MapHelper.getValue(eventId) || TextUtils.isEmpty(eventMsg)) {
            HwLog.i(TAG, "send Report failed caused by null string deference");
        } else {
            String reports = String.format(Locale.ROOT, MapHelper.getValue(eventId), eventMsg);
            sendReports(eventId, reports);
        }
    }

    public static void sendReport(int eventId, int count) {
        // Any count, including zero, is formatted; "{N:%d}" with 2 gives "{N:2}".
        if (null == MapHelper.getValue(eventId)) {
            HwLog.i(TAG, "send Report failed caused by null string deference");
        } else {
            String reports = String.format(Locale.ROOT, MapHelper.getValue(eventId), count);
            sendReports(eventId, reports);
        }
    }

    /**
     * Returns null before init, which sendReports logs and drops.
     */
    protected UserEventReport.EventMessageReport getReport(int eventId, String eventMsg) {
        if (mContext == null) {
            HwLog.i(TAG, "getReport, context is null");
            return null;
        }
        return new UserEventReport.EventMessageReport(mContext, eventId, eventMsg);
    }

    /**
     * Runs on the thread pool, so sendReport returns before the event is sent.
     */
    private static void sendReports(int id, String reports) {
        UserEventReport.EventMessageReport r = getInstance().getReport(id, reports);
        if (r == null) {
            HwLog.e("Reporter", "StatisticalHelper.Report is null");
        } else {
            ContactsThreadPool.getInstance().execute(r);
        }
    }

}
