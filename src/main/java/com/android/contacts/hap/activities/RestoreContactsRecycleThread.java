/*
 * Background poller that follows a contacts restore from the recycle bin through the contacts
 * provider and reports progress to a Handler. On start it asks the provider's restore_progress
 * path whether a restore is already running and adopts its trid. If none is running and restoring
 * was requested, it starts one with the recycle_restore call, either for a date or for the
 * selected ids, and takes the new trid from the result. It then polls progress for that trid until
 * status "3" or until stopQueryThread clears the running flag. Handler messages use what 2 for
 * start, 3 for done and 4 for cancel; done and cancel carry the last current count as obj.
 */
package com.android.contacts.hap.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.util.HashSet;
import java.util.Set;

public class RestoreContactsRecycleThread extends Thread {
    private static final String TAG = "RestoreContactsRecycleThread";
    private Handler mHandler = null;
    private Context mContext = null;
    private String mDateToRecycle;
    /**
     * Ids only take effect when no date was given; setSelectedIds replaces the whole set and must
     * be called before start to matter.
     */
    private Set<String> mSelectedIds = new HashSet<String>(16);
    private boolean mIsNeedCallRestore = false;
    /**
     * Volatile because stopQueryThread writes it from another thread while run reads it on each
     * poll.
     */
    private volatile boolean mIsRunning;
    private String mCurrent;
    private String mStatus;
    private String mTotal;
    /**
     * Poll interval in ms. It starts at 2000 and is recomputed after each progress row that is not
     * finished.
     */
    private long mRestoreQueryTime = 2000L;
    /**
     * Guards against a second start, which on a Thread would throw IllegalThreadStateException.
     */
    private boolean mIsStarted = false;

    public RestoreContactsRecycleThread(@NonNull Context context, String date, Handler handler, boolean isNeedCallRestore) {
        mContext = context;
        mCurrent = null;
        mDateToRecycle = date;
        mIsRunning = true;
        mHandler = handler;
        mIsNeedCallRestore = isNeedCallRestore;
    }

    public void setSelectedIds(Set<String> selectIds) {
        mSelectedIds.clear();
        mSelectedIds.addAll(selectIds);
    }

    public void stopQueryThread() {
        mIsRunning = false;
    }

    /**
     * Synchronized with the flag so repeated or concurrent calls start the thread once and later
     * calls do nothing.
     */
    public synchronized void start() {
        if (!mIsStarted) {
            super.start();
        }
        mIsStarted = true;
    }

