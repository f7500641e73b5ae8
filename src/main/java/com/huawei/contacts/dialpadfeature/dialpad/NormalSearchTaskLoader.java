package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;

import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.SmartDialType;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.standardlib.util.CloseUtils;

import java.util.ArrayList;

/**
 * normal serach task loader.
 */
public class NormalSearchTaskLoader extends AsyncTaskLoader<Cursor> {

    private final String TAG = NormalSearchTaskLoader.class.getSimpleName();
    private final boolean DEBUG = HwLog.IS_HWDBG_ON;
    private final Context mContext;
    private String mQuery;
    private SmartDialNameMatcher mNameMatcher;
    private Cursor mCursor;

    public NormalSearchTaskLoader(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Must be called before a load starts. The matcher is built from the already normalized query,
     * using the same prefix map.
     */
    public void configureQuery(String query) {
        mQuery = SmartDialNameMatcher.normalizeNumber(query,
                SmartDialPrefix.getMap());
        mNameMatcher = new SmartDialNameMatcher(mQuery, SmartDialPrefix.getMap());
    }

    @Override
    public Cursor loadInBackground() {
        final DialerDatabaseHelper dialerDatabaseHelper =
                DialerDatabaseHelper.getInstance(mContext);
        final ArrayList<DialerDatabaseHelper.ContactNumber> allMatches = dialerDatabaseHelper.getLooseMatches(
                mQuery, mNameMatcher);

        if (DEBUG) {
            HwLog.d(TAG, "Loaded matches " + String.valueOf(allMatches.size()));
        }

        final MatrixCursor cursor = new MatrixCursor(SmartDialType.getContactsProjection(mContext));
        // The indices below must follow the order of SmartDialType.getContactsProjection(), which
        // needs at least 14 columns. The row array is refilled for every match.
        final Object[] row = new Object[SmartDialType.getContactsProjection(mContext).length];

        for (int i = 0, size = allMatches.size(); i < size; i++) {
            final DialerDatabaseHelper.ContactNumber match = allMatches.get(i);
            row[0] = match.dataId;
            row[1] = match.displayName;
            row[2] = match.sortKey;
            row[3] = match.photoId;
            row[4] = match.photoUri;
            row[5] = match.data1;
            row[6] = match.data2;
            row[7] = match.data3;
            row[8] = match.data10;
            row[9] = match.data11;
            row[10] = match.id;
            row[11] = match.lookup;
            row[12] = match.timeContacted;
            row[13] = match.company;
            cursor.addRow(row);
        }

        return cursor;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     **/
    @Override
    public void deliverResult(Cursor cursor) {
        // Cursors arriving after a reset are closed here, because onReset has already dropped the
        // cached one.
        if (isReset()) {
            // an async query came in while the loader is reset. We don't need the result.
            CloseUtils.closeQuietly(cursor);
            return;
        }
        final Cursor oldCursor = mCursor;
        mCursor = cursor;

        // When stopped, the cursor is still cached and onStartLoading hands it over later.
        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // The old cursor is closed only after the new one is delivered, so the client never holds
        // a closed cursor. It is skipped when onStartLoading redelivers the same cursor.
        if (oldCursor != null && oldCursor != cursor) {
            CloseUtils.closeQuietly(oldCursor);
        }
    }

    /**
     * Starts an asynchronous load of the contacts list data. When the result
     * is ready the callbacks will be called on the UI thread. If a previous
     * load has been completed and is still valid the result may be passed
     * to the callbacks immediately.
     * <p>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // A cached result is reused until reset. A new query runs only when nothing is cached.
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancel first so a running load is not delivered after the cursor below is closed.
        onStopLoading();

        // Close the Cursor
        if (mCursor != null) {
            CloseUtils.closeQuietly(mCursor);
            mCursor = null;
        }
    }

    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        // A cancelled result is never delivered, so nobody else will close it.
        CloseUtils.closeQuietly(cursor);
    }
}
