/*
 * Asks the user to confirm deleting contacts from the provider's "recycle" path, then removes the
 * chosen rows on a background thread while reporting progress as status codes to a Handler. The
 * worker owns the confirm and progress dialogs and the selection. At most one
 * CleanRecycleContactsThread runs per process, held in a static field, so it can outlive the
 * worker that started it. Each new worker reattaches itself to a running thread through
 * resetWorker, and the thread sends its status changes to whichever worker is attached.
 */
package com.android.contacts.hap.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.log.ExceptionMapping;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Use to delete contacts recycle data.
 */
public class CleanRecycleContactsWorker {
    private static final String TAG = "CleanRecycleContactsWorker";

    private AlertDialog mCleanConfirmDialog;
    private ProgressDialog mProgressDialogClean;
    /**
     * Static so that any worker created while a deletion runs can find it; it is set and cleared
     * only while holding the class monitor.
     */
    private static volatile CleanRecycleContactsThread sCleanRecycleContactsThread = null;
    private Handler mHandler = null;
    private Activity mActivity = null;
    /**
     * Copies of the caller's sets, filled by setSelectedIds; comparing the two sets tells whether
     * every item was picked.
     */
    private Set<String> mSelectedIds = new HashSet<String>(16);
    private Set<String> mAllIds = new HashSet<String>(16);
    private String mDate = null;
    // 100 idle, 101 confirm dialog shown, 102 deleting, 103 deletion finished
    private int mStatus = 100;

    /**
     * When set, the positive button hands deletion to this listener instead of starting the thread
     * directly.
     */
    private DeleteItemsWithAnimatorListener mCleanConfirmDialogListener;

    public CleanRecycleContactsWorker(@NonNull Activity activity, String date, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        mDate = date;
        // Reattaching here means a thread started by an earlier worker now sends its status
        // changes to this one.
        resetWorker(this);
    }

