/*
 * Runs the call log's reads and writes on the AsyncQueryHandler worker thread, with each job
 * identified by a token. fetchCalls and fetchVoicemailStatus first cancel any pending job with the
 * same token, then start a query. onQueryComplete sorts the results by token: the voicemail-status
 * token goes to onVoicemailStatusFetched, and every other token goes to onCallsFetched. The calls
 * cursor handed out is also kept in the static sCallLogCursor, which releaseCallLogCursor closes;
 * both sides take the class lock. The two updates report nothing back to the listener.
 */
package com.android.contacts.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.provider.VoicemailContract.Status;

import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.HwLog;

import java.lang.ref.WeakReference;

/**
 * Reads the calls of the current filter (all, missed, voicemail) and the voicemail sources' status
 * on a background thread and hands them to its listener; marks missed calls read and new calls old.
 */
public class CallLogQueryHandler extends AsyncQueryHandler implements ICallLogQueryHandler {
    private static final String TAG = "CallLogQueryHandler";
    /**
     * Each token marks one kind of job, so onQueryComplete can route results and cancelOperation
     * can drop only a pending job of that kind.
     */
    private static final int QUERY_CALLLOG_TOKEN = 54;
    private static final int QUERY_VOICEMAIL_STATUS_TOKEN = 57;
    private static final int UPDATE_MARK_AS_OLD_TOKEN = 55;
    private static final int UPDATE_MARK_MISSED_CALL_AS_READ_TOKEN = 56;
    /**
     * The calls cursor last handed out, released when the call log goes away.
     */
    private static Cursor sCallLogCursor;

    private final Context mContext;
    /**
     * Held weakly so pending queries don't keep the listener alive; if it has been collected by
     * the time a result arrives, onQueryComplete closes the cursor itself.
     */
    private final WeakReference<Listener> mListener;
    /**
     * The call type the calls are filtered by: 0 for all calls, else a type of CallLog.Calls.
     */
    private int mFilterMode;

    /**
     * What the call log learns from its queries.
     */
    public interface Listener {
        void onVoicemailStatusFetched(Cursor statusCursor);

        void onCallsFetched(Cursor combinedCursor);
    }

    public CallLogQueryHandler(Context context, ContentResolver contentResolver, Listener listener) {
        super(contentResolver);
        mContext = context.getApplicationContext();
        mListener = new WeakReference<>(listener);
    }

    /**
     * Being a static synchronized method, it shares the class lock with the block in
     * onQueryComplete, so a cursor can't be stored while it is being closed.
     */
    public static synchronized void releaseCallLogCursor() {
        if (sCallLogCursor != null && !sCallLogCursor.isClosed()) {
            sCallLogCursor.close();
        }
        sCallLogCursor = null;
    }

    @Override
    public void setFilterMode(int callTypeFilter) {
        mFilterMode = callTypeFilter;
    }

    @Override
    public void fetchCalls(int callType) {
        fetchCalls(QUERY_CALLLOG_TOKEN, callType);
    }

    /**
     * A call type of -1 fetches the calls of the current filter.
     */
    @Override
    public void fetchCalls(int token, int callType) {
        // Example: with mFilterMode at Calls.MISSED_TYPE, a callType of -1 selects "type = ?" with
        // that type's value, while 0, or any type below 1, leaves the selection null and reads
        // every call.
        int type = callType == -1 ? mFilterMode : callType;
        // Cancels a query with this token that hasn't started yet, so an older result isn't
        // delivered after a newer request.
        cancelOperation(token);
        String selection = null;
        String[] selectionArgs = null;
        if (type > 0) {
            selection = Calls.TYPE + " = ?";
            selectionArgs = new String[] {String.valueOf(type)};
        }
        startQuery(token, null, QueryUtil.getCallsContentUri(), CallLogQuery.getProjection(mContext), selection,
                selectionArgs, Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    public void fetchVoicemailStatus() {
        cancelOperation(QUERY_VOICEMAIL_STATUS_TOKEN);
        startQuery(QUERY_VOICEMAIL_STATUS_TOKEN, null, Status.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void markMissedCallsAsRead() {
        ContentValues values = new ContentValues();
        values.put(Calls.IS_READ, 1);
        // A NULL is_read counts as unread, so a missed call whose is_read is NULL is set to 1 too;
        // rows of any other type are left alone.
        startUpdate(UPDATE_MARK_MISSED_CALL_AS_READ_TOKEN, null, QueryUtil.getCallsContentUri(), values,
                "(" + Calls.IS_READ + " = ? OR " + Calls.IS_READ + " IS NULL) AND " + Calls.TYPE + " = ?",
                new String[] {"0", String.valueOf(Calls.MISSED_TYPE)});
    }

    @Override
    public void markNewCallsAsOld() {
        ContentValues values = new ContentValues();
        values.put(Calls.NEW, 0);
        // Only rows whose new flag is 1 are rewritten to 0.
        startUpdate(UPDATE_MARK_AS_OLD_TOKEN, null, QueryUtil.getCallsContentUri(), values, Calls.NEW + " = ?",
                new String[] {"1"});
    }

    @Override
    public void purgeFetches() {
        // Only the default calls token and the status token are cancelled; updates, and fetches
        // started with another token, still complete.
        cancelOperation(QUERY_CALLLOG_TOKEN);
        cancelOperation(QUERY_VOICEMAIL_STATUS_TOKEN);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Listener listener = mListener.get();
        // With no listener left to take the cursor, it is closed here so it isn't leaked.
        if (listener == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (token == QUERY_VOICEMAIL_STATUS_TOKEN) {
            listener.onVoicemailStatusFetched(cursor);
            return;
        }
        // A count of -1 in the log means the query returned no cursor.
        HwLog.i(TAG, "onQueryComplete, calls: " + (cursor == null ? -1 : cursor.getCount()));
        synchronized (CallLogQueryHandler.class) {
            // Stored so that releaseCallLogCursor can later close the cursor that was handed to
            // the listener.
            sCallLogCursor = cursor;
        }
        listener.onCallsFetched(cursor);
    }
}
