/*
 * Runs call log queries and read-state updates on the AsyncQueryHandler worker thread and delivers
 * the resulting cursors to a weakly held CallLogFetchListener. fetchCalls cancels pending fetches
 * and bumps a request id that travels as the query cookie; onQueryComplete drops and closes any
 * result whose id no longer matches. Results tagged as new or old calls are held until both arrive
 * and are then merged with section header rows, while a plain fetch result is wrapped and handed
 * over at once. Received cursors are passed on, kept in a field until merged, or closed, and
 * destroy releases what is still held.
 */
package com.huawei.carcontact.dial.calllog;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.carcontact.common.CursorHelper;
import com.huawei.carcontact.common.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Handles asynchronous queries to the call log.
 */
class CallLogQueryHandler extends AsyncQueryHandler {
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Held weakly so a pending query does not keep the listener alive; get() returns null once it
     * is collected, and the update methods then close the cursor instead.
     */
    private final WeakReference<CallLogFetchListener> mListener;

    /**
     * Results of the new calls and old calls queries, kept until both are present for merging;
     * null means not yet received or already handed over.
     */
    private Cursor mNewCallsCursor;
    private Cursor mOldCallsCursor;
    /**
     * Incremented for each fetch; a completed query whose cookie differs from it is stale, and its
     * cursor is closed.
     */
    private int mCallsRequestId;
    private Handler mWorkerThreadHandler = null;

    CallLogQueryHandler(ContentResolver contentResolver, CallLogFetchListener listener) {
        super(contentResolver);
        mListener = new WeakReference<>(listener);
    }

    /**
     * AsyncQueryHandler calls this to make the handler that runs operations on its worker looper;
     * the subclass logs SQLiteException instead of letting it leave handleMessage.
     */
    @Override
    protected synchronized Handler createHandler(Looper looper) {
        // Use a worker handler that catches SQLiteException.
        mWorkerThreadHandler = new CatchingWorkerHandler(looper);
        return mWorkerThreadHandler;
    }

    /**
     * Builds a one-row cursor over EXTENDED_PROJECTIONS with placeholder values and the given
     * section number last, placed as a header row in front of a block of calls.
     */
    private Cursor createHeaderCursorFor(int section) {
        MatrixCursor matrixCursor = new MatrixCursor(CallLogQuery.EXTENDED_PROJECTIONS);
        matrixCursor.addRow(
                new Object[] {
                        0l,        // 0:  ID
                        "",        // 1:  NUMBER
                        0l,        // 2:  DATE
                        0l,        // 3:  DURATION
                        0,         // 4:  CALL_TYPE
                        "",        // 5:  COUNTRY_ISO
                        "",        // 6:  VOICEMAIL_URI
                        "",        // 7:  GEOCODED_LOCATION
                        null,      // 8:  CACHED_NAME
                        0,         // 9:  CACHED_NUMBER_TYPE
                        null,      // 10: CACHED_NUMBER_LABEL
                        null,      // 11: CACHED_LOOKUP_URI
                        null,      // 12: CACHED_MATCHED_NUMBER
                        null,      // 13: CACHED_NORMALIZED_NUMBER
                        0l,        // 14: CACHED_PHOTO_ID
                        null,      // 15: CACHED_FORMATTED_NUMBER
                        0,         // 16: IS_READ
                        0,         // 17
                        section    // 18: section
                }
        );
        return matrixCursor;
    }

    /**
     * Section 2 heads the old calls block, whose rows carry section 3.
     */
    private Cursor createOldCallsHeaderCursor() {
        return createHeaderCursorFor(2);
    }

    /**
     * Section 0 heads the new calls block, whose rows carry section 1.
     */
    private Cursor createNewCallsHeaderCursor() {
        return createHeaderCursorFor(0);
    }

    /**
     * Fetch all calls.
     * Starts a query for complete call details on a worker thread. The results will be fetched
     * through {@link #onQueryComplete(int, Object, Cursor)}.
     */
    void fetchCalls(int callType) {
        // Cancelling first keeps a slower earlier query from being delivered; the request id below
        // also catches results that were already past cancellation.
        cancelFetch();
        final int fetchCallsToken = 59;
        // Also closes any held new or old cursor, so a half-finished merge from the previous
        // request is not left behind.
        int requestId = newCallsRequest();

        fetchCalls(fetchCallsToken, requestId, callType);
    }

