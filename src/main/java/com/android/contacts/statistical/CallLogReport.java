/*
 * Sends one usage event with counts of changed contacts and of incoming and outgoing calls logged
 * since the last report, at most once per interval. reportCallLogCount stamps the current time on
 * the calling thread and hands a task to the thread pool. The task reads the saved previous time
 * from device-protected preferences and stops if less than the interval has passed. Otherwise it
 * counts rows between the two times, reports them, and saves the current time as the new previous
 * time. The two time fields are instance state shared by the caller, the task and the count
 * helpers.
 */
package com.android.contacts.statistical;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

/**
 * Reports the contact count and the incoming and outgoing call counts at most once a week.
 */
public class CallLogReport {

    private static CallLogReport sInstance;

    /**
     * Seven days in milliseconds, 604,800,000, which fits in int arithmetic before it is widened
     * to long.
     */
    private static final long EVENT_INTERVAL_TIME = 7 * 24 * 60 * 60 * 1000;
    /**
     * -1 means no report has been recorded; with it the first run always passes the interval
     * check, because the current time minus -1 exceeds a week.
     */
    private long mPreTimeNode = -1;
    private long mCurrentTimeNode;

    private Context mContext;
    private SharedPreferences mPref;

    /**
     * A null context leaves mContext null, so every later task returns without reporting.
     */
    private CallLogReport(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public static synchronized CallLogReport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallLogReport(context);
        }
        return sInstance;
    }

    public void reportCallLogCount() {
        // Captured here, before the task runs, so it marks the end of the counting window.
        mCurrentTimeNode = System.currentTimeMillis();
        ContactsThreadPool.getInstance().execute(new QueryCallCountTask());
    }

    private class QueryCallCountTask implements Runnable {
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }

            if (mPref == null) {
                mPref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(mContext);
            }
            // A missing key yields -1, which the count helpers treat as 0, so the first report
            // counts everything up to now.
            mPreTimeNode = mPref.getLong("name_time_node", -1);
            // Example: saved 1,000 and now 604,800,999 give 604,799,999, still under the interval,
            // so nothing is sent.
            if ((mCurrentTimeNode - mPreTimeNode) < EVENT_INTERVAL_TIME) {
                HwLog.i("CallLogReport", "startTime : " + mPreTimeNode + ", endTime : " + mCurrentTimeNode);
                return;
            }

            ReportEntry reportEntry = new ReportEntry();
            reportEntry.contactCount = getContactCount();
            reportEntry.callIn = getCallCount(CallLog.Calls.INCOMING_TYPE);
            reportEntry.callOut = getCallCount(CallLog.Calls.OUTGOING_TYPE);

            MainUsageReport.report(mContext, 1010,
                    reportEntry.toString());
            HwLog.i("CallLogReport", "EventID : 1010");
            // Only reached after a report, so a skipped run leaves the saved time unchanged and
            // the next run compares against the same start.
            upDatePreTimeNode();

        }
    }

    private void upDatePreTimeNode() {
        mPreTimeNode = mCurrentTimeNode;
        // Persists asynchronously with apply; mPref is already loaded here because run sets it
        // first.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong("name_time_node", mPreTimeNode).apply();
    }

    private int getCallCount(int type) {
        // Clamps a missing previous time to 0 so the window starts at the epoch.
        mPreTimeNode = (mPreTimeNode >= 0 ? mPreTimeNode : 0);
        // Stays -1 when the query returns no cursor.
        int callCount = -1;

        // Both date bounds are exclusive, unlike the inclusive bounds in getContactCount, so calls
        // logged exactly at either time are left out.
        StringBuffer whereCause = new StringBuffer();
        whereCause.append(CallLog.Calls.TYPE);
        whereCause.append("=?");
        whereCause.append(" ");
        whereCause.append("AND ");
        whereCause.append(CallLog.Calls.DATE);
        whereCause.append(">?");
        whereCause.append(" ");
        whereCause.append("AND ");
        whereCause.append(CallLog.Calls.DATE);
        whereCause.append("<?");

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls._ID },
                    whereCause.toString(),
                    new String[] {"" + type, "" + mPreTimeNode, "" + mCurrentTimeNode},
                    null);
            if (cursor != null) {
                callCount = cursor.getCount();
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return callCount;
    }

    private int getContactCount() {
        // Counts contacts whose last-update timestamp lies in the window, inclusive at both ends;
        // only the row count of the _ID projection is used.
        mPreTimeNode = (mPreTimeNode >= 0 ? mPreTimeNode : 0);
        int cursorCount = -1;
        StringBuffer where = new StringBuffer();
        where.append(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP).append(">=?");
        where.append(" AND ").append(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP).append("<=?");

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts._ID},
                    where.toString(),
                    new String[] {mPreTimeNode + "", mCurrentTimeNode + ""},
                    null);
            if (null != cursor) {
                cursorCount = cursor.getCount();
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        return cursorCount;
    }

    private static class ReportEntry {
        private int contactCount;
        private int callIn;
        private int callOut;

        @Override
        public String toString() {
            // Builds a JSON-style object with each count quoted as a string, e.g.
            // {"contactCount":"3", "callIn":"5", "callOut":"-1"} when the outgoing query gave no
            // cursor.
            return "{"
                    + "\"contactCount\":"
                    + "\"" + contactCount + "\","
                    + " \"callIn\":"
                    + "\"" + callIn + "\","
                    + " \"callOut\":"
                    + "\"" + callOut + "\"}";
        }
    }
}
