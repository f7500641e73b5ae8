/*
 * Shows the contacts recycle bin as a list of deletion dates, each with the number of contacts
 * deleted on it, and opens a detail screen for a tapped date. On every start an AsyncTask queries
 * the contacts provider's recycle path, grouped by date, on a pool thread and hands the rows back
 * on the main thread, which either fills the adapter or shows the empty message. A restore thread
 * and a clean worker, both created in onCreate, post messages to InnerHandler, which maps them
 * onto mActionCode, shows or dismisses progress dialogs, and closes the screen after a restore.
 * mActionCode is saved with the instance state so a recreated activity can reopen the clean
 * confirmation or a progress dialog.
 */
package com.android.contacts.hap.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own list click listener, so a tap on a row is handled by onItemClick below.
 */
public class ContactsRecycleBinActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ContactsRecycleBinActivity";

    /**
     * Intent extra key that carries the tapped date string to ContactsRecycleDetailActivity.
     */
    private static final String RECYCLE_DELETED_DATE = "recycle_contacts_deleted_date";

    // record some special actions by menu selection
    private static final String RECYCLE_ACTION_CODE = "recycle_action_code";

    /**
     * Values of mActionCode. NONE means no dialog has to be brought back when the activity is
     * recreated.
     */
    private static final int RECYCLE_ACTION_CODE_NONE = 0;

    /**
     * CLEAR means the clean confirmation dialog is up, so onRestoreInstanceState shows it again.
     */
    private static final int RECYCLE_ACTION_CODE_CLEAR = 1;

    /**
     * CLEANING means a clean is running, and a progress dialog may need to be reshown.
     */
    private static final int RECYCLE_ACTION_CODE_CLEANING = 2;

    /**
     * RESTORING means a restore is running, so a new restore progress dialog is shown after
     * recreation.
     */
    private static final int RECYCLE_ACTION_CODE_RESTORING = 3;

    // messages sent by the restore thread and the clean worker
    private static final int MSG_RESTORE_STARTED = 2;

    private static final int MSG_RESTORE_COMPLETED = 3;

    private static final int MSG_RESTORE_CANCELED = 4;

    /**
     * Clean messages use 100 to 103 and restore messages use 2 to 4, so one handler can dispatch
     * both without the codes clashing.
     */
    private static final int MSG_CLEAN_IDLE = 100;

    private static final int MSG_CLEAN_CONFIRMING = 101;

    private static final int MSG_CLEAN_STARTED = 102;

    private static final int MSG_CLEAN_COMPLETED = 103;

    /**
     * Dialog state of the screen. It is set on the main thread by the menu and by InnerHandler,
     * written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private int mActionCode;

    private TextView mEmptyView;

    private Context mContext;

    private ListView mListView;

    private ContactsRecycleBinItemAdapter mAdapter;

    private ProgressDialog mProgressDialogRestore;

    private RestoreContactsRecycleThread mRestoreContactsThread;

    private CleanRecycleContactsWorker mCleanWorker = null;

    /**
     * Null means there is nothing to list. It is only ever assigned a non-empty list, and onStart
     * resets it to null before each reload.
     */
    private ArrayList<RecycleDate> mDeletedDateList;

    private InnerHandler mHandler;

    private MenuItem mCleanMenu;

    private MenuItem mRestoreMenu;

    /**
     * Keeps the empty view's top margin from being rescaled again on later handleEmptyList calls,
     * where each call would otherwise compound the scale.
     */
    private boolean mIsEmptyMarginScaled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When permissions are still needed the activity finishes at once, and the rest of
        // onCreate, including every view and worker field, is skipped.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        mContext = getApplicationContext();
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* Set Main Contacts View */
        setContentView(R.layout.contacts_recycle);

        ImmersionUtils.setImmersive(this);
        initActionBar();
        mListView = (ListView) findViewById(R.id.recycle_items);
        // Adapt the list to notch screens
        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener contentAdaptListener = new InsetsListener(this);
            contentAdaptListener.setViewAdaptNotchScreen(mListView);
        }
        mListView.setOverscrollHeader(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        mEmptyView = (TextView) findViewById(R.id.list_empty);
        mEmptyView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(this);
        CommonUtilMethods.addFootEmptyViewPortrait(mListView, mContext);
        // The handler is created before the restore thread and clean worker, because both of them
        // receive it.
        mHandler = new InnerHandler(this);

        mRestoreContactsThread = new RestoreContactsRecycleThread(this, null, mHandler, false);
        mRestoreContactsThread.start();

        mCleanWorker = new CleanRecycleContactsWorker(this, null, mHandler);
        CommonUtilMethods.setStatusBarForSplit(this);
    }

    private void initActionBar() {
        HwToolbar hwToolBar = (HwToolbar) findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(hwToolBar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.contacts_recycle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the list here makes onResume, which runs before the load returns, show the
        // empty state until a non-empty result arrives.
        mDeletedDateList = null;
        LoadDeletedItems loadDeletedItems = new LoadDeletedItems(this);
        loadDeletedItems.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the load finishes the list is hidden. Otherwise the clean item is shown again
        // because a list is already present.
        if (mDeletedDateList == null) {
            handleEmptyList();
        } else if (mCleanMenu != null) {
            mCleanMenu.setVisible(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed here so they do not outlive the activity's window.
        dismissRestoreProgressDialog();
        if (mRestoreContactsThread != null) {
            mRestoreContactsThread.stopQueryThread();
        }

        if (mCleanWorker != null) {
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            CleanRecycleContactsWorker.resetWorker(null);
        }

        // Clears the dialog state, because nothing remains to restore once the activity is
        // destroyed.
        mActionCode = RECYCLE_ACTION_CODE_NONE;
    }

    /**
     * An empty result leaves mDeletedDateList unchanged, and since onStart set it to null, that
     * leads to handleEmptyList. For example, 0 rows give the empty message, while 3 dates show a
     * list of 3 rows.
     */
    private void onDeletedItemsLoaded(ArrayList<RecycleDate> dateList) {
        if (!dateList.isEmpty()) {
            mDeletedDateList = dateList;
        }
        if (mDeletedDateList == null) {
            handleEmptyList();
        } else {
            mEmptyView.setVisibility(View.GONE);
            if (mCleanMenu != null) {
                mCleanMenu.setVisible(true);
            }
            mListView.setVisibility(View.VISIBLE);
            init(mDeletedDateList);
        }
    }

    /**
     * The adapter is created on the first load only. Later loads swap its list and notify, so the
     * ListView keeps the same adapter.
     */
    private void init(ArrayList<RecycleDate> dateItems) {
        if (mAdapter == null) {
            mAdapter = new ContactsRecycleBinItemAdapter(this, dateItems);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDateList(dateItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        // A position outside the list is logged and ignored. With three dates, position 3 or -1
        // starts nothing. When there is no list at all, the detail activity is still started, with
        // an empty date extra.
        if (mDeletedDateList != null && (position >= mDeletedDateList.size() || position < 0)) {
            HwLog.e(TAG, false, "[onItemClick] Position out of DateList bound");
        } else {
            intent.putExtra(RECYCLE_DELETED_DATE, mDeletedDateList != null ?
                    mDeletedDateList.get(position).getStrDate() : "");
            intent.setClass(this, ContactsRecycleDetailActivity.class);
            ActivityStartHelper.startActivityInner(this, intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved code overrides whatever onCreate left, and the branches below rebuild the
            // matching dialog.
            mActionCode = SafetyBundleHelper.getSafeInt(savedInstanceState, RECYCLE_ACTION_CODE);
        }
        if (mActionCode == RECYCLE_ACTION_CODE_CLEAR) {
            mCleanWorker.showCleanConfirmDialog(ContactsRecycleBinActivity.this);
        } else if (mActionCode == RECYCLE_ACTION_CODE_CLEANING) {
            // A CLEANING state is kept only if the worker reports that it reshowed its progress
            // dialog; otherwise it drops back to NONE.
            if (mCleanWorker.showCleanProgressDialogIfNeed()) {
                mActionCode = RECYCLE_ACTION_CODE_CLEANING;
            } else {
                mActionCode = RECYCLE_ACTION_CODE_NONE;
            }
        } else if (mActionCode == RECYCLE_ACTION_CODE_RESTORING) {
            showRestoreProgressDialog();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The action code is written before super, so it goes into the same bundle that
        // onRestoreInstanceState reads.
        outState.putInt(RECYCLE_ACTION_CODE, mActionCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.contact_recycle_menu, menu);
        // The clean item starts hidden when no dates are loaded yet, and onDeletedItemsLoaded or
        // onResume reveals it later. Restore and select-all are always hidden on this screen.
        mCleanMenu = menu.findItem(R.id.contact_menu_recycle_clear);
        mCleanMenu.setEnabled(true);
        if (mDeletedDateList == null) {
            mCleanMenu.setVisible(false);
        }
        mRestoreMenu = menu.findItem(R.id.contact_menu_recycle_restore);
        mRestoreMenu.setVisible(false);
        MenuItem mSelectAll = menu.findItem(R.id.menu_action_selectall);
        mSelectAll.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                HelpUtils.finishActivitySafely(this);
                break;
            case R.id.contact_menu_recycle_clear:
                // Marking CLEAR lets the confirmation reappear after recreation. The worker's
                // MSG_CLEAN_* messages then move the code on through the handler.
                mCleanWorker.showCleanConfirmDialog(ContactsRecycleBinActivity.this);
                mActionCode = RECYCLE_ACTION_CODE_CLEAR;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive. Every message is dropped
     * once the activity is no longer valid.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<ContactsRecycleBinActivity> mActivityRef;

        InnerHandler(ContactsRecycleBinActivity activity) {
            this.mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactsRecycleBinActivity activity = mActivityRef.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.i(TAG, false, "Skipping ContactsRecycleBinActivity#InnerHandler "
                        + "due to invalid state.");
                return;
            }
            HwLog.d(TAG, "handleMessage, what=" + msg.what);
            switch (msg.what) {
                case MSG_CLEAN_STARTED:
                    activity.mActionCode = RECYCLE_ACTION_CODE_CLEANING;
                    break;
                case MSG_CLEAN_IDLE:
                    activity.mActionCode = RECYCLE_ACTION_CODE_NONE;
                    break;
                case MSG_CLEAN_CONFIRMING:
                    activity.mActionCode = RECYCLE_ACTION_CODE_CLEAR;
                    break;
                // A finished clean leaves nothing to list, so the empty state is shown in place of
                // the list.
                case MSG_CLEAN_COMPLETED:
                    activity.mActionCode = RECYCLE_ACTION_CODE_NONE;
                    activity.mCleanWorker.dismissCleanProgressDialog();
                    activity.handleEmptyList();
                    break;
                case MSG_RESTORE_STARTED:
                    activity.mActionCode = RECYCLE_ACTION_CODE_RESTORING;
                    activity.showRestoreProgressDialog();
                    break;
                // Restore end: the count comes in msg.obj as a string, and any other object leaves
                // it at 0. For example, "5" picks the plural for 5 and shows it in a toast, then
                // the screen closes.
                case MSG_RESTORE_COMPLETED:
                    activity.mActionCode = RECYCLE_ACTION_CODE_NONE;
                    activity.dismissRestoreProgressDialog();
                    int restoredCount = 0;
                    if (msg.obj instanceof String) {
                        restoredCount = HelpUtils.formatToInt((String) msg.obj, 0);
                    }
                    Toast.makeText(activity,
                            String.format(Locale.ROOT, activity.getResources().getQuantityString(
                                    R.plurals.contacts_restored, restoredCount), restoredCount),
                            Toast.LENGTH_SHORT).show();
                    HelpUtils.finishActivitySafely(activity);
                    break;
                case MSG_RESTORE_CANCELED:
                    activity.mActionCode = RECYCLE_ACTION_CODE_NONE;
                    activity.dismissRestoreProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handle Contact Restore interaction
     */
    private void showRestoreProgressDialog() {
        // A new dialog is built on each call. It is not cancelable, so only the handler's restore
        // messages or onDestroy dismiss it.
        mProgressDialogRestore = new ProgressDialog(this);
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    /**
     * Setting the field to null after dismissing makes later calls no-ops, so onDestroy and the
     * handler can both call this.
     */
    private void dismissRestoreProgressDialog() {
        if (mProgressDialogRestore != null) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }

    /**
     * Hides the list and clean action and shows the empty message. The top margin is rescaled once,
     * only when the real density is above ContactDpiAdapter.SRC_DPI.
     */
    public void handleEmptyList() {
        if (mCleanMenu != null) {
            mCleanMenu.setVisible(false);
        }
        mListView.setVisibility(View.GONE);
        // The margin is adjusted only when the empty view exists and has margin layout params;
        // otherwise only the menu and list are hidden.
        final ViewGroup.MarginLayoutParams emptyViewParams =
                mEmptyView != null &&
                        mEmptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                        ? (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams() : null;
        if (emptyViewParams != null) {
            if (!mIsEmptyMarginScaled && ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI) {
                mIsEmptyMarginScaled = true;
                emptyViewParams.topMargin =
                        ContactDpiAdapter.getNewDpiFromDimen(emptyViewParams.topMargin);
            }
            mEmptyView.setText(R.string.no_recently_deleted_contacts);
            mEmptyView.setLayoutParams(emptyViewParams);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, with a weak reference, so the background query does not hold the activity. Each
     * instance loads once and is started from onStart.
     */
    private static class LoadDeletedItems extends AsyncTask<Void, Void, ArrayList<RecycleDate>> {
        private WeakReference<ContactsRecycleBinActivity> mWeakRef;

        LoadDeletedItems(ContactsRecycleBinActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<RecycleDate> doInBackground(Void... params) {
            // Any early return or caught exception yields an empty list, which the activity then
            // treats as an empty bin.
            ArrayList<RecycleDate> dateList = new ArrayList<>();
            Cursor cursor = null;
            BaseActivity activity = mWeakRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return dateList;
            }
            try {
                // Queries the provider's recycle path grouped by date, with rows matching
                // deleted=0, newest delete_time first. Each row gives a date and its row count
                // through count(*).
                cursor = activity
                        .getContentResolver()
                        .query(ContactsContract.AUTHORITY_URI.buildUpon()
                                .appendPath("recycle")
                                .appendQueryParameter("group_by", "date")
                                .build(),
                                new String[]{
                                        "delete_time",
                                        "date",
                                        "count(*)"
                                },
                                "deleted=?", new String[]{"0"},
                                "delete_time DESC"
                        );
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Columns are read by position: 1 is the date and 2 is the count, with
                        // defaults "" and 0. Rows with an empty date are dropped, and a row with
                        // count 4 becomes a RecycleDate with count 4.
                        String date = CursorHelperKt.getStringSafely(cursor, 1, "");
                        int count = CursorHelperKt.getIntSafely(cursor, 2, 0);
                        if (date != null && !date.isEmpty()) {
                            dateList.add(new RecycleDate(date, count));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (SQLException sqlException) {
                HwLog.e(TAG, false, "LoadDeletedItems doInBackground exception during query.");
            } catch (Exception e) {
                HwLog.e(TAG, false, "LoadDeletedItems doInBackground catch exception.");
            } finally {
                if (cursor != null) {
                    // The cursor is closed in finally, so it is released on success and after
                    // either exception.
                    cursor.close();
                }
            }
            return dateList;
        }

        @Override
        protected void onPostExecute(ArrayList<RecycleDate> dateList) {
            // The activity is checked again on the main thread, because it may have finished or
            // been destroyed while the query ran.
            ContactsRecycleBinActivity recycleBinActivity = mWeakRef.get();
            if (recycleBinActivity == null ||
                    recycleBinActivity.isFinishing() || recycleBinActivity.isDestroyed()) {
                HwLog.i(TAG, false, "Skipping LoadDeletedItems.onPostExecute due to invalid activity.");
                return;
            }
            recycleBinActivity.onDeletedItemsLoaded(dateList);
        }
    }

    /**
     * Non-static so getView can use the activity's mContext for plural resources.
     */
    private class ContactsRecycleBinItemAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;

        private ArrayList<RecycleDate> mDateList;

        ContactsRecycleBinItemAdapter(Context context, ArrayList<RecycleDate> dateItems) {
            mLayoutInflater = LayoutInflater.from(context);
            mDateList = dateItems;
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position, so no item object is returned, and ids equal
            // positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mDateList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and a new one is inflated only when none is passed
            // in.
            View view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(
                        R.layout.contacts_recycle_bin, parent, false);
            }
            TextView mListItem = (TextView) view
                    .findViewById(R.id.recycle_list_item);
            TextView mListItemCount = (TextView) view.findViewById(R.id.recycle_list_item_count);
            // Out-of-range positions leave the recycled view's old text in place and only log.
            if (position >= 0 && position < mDateList.size()) {
                mListItem.setText(mDateList.get(position).getStrDate());
                int count = mDateList.get(position).getCount();
                // The plural form is picked by count, and count is also formatted into it with
                // Locale.ROOT. For example, 1 uses the singular form and 7 the plural form.
                mListItemCount.setText(String.format(Locale.ROOT, mContext.getResources()
                        .getQuantityString(R.plurals.contacts_recently_deleted_total, count),
                        count));
            } else {
                HwLog.e(TAG, false, "[getView] Position out of DateList bound");
            }

            return view;
        }

        /**
         * Only replaces the list. The caller must then call notifyDataSetChanged, as init does.
         */
        public void setDateList(ArrayList<RecycleDate> dateItems) {
            mDateList = dateItems;
        }
    }

    /**
     * Holds one row of the load result: the date label as read from the cursor and how many
     * entries share it.
     */
    private static class RecycleDate {
        private String mStrDate;
        private int mCount;

        RecycleDate(String strDate, int count) {
            mStrDate = strDate;
            mCount = count;
        }

        public String getStrDate() {
            return mStrDate;
        }

        public int getCount() {
            return mCount;
        }
    }

}
