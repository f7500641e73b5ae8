/*
 * Runs a scheduled background job that fetches groups of contacts from the contacts provider's
 * merge_suggestions query and hands them to MergeContacts to merge. onStartJob checks the CONTACTS
 * permission and the job id, and startJob throttles runs by a stored last-run time.
 * FetchContactsTask then queries off the main thread and passes the cursor to
 * finishExactMatchLoaded, which splits the cursor rows into id groups using the cursor's "count"
 * extra and starts the merge. The job ends in FetchContactsTask.onPostExecute when no merge was
 * started, or in the merge listener's onFinished, which closes the cursor and calls jobFinished.
 */
package com.android.contacts.hap.util;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.ContactsContract;

import com.android.contacts.util.HwLog;
import com.android.contacts.util.PermissionsUtil;
import com.android.contacts.util.SharePreferenceUtil;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MergeDuplicatedContactsService extends JobService {

    private static final String TAG = "MergeDuplicatedContactsService";

    private static final String MERGE_TIME_KEY = "last_merge_time_millis";

    // Minimum interval between two runs: two days.
    private static final long DELTA = 172800000L;

    /**
     * Only column 0 ("_id") is read in this class, by prepareList; the other columns only shape
     * the provider query.
     */
    private static final String[] SEARCH_PROJECTION = new String[] {
            "_id",
            "display_name",
            "raw_contact_id",
            "data1",
            "photo_id",
            "is_private",
            "data4", };
    private static final Uri MERGE_SUGGEST_URI;

    static {
        MERGE_SUGGEST_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "merge_suggestions");
    }

    /**
     * Row counts per group taken from the cursor extras under "count", in cursor row order;
     * entries may be zero.
     */
    private int[] mDataPositionCountArray = null;
    /**
     * The "count" entries with every non-positive value removed; each entry is the number of
     * consecutive cursor rows in one group.
     */
    private int[] mManipulatedDataArray = null;
    private Cursor mCursor = null;
    private JobParameters mJobParameters = null;

    /**
     * Copy of mAllMembersId that is handed to MergeContacts.mergeRawContacts.
     */
    private HashSet<ArrayList<Long>> mFinalIds = new HashSet<>();
    /**
     * Id groups built by prepareList; being a HashSet, two groups with equal id lists are stored
     * once.
     */
    private HashSet<ArrayList<Long>> mAllMembersId = new HashSet<>();
    /**
     * Number of positive "count" entries, set as a side effect of isValidData and passed to the
     * merge as its total.
     */
    private int mTotalContacts = 0;

    private ExactMergeFinishNotificationListener mExactMergeProgressListener =
            new ExactMergeFinishNotificationListener();

    /**
     * Holds the service weakly, so the pending task does not keep a destroyed service alive and
     * instead skips its work.
     */
    private static class FetchContactsTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<MergeDuplicatedContactsService> mService;
        private final JobParameters mJobParameters;

        FetchContactsTask(MergeDuplicatedContactsService service, JobParameters jobParameters) {
            mService = new WeakReference<>(service);
            mJobParameters = jobParameters;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            MergeDuplicatedContactsService service = mService.get();
            if (service == null) {
                HwLog.i(TAG, "doInBackground: service is null");
                return result;
            }
            Cursor cursor = null;
            try {
                cursor = service.getContentResolver()
                        .query(MERGE_SUGGEST_URI, SEARCH_PROJECTION, null, null, null);
            } catch (SQLException sqlEx) {
                HwLog.e(TAG, false,
                        "doInBackground: query failed " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "doInBackground: query failed");
            }
            if (cursor == null) {
                HwLog.i(TAG, "doInBackground: cursor is null.");
                return result;
            } else {
                // Runs on the background thread; a true result means a merge started and the
                // service now owns the cursor, which clear() closes when the merge finishes.
                result = service.finishExactMatchLoaded(cursor);
                return result;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The merge listener calls jobFinished later; finishing here would end the job while
            // the merge is still running.
            if (result) {
                HwLog.i(TAG, "onPostExecute: merge is Running, ignore.");
                return;
            }
            MergeDuplicatedContactsService service = mService.get();
            if (service == null) {
                HwLog.i(TAG, "onPostExecute: service is null");
                return;
            } else {
                service.jobFinished(mJobParameters, false);
                return;
            }
        }
    }

    public MergeDuplicatedContactsService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns true only when a merge was started; on every other non-null path the cursor is
     * closed through clear(). A null cursor returns false and is left untouched.
     */
    public boolean finishExactMatchLoaded(Cursor cursor) {
        boolean bMergeExact = false;
        if (cursor != null) {
            mCursor = cursor;
            Bundle bundle = CursorHelperKt.getExtrasSafely(mCursor);
            if (bundle == null) {
                HwLog.i(TAG, "finishExactMatchLoaded: bundle is null");
                clear();
                return false;
            }
            mDataPositionCountArray = SafetyBundleHelper.getIntArray(bundle, "count");
            // Example: "count" [0,2,0,3] has two positive entries, so mTotalContacts becomes 2 and
            // processCountArray yields [2,3].
            if (mDataPositionCountArray != null && isValidData(mDataPositionCountArray)) {
                mManipulatedDataArray = processCountArray();
            }
            if (mManipulatedDataArray != null) {
                prepareList();
                mergeExactContact();
                bMergeExact = true;
            } else {
                clear();
            }
        }
        return bMergeExact;
    }

    /**
     * Returns true so the system keeps the job alive until jobFinished. The run time is saved
     * right after launching the task, so another run within the interval is skipped even if the
     * fetch then finds nothing.
     */
    private boolean startJob(JobParameters jobParameters) {
        boolean result = false;
        if (isTimeToRun()) {
            HwLog.i(TAG, "startJob: is time to run.");
            new FetchContactsTask(this, jobParameters).execute();
            saveLastRunTime();
            result = true;
        }
        return result;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        HwLog.i(TAG, false, "onStartJob");

        if (jobParameters == null) {
            return false;
        }
        mJobParameters = jobParameters;
        int jobId = jobParameters.getJobId();
        HwLog.i(TAG, false, "onStartJob, jobId=%{public}d", jobId);
        if (!PermissionsUtil.hasContactsPermissions(getApplicationContext())) {
            HwLog.i(TAG, false, "No CONTACTS permission, cancel job: %{public}d", jobId);
            return false;
        }
        boolean ret = false;
        // Only job id 2 starts work; any other id returns false, telling the system no work is
        // pending.
        switch (jobId) {
            case 2:
                ret = startJob(jobParameters);
                break;
        }
        return ret;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means the system does not reschedule the job when it is stopped.
        return false;
    }

    /**
     * mCursor is only nulled when it was still open.
     */
    private void clear() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
        mManipulatedDataArray = null;
        mDataPositionCountArray = null;
    }

    private void onJobFinished() {
        if (mJobParameters == null) {
            HwLog.i(TAG, false, "onJobFinished: mJobParameters is null.");
            return;
        }
        jobFinished(mJobParameters, false);
    }

    private void mergeExactContact() {
        mFinalIds.clear();
        mFinalIds.addAll(mAllMembersId);
        MergeContacts.registerMergeCallback(mExactMergeProgressListener);
        MergeContacts.mergeRawContacts(this, mFinalIds, mTotalContacts, 1);
    }

    /**
     * Walks the cursor once, cutting it into groups at the cumulative counts. Example: counts
     * [2,3] over 5 rows gives n=2, so rows 0 and 1 form the first group, stopping when the cursor
     * reaches position 2. Then n=5, so rows 2 to 4 form the second group, stopping at the last
     * row.
     */
    private void prepareList() {
        mAllMembersId.clear();
        if (mCursor == null || !mCursor.moveToFirst()) {
            HwLog.i(TAG, false, "prepareList: mCursor is null.");
            return;
        }
        int i = 0;
        int n = 0;
        for (i = 0; i < mManipulatedDataArray.length; i++) {
            ArrayList<Long> contactsIds = new ArrayList<>();
            // n is the cursor position one past the end of group i.
            n += mManipulatedDataArray[i];
            if (mManipulatedDataArray[i] > 0) {
                do {
                    contactsIds.add(Long.valueOf(CursorHelperKt.getLongSafely(mCursor, 0, 0L)));
                    if (mCursor.isLast()) {
                        break;
                    } else if (!mCursor.moveToNext()) {
                        break;
                    } else if (mCursor.getPosition() >= n) {
                        break;
                    }
                } while (true);
                mAllMembersId.add(contactsIds);
            } else if (!mCursor.moveToNext()) {
                return;
            }
        }
    }

    /**
     * Counts positive entries into mTotalContacts and reports whether there is at least one; zero
     * or negative entries are not counted.
     */
    private boolean isValidData(int[] countArray) {
        mTotalContacts = 0;
        for (int i = 0; i < countArray.length; i++) {
            if (countArray[i] > 0) {
                mTotalContacts++;
            }
        }
        return mTotalContacts > 0 ? true : false;
    }

    /**
     * Returns the positive "count" entries in their original order. Example: [0,2,0,3] returns
     * [2,3], and the array length comes from the map size, which equals the number of positive
     * entries.
     */
    private int[] processCountArray() {
        Map<Integer, String> needtoSkipPositionLists = new HashMap<>();
        int skipCursorCount = 0;
        int nP = 0;
        int i = 0;
        for (i = 0; i < mDataPositionCountArray.length; i++) {
            int currentVal = mDataPositionCountArray[i];
            if (currentVal > 0) {
                // Maps the index of each kept group to the number of rows before it: for
                // [0,2,0,3], 0 maps to "0" and 1 maps to "2".
                needtoSkipPositionLists.put(Integer.valueOf(nP), "" + skipCursorCount);
                nP++;
            }
            skipCursorCount += currentVal;
        }
        int[] validInts = new int[needtoSkipPositionLists.size()];
        int k = 0;
        for (i = 0; i < mDataPositionCountArray.length; i++) {
            if (mDataPositionCountArray[i] > 0) {
                validInts[k] = mDataPositionCountArray[i];
                k++;
            }
        }
        return validInts;
    }

    /**
     * Ends the job once MergeContacts reports completion: it unregisters itself, closes the cursor
     * and calls jobFinished with the stored parameters.
     */
    private class ExactMergeFinishNotificationListener implements MergeContacts.MergeFinishNotification {
        @Override
        public void onProgress(int progress, int total) {
        }

        @Override
        public void onFinished() {
            MergeContacts.unRegisterMergeCallback(mExactMergeProgressListener);
            clear();
            onJobFinished();
        }
    }

    /**
     * True only for an unlocked user with readable preferences and either no saved time (0) or at
     * least DELTA elapsed. Example: last run at T gives false at T plus one day and true at T plus
     * two days.
     */
    private boolean isTimeToRun() {
        boolean result = false;
        Context context = getApplicationContext();
        if (context == null) {
            HwLog.i(TAG, "isTimeToRun: context is null");
            return result;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        boolean isUserUnLocked = (userManager != null) && userManager.isUserUnlocked();
        if (!isUserUnLocked) {
            HwLog.i(TAG, "isTimeToRun: user is locked.");
            return result;
        }
        long currentTimeInMillis = System.currentTimeMillis();
        SharedPreferences pref = SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(context);
        if (pref == null) {
            HwLog.i(TAG, "isTimeToRun: pref is null");
            return result;
        } else {
            long lastRunTimeInMillis = pref.getLong(MERGE_TIME_KEY, 0L);
            if (lastRunTimeInMillis == 0L || currentTimeInMillis - lastRunTimeInMillis >= DELTA) {
                result = true;
            }
            return result;
        }
    }

    private void saveLastRunTime() {
        long currentTimeInMillis = System.currentTimeMillis();
        SharedPreferences pref =
                SharePreferenceUtil.getDefaultDeviceProtectedSharedPref(this.getApplicationContext());
        if (pref == null) {
            HwLog.i(TAG, "saveLastRunTime: pref is null");
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(MERGE_TIME_KEY, currentTimeInMillis);
            // commit writes synchronously, so the time is stored before startJob returns.
            editor.commit();
        }
    }
}