    /**
     * set select ids
     * @param selectedIds selected
     * @param allIds all
     */
    public void setSelectedIds(Set<String> selectedIds, Set<String> allIds) {
        // The sets are cleared and refilled rather than replaced, so later changes to the caller's
        // sets do not reach the worker.
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);
        mAllIds.clear();
        mAllIds.addAll(allIds);
    }

    private void setStatus(int status) {
        // The Handler gets a message only on a real change, with the status code as the message's
        // what value; repeating the current status sends nothing.
        if (mStatus != status) {
            mStatus = status;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(mStatus);
            }
        }
    }

    private void setDeleteMessage(Activity activity, AlertDialog.Builder alertDialogBuilder) {
        // Set equality comes first, so picking every item shows the delete-all text even when
        // there is only one item.
        if (mSelectedIds.equals(mAllIds)) {
            alertDialogBuilder.setMessage(R.string.contacts_recycle_deleted_all_confirm);
        } else if (mSelectedIds.size() == 1) {
            alertDialogBuilder.setMessage(R.string.contacts_recycle_deleted_confirm_single);
        } else {
            // For 3 selected ids the plural string for quantity 3 is looked up and its number
            // placeholder filled with 3.
            String deletedConfirm = String.format(Locale.ROOT,
                    activity.getResources().getQuantityString(
                            R.plurals.contacts_recycle_deleted_confirm, mSelectedIds.size()),
                    mSelectedIds.size());
            alertDialogBuilder.setMessage(deletedConfirm);
        }
    }

    public void startCleanRecycleContacts() {
        startCleanRecycleContactsThread(mDate, mSelectedIds);
    }

    /**
     * set DeleteItemsWithAnimatorListener
     * @param listener listener
     */
    public void setConfirmDialogListener(DeleteItemsWithAnimatorListener listener) {
        mCleanConfirmDialogListener = listener;
    }

    /**
     * Show clean confirm dialog
     * @param activity activity
     */
    public void showCleanConfirmDialog(Activity activity) {
        // A confirm dialog that is already showing is closed first, so repeated calls leave only
        // one on screen.
        dismissDialog(mCleanConfirmDialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        int positiveButtonTextId = 0;
        // An empty selection means cleaning everything, which uses different message and button
        // texts.
        if (mSelectedIds.size() != 0) {
            setDeleteMessage(activity, builder);
            positiveButtonTextId = R.string.menu_deleteContact;
        } else { // clean all recycled contacts if no selected
            builder.setMessage(R.string.contacts_cleaned_confirm);
            positiveButtonTextId = R.string.contacts_clean_button;
        }
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButtonTextId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Status moves to 102 before deletion starts; when the thread later reports 102
                // the worker already holds that value, so no second message is sent.
                setStatus(102);
                if (mCleanConfirmDialogListener != null) {
                    mCleanConfirmDialogListener.startDeleteItemsWithAnimator();
                } else {
                    startCleanRecycleContacts();
                }
                //report
                if (mDate == null && mSelectedIds.size() == 0) {
                    MainUsageReport.report(1236);
                } else {
                    MainUsageReport.report(1237);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling returns to the idle status, which notifies the Handler because the
                // status was 101.
                setStatus(100);
            }
        });
        mCleanConfirmDialog = builder.create();
        setListener(activity, mCleanConfirmDialog);
        mCleanConfirmDialog.show();
        // Status 101 is set only after show, so the Handler hears of the dialog once it is on
        // screen.
        setStatus(101);
    }

    private void setListener(Activity activity, AlertDialog alertDialog) {
        if (alertDialog != null) {
            // AlertDialog buttons are created with the dialog, so the positive button's text color
            // is set in the show callback, where getButton returns the button.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (activity != null) {
                        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Resources res = activity.getResources();
                        if (positive != null && res != null) {
                            positive.setTextColor(res.getColor(
                                    R.color.delete_text_color, activity.getTheme()));
                        }
                    }
                }
            });
        }
    }

    private void startCleanRecycleContactsThread(String deleteDate, Set<String> selectedIds) {
        // Uses the same class monitor as the static resetWorker and endCleanRecycleContactsThread,
        // so a start cannot race with a running thread clearing the slot; a second request while
        // one runs is only logged.
        synchronized (CleanRecycleContactsWorker.class) {
            if (sCleanRecycleContactsThread == null) {
                sCleanRecycleContactsThread = new CleanRecycleContactsThread(
                        mActivity, deleteDate, selectedIds, this);
                sCleanRecycleContactsThread.start();
            } else {
                HwLog.e(TAG, "Clean thread already running.");
            }
        }
    }

    /**
     * Clearing the slot lets the next confirm start a new thread and makes
     * showCleanProgressDialogIfNeed return false.
     */
    private static synchronized void endCleanRecycleContactsThread() {
        sCleanRecycleContactsThread = null;
    }

    /**
     * This thread is used to clean "recycled" contacts.
     */
    public static class CleanRecycleContactsThread extends Thread {
        private Context mContext = null;
        private String mDeletedDate = null;
        private Set<String> mSelectedIds = new HashSet<String>(16);
        private int mStatus = 100;
        /**
         * Set when a status change happened while no worker was attached, so resetWorker can pass
         * on the latest status later.
         */
        private boolean mIsReSendMsg = false;
        private CleanRecycleContactsWorker mWorker = null;

        public CleanRecycleContactsThread(@NonNull Context context,
                String deleteDate, Set<String> selectedIds, CleanRecycleContactsWorker worker) {
            mContext = context;
            mDeletedDate = deleteDate;
            // The ids are copied, so later calls to setSelectedIds do not change what this run
            // deletes.
            mSelectedIds.addAll(selectedIds);
            mWorker = worker;
        }

        /**
         * Synchronized with resetWorker so a change cannot be lost between checking mWorker and
         * setting the resend flag.
         */
        private synchronized void setStatus(int status) {
            if (mStatus != status) {
                mStatus = status;
                if (mWorker != null) {
                    mWorker.setStatus(mStatus);
                } else {
                    mIsReSendMsg = true;
                }
            }
        }

        /**
         * Passing null detaches the worker; only the latest status is resent, not every change
         * missed while detached.
         */
        public synchronized void resetWorker(CleanRecycleContactsWorker worker) {
            mWorker = worker;
            if (mIsReSendMsg && (mWorker != null)) {
                mWorker.setStatus(mStatus);
                mIsReSendMsg = false;
            }
        }

        public void run() {
            HwLog.i(TAG, "CleanRecycleContactsThread running.");
            setStatus(102);
            try {
                // Branch order decides the filter: no date and no ids cleans all rows with deleted
                // = 0, a date wins over any selected ids, and ids are used only without a date.
                if (mDeletedDate == null && mSelectedIds.size() == 0) {
                    // clean all recycled contacts if no selected
                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "deleted = 0", null);
                } else if (mDeletedDate != null) {
                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "date = ? AND deleted = 0", new String[] {mDeletedDate});
                } else if (mSelectedIds.size() != 0) {
                    StringBuffer sbSelectedIds = new StringBuffer(16);
                    for (String id : mSelectedIds) {
                        // escape quotes so an id cannot break out of its SQL literal
                        sbSelectedIds.append(String.valueOf(id).replace("'", "''"))
                                .append('\'').append(',').append('\'');
                    }
                    // For ids {5, 7} the loop builds 5','7',' and trimming two characters leaves
                    // 5','7', which the query wraps into raw_contact_id IN ('5','7').
                    sbSelectedIds.setLength(sbSelectedIds.length() - 2); // trim ,'

                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "raw_contact_id IN ('" + sbSelectedIds.toString() + ") AND deleted = 0", null);
                } else {
                    HwLog.i(TAG, false, "CleanRecycleContactsThread running.");
                }
            } catch (SQLException e) {
                HwLog.w(TAG, false, "CleanRecycleContacts " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w(TAG, false, "CleanRecycleContacts exception occurred.");
            }

            // The context reference is dropped once the delete is done.
            mContext = null;

            // 103 is reported whether the delete succeeded or threw, since both exception types
            // are caught above.
            setStatus(103);

            // The slot is cleared only after 103 is sent, so a new worker attaching before this
            // point still gets the final status.
            endCleanRecycleContactsThread();
        }
    }

    /**
     * Starts deleting the selected items with an animation.
     */
    interface DeleteItemsWithAnimatorListener {
        /**
         * Called from the confirm dialog's positive button instead of startCleanRecycleContacts;
         * the implementer is expected to start the deletion itself.
         */
        public void startDeleteItemsWithAnimator();
    }

    /**
     * This method is used to show progress dialog during cleaning "recycled"
     * contacts if needed.
     *
     * @return boolean true if it is cleaning "recycled" contacts; or else false.
     */
    public boolean showCleanProgressDialogIfNeed() {
        boolean isShowCleanDialog = false;
        // A non-null static thread means a deletion started by this or any earlier worker is still
        // running.
        if (sCleanRecycleContactsThread != null) {
            showCleanProgressDialog();
            isShowCleanDialog = true;
        }
        return isShowCleanDialog;
    }

    private void showCleanProgressDialog() {
        mProgressDialogClean = new ProgressDialog(mActivity);
        mProgressDialogClean.setCancelable(false);
        // The message depends on this worker's selection, not on the running thread's ids.
        if (mSelectedIds.size() != 0) {
            mProgressDialogClean.setMessage(mActivity.getString(R.string.delete_contacts_message));
        } else {
            mProgressDialogClean.setMessage(mActivity.getString(R.string.contacts_cleaning));
        }
        mProgressDialogClean.show();
    }

    /**
     * Dismiss progress dialog.
     */
    public void dismissCleanProgressDialog() {
        dismissDialog(mProgressDialogClean);
    }

    /**
     * Dismiss Confirm Dialog.
     */
    public void dismissCleanConfirmDialog() {
        dismissDialog(mCleanConfirmDialog);
    }

    private void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are skipped, so the dismiss methods may be called at any
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reset Worker.
     *
     * @param worker
     *            The worker.
     */
    public static synchronized void resetWorker(CleanRecycleContactsWorker worker) {
        // With no thread running this does nothing, so constructing a worker has no effect on
        // status messages.
        if (sCleanRecycleContactsThread != null) {
            sCleanRecycleContactsThread.resetWorker(worker);
        }
    }

}