    /**
     * Starts a query for calls, optionally limited to one call type, and returns immediately with
     * results being returned asynchronously through {@link #onQueryComplete(int, Object, Cursor)}.
     * @param token The token identifying the query.
     * @param requestId Used to determine if the results from this query are stale.
     * @param callType The call type to filter by, or -1 for all calls that are not deleted and
     * not of type 4 or 6.
     */
    private void fetchCalls(final int token, int requestId, int callType) {
        // Example: callType 3 gives (1) AND (type = ?) with the argument "3"; callType -1 gives a
        // selection that also excludes deleted rows and types 4 and 6.
        String selection = "1"; // Matches all the calls in the selection.
        List<String> selectionArgs = new ArrayList<>(10);

        if (callType > -1) {
            selection = String.format(Locale.ENGLISH, "(%s) AND (%s = ?)", selection, "type");
            selectionArgs.add(Integer.toString(callType));
        } else {
            selection = String.format(Locale.ENGLISH, "(%s)" + "AND (%s = 0) AND (%s <> %s) AND (%s <> %s)",
                    selection, "deleted", "type", 6, "type", 4);
        }

        // The limit of 1000 is sent as a query parameter on the content URI rather than in the
        // selection.
        final Uri uri = CallLog.Calls.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", Integer.toString(1000))
                .build();
        // The request id is passed as the cookie so onQueryComplete can tell this result from one
        // of an older fetch; rows are ordered newest first by date.
        startQuery(
                token,
                requestId,
                uri,
                CallLogQuery.getProjection(),
                selection,
                selectionArgs.toArray(EMPTY_STRING_ARRAY),
                "date DESC");

    }

    /**
     * Cancels pending operations for the new calls, old calls and fetch tokens; updates started
     * with token 57 are not cancelled here.
     */
    private void cancelFetch() {
        cancelOperation(53);
        cancelOperation(54);
        cancelOperation(59);
    }

    /**
     * Mark all new missed calls as not new.
     */
    void markMissedCallsAsRead() {
        // Builds the selection is_read = 0 AND (type = 3), so only unread calls of type 3 are
        // changed.
        StringBuilder callLogQuery = new StringBuilder(10);
        callLogQuery.append("is_read").append(" = 0");
        callLogQuery.append(" AND (");
        callLogQuery.append("type").append(" = ").append(3);
        callLogQuery.append(")");

        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        // The update runs on the worker thread with no cookie.
        startUpdate(57, null, CallLog.Calls.CONTENT_URI, values,
                callLogQuery.toString(), null);
    }

    /**
     * Marks all unread rejected calls in the call log as read.
     */
    void markRejectCallsAsRead() {
        // Same selection as markMissedCallsAsRead but for type 5: is_read = 0 AND (type = 5).
        StringBuilder callLogQuery = new StringBuilder(10);
        callLogQuery.append("is_read").append(" = 0");
        callLogQuery.append(" AND (");
        callLogQuery.append("type").append(" = ").append(5);
        callLogQuery.append(")");

        ContentValues values = new ContentValues(1);
        values.put("is_read", "1");
        startUpdate(57, null, CallLog.Calls.CONTENT_URI, values,
                callLogQuery.toString(), null);
    }

    /**
     * Synchronized with onQueryComplete so a result cannot be stored while the held cursors are
     * being cleared for a new request.
     */
    private synchronized int newCallsRequest() {
        if (mNewCallsCursor != null) {
            CursorHelper.closeCursor(mNewCallsCursor);
        }
        if (mOldCallsCursor != null) {
            CursorHelper.closeCursor(mOldCallsCursor);
        }
        mNewCallsCursor = null;
        mOldCallsCursor = null;
        // The pre-increment returns the new id, e.g. 4 after 3, which from then on is the only id
        // accepted.
        return ++mCallsRequestId;
    }

    /**
     * Called when a query has completed; dispatches the cursor by its token.
     */
    @Override
    protected synchronized void onQueryComplete(int token, Object cookie, Cursor cursor) {

        // Null results are ignored without notifying the listener.
        if (cursor == null) {
            return;
        }
        switch (token) {
            case 53: // new calls
                onQueryCompleteOfNewCallsToken(cookie, cursor);
                break;
            case 54: // old calls
                onQueryCompleteOfOldCallsToken(cookie, cursor);
                break;
            case 58: // voicemail status
                updateVoiceMailStatus(cursor);
                return;
            case 59: // fetch calls
                // A cookie that is not an Integer cannot be matched to a request, so the cursor is
                // closed.
                if (!(cookie instanceof Integer)) {
                    CursorHelper.closeCursor(cursor);
                    return;
                }
                int requestId = (int) cookie;
                if (requestId != mCallsRequestId) {
                    CursorHelper.closeCursor(cursor);
                    return;
                }
                if (mOldCallsCursor != null) {
                    CursorHelper.closeCursor(mOldCallsCursor);
                }
                // The whole fetch result is marked section 3 and goes straight to the listener
                // without header rows; the field is cleared right after, so the listener owns the
                // cursor and later cleanup does not close it.
                mOldCallsCursor = new ExtendedCursor(cursor, "SECTION", 3);
                updateAdapterData(mOldCallsCursor);
                mOldCallsCursor = null;
                return;
            default:
                CursorHelper.closeCursor(cursor);
                LogUtils.w("CallLogQueryHandler ", "Unknown query completed: ignoring: " + token);
                return;
        }
        // Merging waits until both the new calls and old calls results of the current request are
        // present; whichever arrives first is only stored.
        if (mNewCallsCursor != null && mOldCallsCursor != null) {
            Optional<Cursor> optionalCursor = createMergedCursor();
            if (optionalCursor.isPresent()) {
                updateAdapterData(optionalCursor.get());
            }
        }
    }