    /**
     * Any query failure is logged and yields null, which callers treat the same as no progress
     * row. A trid of "-1" asks about whatever restore is current.
     */
    private Cursor initCursor(String tridValue){
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    ContactsContract.AUTHORITY_URI.buildUpon().appendPath("restore_progress")
                            .appendQueryParameter("trid",
                                    tridValue).build(), null, null, null, null);
        } catch (SQLException e) {
            HwLog.w(TAG, false, "initCursor " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(TAG, false, "initCursor exception occurred.");
        }
        return cursor;
    }

    /**
     * A date takes precedence over ids; with neither, no provider call is made and null is
     * returned. Each id is appended followed by quote, comma, quote, and the last two characters
     * are cut. For ids 5 then 9 the text is "5','9','", trimmed to "5','9'". The order follows
     * HashSet iteration.
     */
    private Bundle initBundle(){
        Bundle bundle = null;
        if (mDateToRecycle != null) {
            bundle = mContext.getContentResolver().call(ContactsContract.AUTHORITY_URI,
                    "recycle_restore", mDateToRecycle, null);
        } else if (!mSelectedIds.isEmpty()) {
            StringBuffer updateData = new StringBuffer(16);
            for (String id : mSelectedIds) {
                updateData.append(id).append('\'').append(',').append('\'');
            }
            int length = updateData.length() - 2;
            if (length <= 0) {
                length = 0;
            }
            updateData.setLength(length);
            bundle = mContext.getContentResolver().call(ContactsContract.AUTHORITY_URI,
                    "recycle_restore", updateData.toString(), null);
        }
        return bundle;
    }

    /**
     * Reads the progress columns into the shared fields, using "" for absent columns. isEndStatus
     * and setRestoreQueryTime then read these fields.
     */
    private void getData(@NonNull Cursor cursor, String tridValue) {
        String trid = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("trid"), "");
        mStatus = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("status"), "");
        mTotal = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("total"), "");
        mCurrent = CursorHelperKt.getStringSafely(cursor, cursor
                .getColumnIndex("current"), "");
        HwLog.i(TAG, false, "mCurrent = %{public}s, run thread id = %{public}d", mCurrent,
                Long.valueOf(getId()));
        HwLog.i(TAG, false, "mStatus = %{public}s, mTotal = %{public}s, tridValue = %{public}s", mStatus,
                mTotal, trid);
    }

    /**
     * The interval grows by 24 ms for each item beyond 200 still to restore. For total 1000 and
     * current 300: 700 left, so 2000 + 24 × 500 = 14000 ms. A failed parse leaves that value at 0.
     */
    private void setRestoreQueryTime() {
        int total = 0;
        int current = 0;
        try {
            total = Integer.parseInt(mTotal);
            current = Integer.parseInt(mCurrent);
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "setRestoreQueryTime, NumberFormatException occur.");
        }
        if ((total - current) > 200) {
            mRestoreQueryTime = 2000L + 24 * (total - current - 200);
        } else {
            mRestoreQueryTime = 2000L;
        }
    }

    private void closeCursor(Cursor cursor){
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * What 3 and 4 send mCurrent as obj; any other code sends an empty what 2 start message.
     */
    private void sendMessage(String current, int whatDone){
        if (whatDone == 3) {
            Message msgDone = mHandler.obtainMessage();
            msgDone.obj = mCurrent;
            msgDone.what = 3;
            mHandler.sendMessage(msgDone);
            HwLog.i(TAG, false, "sendMessage RESTORE_PROGRESS_DONE");
        } else if (whatDone == 4) {
            Message msgDone = mHandler.obtainMessage();
            msgDone.obj = mCurrent;
            msgDone.what = 4;
            HwLog.i(TAG, "sendMessage RESTORE_PROGRESS_CANCEL");
            mHandler.sendMessage(msgDone);
        } else {
            if (mIsNeedCallRestore) {
                HwLog.w(TAG, "mNeedCallRestore = true while restore running.");
            }
            HwLog.w(TAG, "sendEmptyMessage RESTORE_PROGRESS_START");
            mHandler.sendEmptyMessage(2);
        }
    }


    @Override
    public void run() {
        // "-1" is used only for the first lookup, to find an already running restore; a real trid
        // replaces it below.
        String tridValue = "-1";
        Cursor cursor = null;
        try {
            cursor = initCursor(tridValue);
            if (cursor != null && cursor.moveToFirst()) {
                // A restore is already in progress, so the UI is told it started and polling
                // follows that restore's trid.
                sendMessage(null, 2);
                tridValue = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("trid"), "");
            } else {
                // With no running restore and no restore requested, the thread ends without
                // sending anything.
                if (!mIsNeedCallRestore) {
                    return;
                }
                Bundle resultBundle = initBundle();

                if ((resultBundle == null)) {
                    return;
                }
                // Start is reported only when the provider result has both status and trid.
                // Otherwise polling continues with "-1".
                if (resultBundle != null
                        && resultBundle.containsKey("status")
                        && resultBundle.containsKey("trid")) {
                    HwLog.w(TAG, false, "sendEmptyMessage RESTORE_PROGRESS_START");
                    mHandler.sendEmptyMessage(2);
                    tridValue = SafetyBundleHelper.getSafeString(resultBundle,
                            "trid");
                }
            }
        } finally {
            closeCursor(cursor);
        }
        // Polling ends through a done status, which returns without a cancel message, or through
        // stopQueryThread, which falls through to the cancel message. An interrupt or a bad number
        // is logged and does not end the loop.
        while (mIsRunning) {
            try{
                cursor = initCursor(tridValue);
                if (isEndStatus(tridValue, cursor)) {
                    return;
                }
                HwLog.i(TAG, false, "mRestoreQueryTime =  %{public}d", Long.valueOf(mRestoreQueryTime));
                Thread.sleep(mRestoreQueryTime);
            } catch (InterruptedException e) {
                HwLog.e(TAG, false, "InterruptedException in RestoreContactsRecycleThread");
            } catch (NumberFormatException e) {
                HwLog.e(TAG, false, "NumberFormatException in RestoreContactsRecycleThread");
            } finally{
                closeCursor(cursor);
            }

        }
        // Only reached after the running flag is cleared, so the UI gets a cancel together with
        // the last known count.
        sendMessage(mCurrent, 4);
    }

    /**
     * Status "3" means finished and sends the done message. Any other status recomputes the
     * interval. An empty or null cursor keeps the previous interval and keeps polling.
     */
    private boolean isEndStatus(String tridValue, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            getData(cursor, tridValue);

            if ("3".equals(mStatus)) {
                sendMessage(mCurrent, 3);
                return true;
            } else {
                setRestoreQueryTime();
            }
        }
        return false;
    }
}
