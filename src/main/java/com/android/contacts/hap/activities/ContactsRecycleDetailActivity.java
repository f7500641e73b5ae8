/*
 * Shows the recycle-bin contacts deleted on one date, which is passed in the intent, and lets the
 * user restore them or clean them for good. A CursorLoader queries the provider's recycle path for
 * rows with that date that are not flagged deleted, and binds the cursor to a list adapter. The
 * restore thread and the clean worker are built once in onCreate and report back through
 * InnerHandler. InnerHandler updates mActionCode, shows or dismisses dialogs, and finishes the
 * activity when an action completes. mActionCode is saved with the instance state, so a recreated
 * activity can reopen the matching dialog or restart the restore.
 */
package com.android.contacts.hap.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.list.ContactsRecycleDetailAdapter;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;

import huawei.android.widget.HwToolbar;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class ContactsRecycleDetailActivity extends BaseActivity {
    /**
     * Bundle key under which mActionCode survives activity recreation.
     */
    private static final String DETAIL_ACTION_CODE_KEY = "detail_action_code";

    private static final String TAG = "ContactsRecycleDetailActivity";

    private ContactsRecycleDetailAdapter mAdapter;

    private CleanRecycleContactsWorker mCleanWorker = null;

    private Context mContext;

    /**
     * Deletion date from the intent, or an empty string when the extra is absent; it serves as
     * both the loader's selection argument and the toolbar title.
     */
    private String mDeletedDate;

    private ListView mListView;

    private TextView mRecycleTips;

    // 0: no dialog, 1: clean confirm dialog, 2: clean progress dialog, 3: restore in progress
    private int mActionCode;

    private ProgressDialog mProgressDialogRestore;

    private RestoreContactsRecycleThread mRestoreContactsRecycleThread;

    private InnerHandler mHandler;

    /**
     * Callbacks for loader id 1, the same id that onCreate starts and onDestroy destroys.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mContactsRecycleLoaderListener =
            new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public CursorLoader onCreateLoader(int id, Bundle args) {
            Uri contactUri = ContactsContract.AUTHORITY_URI.buildUpon()
                    .appendPath("recycle").build();
            // Matches only rows whose date equals mDeletedDate and whose deleted column is 0,
            // sorted by display name with localized collation.
            return new CursorLoader(mContext, contactUri, new String[]{
                    "display_name",
                    "action",
                    "backup",
                    "date",
                    "deleted",
                    "delete_package"
                    }, "date=? AND deleted=0", new String[]{mDeletedDate},
                    "display_name COLLATE LOCALIZED ASC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // When the activity is no longer valid and an adapter exists, the adapter is emptied
            // and the new cursor is not bound.
            if (!ActivityHelper.isActivityValid(ContactsRecycleDetailActivity.this)) {
                HwLog.w(TAG, false, "Activity is invalid.");
                if (mAdapter != null) {
                    mAdapter.setCursor(null);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            if (data == null) {
                HwLog.i(TAG, false, "Data is null.");
            } else {
                // The adapter is created from the first non-null cursor and reused afterwards;
                // later loads only swap its cursor.
                if (mAdapter == null) {
                    mAdapter = new ContactsRecycleDetailAdapter(ContactsRecycleDetailActivity.this, data);
                }
                mAdapter.setCursor(data);
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early if a permission request was launched or the recycle feature is
        // unsupported, so none of the fields below get initialised in that case.
        if (RequestPermissionsActivity.startPermissionActivity(this)
                || !EmuiFeatureManager.isSupportRecycle(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        // The loader and the restore thread receive the application context, while the clean
        // worker is given the activity itself.
        mContext = this.getApplicationContext();
        mDeletedDate = IntentHelper.getStringExtra(getIntent(), "recycle_contacts_deleted_date");
        // A missing extra becomes an empty string, so the selection argument and the toolbar title
        // are never null.
        if (mDeletedDate == null) {
            mDeletedDate = "";
            HwLog.e(TAG, false, "this Activity was opened illegally by AVMP");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycle_detail_list);

        ImmersionUtils.setImmersive(this);

        initActionBar();

        mRecycleTips = (TextView) findViewById(R.id.recycle_tips);
        mRecycleTips.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.recycle_list);

        // Forces the list's top margin to 0 only when its layout params carry margins; other
        // layout param types are left untouched.
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = 0;
            mListView.setLayoutParams(marginLayoutParams);
        }
        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener contentAdaptListener = new InsetsListener(this);
            contentAdaptListener.setViewAdaptNotchScreen(mListView);
        }

        mListView.setOverscrollHeader(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        CommonUtilMethods.addFootEmptyViewPortrait(mListView, mContext);

        // Starts loading the rows for mDeletedDate; results arrive in
        // mContactsRecycleLoaderListener.
        getLoaderManager().initLoader(1, null, mContactsRecycleLoaderListener);

        // The handler must exist before the restore thread and the clean worker, since both are
        // constructed with it.
        mHandler = new InnerHandler();
        mRestoreContactsRecycleThread = new RestoreContactsRecycleThread(mContext, mDeletedDate,
                mHandler, true);
        mCleanWorker = new CleanRecycleContactsWorker(this, mDeletedDate, mHandler);
        CommonUtilMethods.setStatusBarForSplit(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader and the restore query and closes every dialog this screen may still
        // show before clearing the action code.
        getLoaderManager().destroyLoader(1);
        if (mRestoreContactsRecycleThread != null) {
            mRestoreContactsRecycleThread.stopQueryThread();
        }
        dismissRestoreProgressDialog();
        if (mCleanWorker != null) {
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            CleanRecycleContactsWorker.resetWorker(null);
        }
        mActionCode = 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved code is read only when the key is present; otherwise mActionCode keeps its
        // current value, which is 0 on a fresh instance.
        if (savedInstanceState != null && savedInstanceState.containsKey(DETAIL_ACTION_CODE_KEY)) {
            mActionCode = SafetyBundleHelper.getSafeInt(savedInstanceState,
                    DETAIL_ACTION_CODE_KEY);
        }
        // Re-enters the interrupted action: 1 reopens the clean confirmation, 2 re-shows the clean
        // progress only if the worker reports it is needed and drops to 0 otherwise, and 3 starts
        // the restore thread again.
        if (mActionCode == 1) {
            mCleanWorker.showCleanConfirmDialog(this);
        } else if (mActionCode == 2) {
            boolean ret = mCleanWorker.showCleanProgressDialogIfNeed();
            if (ret) {
                mActionCode = 2;
            } else {
                mActionCode = 0;
            }
        } else if (mActionCode == 3) {
            mRestoreContactsRecycleThread.start();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current action code so that onRestoreInstanceState can resume it.
        outState.putInt(DETAIL_ACTION_CODE_KEY, mActionCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_recycle_menu, menu);
        menu.findItem(R.id.menu_action_selectall).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes and returns true without calling super; the clean and restore items fall
        // through to the superclass call, whose result is returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                HelpUtils.finishActivitySafely(this);
                return ret;
            case R.id.contact_menu_recycle_clear:
                // The code is set before the dialog is shown, so a state save while the dialog is
                // open brings it back as 1.
                mActionCode = 1;
                mCleanWorker.showCleanConfirmDialog(this);
                break;
            case R.id.contact_menu_recycle_restore:
                MainUsageReport.report(1238);
                // Runs the restore thread created in onCreate; its progress comes back as what
                // codes 2, 3 and 4 in InnerHandler.
                mRestoreContactsRecycleThread.start();
                break;
            default:
                break;
        }
        ret = super.onOptionsItemSelected(item);
        return ret;
    }

    private void showRestoreProgressDialog() {
        mProgressDialogRestore = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user; it is closed only through
        // dismissRestoreProgressDialog.
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    private void dismissRestoreProgressDialog() {
        // Nulling the field turns a second call, for example from the handler and then from
        // onDestroy, into a no-op.
        if (mProgressDialogRestore != null) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }

    private void initActionBar() {
        HwToolbar hwToolBar = (HwToolbar) findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(hwToolBar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(mDeletedDate);
    }

    @Override
    public void onWindowInsetsChange(@Nullable Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        // Only the tips view gets side safe padding here; the list is adapted to the notch by the
        // InsetsListener set up in onCreate.
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);
    }

    /**
     * Constructed in onCreate without a looper, so it handles messages on the main thread, where
     * dialogs and finish() can be used.
     */
    private class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            HwLog.d(TAG, "handleMessage, what=" + msg.what);
            // Each case sets mActionCode to match what is on screen: 100 and 4 return to 0, 101
            // means the clean confirmation (1) and 102 the clean progress (2).
            switch (msg.what) {
                // clean finished
                case 103:
                    mActionCode = 0;
                    mCleanWorker.dismissCleanProgressDialog();
                    finish();
                    break;
                case 100:
                    mActionCode = 0;
                    break;
                case 101:
                    mActionCode = 1;
                    break;
                case 102:
                    mActionCode = 2;
                    break;
                // restore started
                case 2:
                    mActionCode = 3;
                    showRestoreProgressDialog();
                    break;
                case 4:
                    mActionCode = 0;
                    // Code 4 closes the restore dialog without a toast and leaves the activity
                    // open.
                    dismissRestoreProgressDialog();
                    break;
                // restore finished, msg.obj holds the restored count
                case 3:
                    mActionCode = 0;
                    dismissRestoreProgressDialog();
                    final Object obj = msg.obj;
                    // The count arrives as a String; a non-numeric value only logs an error, and
                    // either way the activity finishes.
                    if (obj instanceof String) {
                        try {
                            int total = Integer.parseInt((String) obj);
                            // The plural form is chosen by total; for example, total 3 selects the
                            // "other" quantity string and formats 3 into it, with Locale.ENGLISH
                            // fixing the digit format.
                            Toast.makeText(ContactsRecycleDetailActivity.this,
                                    String.format(Locale.ENGLISH,
                                    mContext.getResources()
                                            .getQuantityString(R.plurals.contacts_restored,
                                            total), total), Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            HwLog.e(TAG, false, "msg.obj is not the correct format.");
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}