    private void onQueryCompleteOfNewCallsToken(Object cookie, Cursor cursor) {
        if (!(cookie instanceof Integer)) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        int requestId = (int) cookie;
        if (requestId != mCallsRequestId) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        // Store the returned cursor.
        if (mNewCallsCursor != null) {
            CursorHelper.closeCursor(mNewCallsCursor);
        }
        // Rows from this result are marked section 1, matching the new calls header of section 0.
        mNewCallsCursor = new ExtendedCursor(cursor, "SECTION", 1);
    }

    private void onQueryCompleteOfOldCallsToken(Object cookie, Cursor cursor) {
        if (!(cookie instanceof Integer)) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        int requestId = (int) cookie;
        if (requestId != mCallsRequestId) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        // Store the returned cursor.
        if (mOldCallsCursor != null) {
            CursorHelper.closeCursor(mOldCallsCursor);
        }
        // Rows from this result are marked section 3, matching the old calls header of section 2.
        mOldCallsCursor = new ExtendedCursor(cursor, "SECTION", 3);
    }

    /**
     * Returns only the old calls, without headers, when there are no new calls; the new calls with
     * their header when there are no old calls; and otherwise both blocks, each led by its header
     * row. Example: 2 new and 5 old calls give 9 rows: header, 2 new, header, 5 old.
     */
    private Optional<Cursor> createMergedCursor() {
        try {
            if (mNewCallsCursor.getCount() == 0) {
                CursorHelper.closeCursor(mNewCallsCursor);
                return Optional.ofNullable(mOldCallsCursor);
            }
            if (mOldCallsCursor.getCount() == 0) {
                CursorHelper.closeCursor(mOldCallsCursor);
                return Optional.of(new MergeCursor(
                        new Cursor[]{createNewCallsHeaderCursor(), mNewCallsCursor}));
            }
            return Optional.of(new MergeCursor(
                    new Cursor[]{
                            createNewCallsHeaderCursor(),
                            mNewCallsCursor,
                            createOldCallsHeaderCursor(),
                            mOldCallsCursor}));
        } catch (SQLException e) {
            LogUtils.e("CallLogQueryHandler ", "createMergedCursor SQLException");
            return Optional.empty();
        } finally {
            // The fields are cleared on every path so that destroy and a later request do not
            // close cursors now owned by the returned cursor.
            mNewCallsCursor = null; // Is used or released; need to kill the reference.
            mOldCallsCursor = null;
        }
    }

    /**
     * Passes the fetched cursor to the listener, or closes it if the listener is gone.
     */
    private void updateAdapterData(Cursor combinedCursor) {
        // If the listener has been collected, nobody will close the cursor, so it is closed here.
        CallLogFetchListener listener = mListener.get();
        if (listener != null) {
            listener.onCallsFetched(combinedCursor);
        } else {
            if (combinedCursor != null) {
                CursorHelper.closeCursor(combinedCursor);
            }
        }
    }

    /**
     * Passes the voicemail status cursor to the listener.
     */
    private void updateVoiceMailStatus(Cursor statusCursor) {
        // Same hand-over rule as updateAdapterData: the listener takes the cursor, or it is closed
        // when the listener is gone.
        CallLogFetchListener listener = mListener.get();
        if (listener != null && statusCursor != null) {
            listener.onVoiceMailStatusFetched(statusCursor);
        } else if (statusCursor != null) {
            CursorHelper.closeCursor(statusCursor);
        }
    }

    /**
     * Cancels pending fetches, quits the worker looper and drops its queued messages, then closes
     * any cursor still waiting to be merged.
     */
    synchronized void destroy() {
        cancelFetch();
        if (mWorkerThreadHandler != null) {
            Looper workLooper = mWorkerThreadHandler.getLooper();
            if (workLooper != null) {
                workLooper.quit();
            }
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
        }
        CursorHelper.closeCursor(mNewCallsCursor);
        CursorHelper.closeCursor(mOldCallsCursor);
    }

    /**
     * Wraps the platform worker so that a SQLiteException thrown while running an operation is
     * logged instead of propagating out of the worker thread's message loop.
     */
    class CatchingWorkerHandler extends AsyncQueryHandler.WorkerHandler {
        CatchingWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
            } catch (SQLiteException exception) {
                LogUtils.e("CallLogQueryHandler ", "SQLiteException happened in CatchingWorkerHandler");
            }
        }
    }
}
