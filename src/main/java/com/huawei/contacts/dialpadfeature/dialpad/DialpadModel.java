/*
 * Decides in the background whether the dialpad should offer call recordings. initCallRecord
 * stores the context and starts a task that scans the record storage directories and checks that
 * the recorder is installed, then writes the answer back into the model. Until that task finishes,
 * hasCallRecord returns false.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.os.AsyncTask;

import com.android.contacts.hap.calllog.CallRecordUtils;
import com.android.contacts.ContactsUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DialpadModel {

    private Context mContext;
    private boolean mShowCallRecord = false;

    public void initCallRecord(Context context) {
        mContext = context;
        // The shared thread pool lets this task run alongside other AsyncTasks rather than waiting
        // in the default serial queue.
        new CallRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean hasCallRecord() {
        return mShowCallRecord;
    }

    private static final class CallRecordTask extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * A weak reference keeps the pending task from holding the model alive; if it is
         * collected, the task yields false and stores nothing.
         */
        private WeakReference<DialpadModel> mWeakRef;

        private CallRecordTask(DialpadModel model) {
            mWeakRef = new WeakReference<DialpadModel>(model);
        }

        // Reports whether any record directory holds a real file and the call recorder is installed.
        @Override
        protected Boolean doInBackground(Integer... arg0) {
            DialpadModel mDialpadFragment = mWeakRef.get();
            if (mDialpadFragment == null) {
                return false;
            }
            String[] paths = CallRecordUtils.getRecordStoragePaths(mDialpadFragment.mContext);
            if (paths == null || paths.length == 0) {
                return false;
            }
            boolean hasContent = false;
            for (String path : paths) {
                // File.list returns null when the path is not a readable directory, so such paths
                // are skipped.
                String[] files = new File(path).list();
                if (files != null && files.length > 0) {
                    for (String file : files) {
                        // A lone ".nomedia" marker does not count as a recording.
                        if (file != null && !file.contentEquals(".nomedia")) {
                            hasContent = true;
                            // This only leaves the inner loop; remaining paths are still scanned,
                            // but the flag stays true.
                            break;
                        }
                    }
                }
            }
            if (hasContent && ContactsUtils.isCallRecorderInstalled(mDialpadFragment.mContext)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DialpadModel mDialpadFragment = mWeakRef.get();
            // onPostExecute runs on the main thread, so the flag changes there.
            if (mDialpadFragment != null && result != null) {
                mDialpadFragment.mShowCallRecord = result;
            }
        }
    }
}
