/*
 * Shows the contacts recycle bin: rows read from the contacts provider's "recycle" path, which the
 * user can restore or permanently clean, one by one or all at once. A pool-thread task queries the
 * rows and gathers their raw contact ids; its main-thread result either builds the adapter or
 * swaps its cursor. A long press enters multi-select mode, and checkbox changes keep the selected
 * ids, positions and all-selected flag in step. Restore and clean run through a restore thread and
 * a clean worker, which report their phases to an inner handler; that handler updates the saved
 * action code and reloads the list when they finish. The action code, mode and selection are saved
 * across recreation and replayed only after the next load has filled the full id set.
 */
package com.android.contacts.hap.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.list.ContactsRecycleAdapter;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.widget.HwDividerItemDecoration;
import com.huawei.cspcommon.util.ViewUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwPositionPair;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import huawei.android.widget.HwToolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Registers itself with the clean worker in onCreate as its delete-with-animator listener, so the
 * worker can hand control back through startDeleteItemsWithAnimator.
 */
public class ContactsRecycleActivity extends BaseActivity
        implements CleanRecycleContactsWorker.DeleteItemsWithAnimatorListener {
    private static final String TAG = "ContactsRecycleActivity";
    /**
     * Phase of the long-running action in progress, kept in mActionCode; it is saved in
     * onSaveInstanceState and replayed by restoreInstanceActionCode after recreation.
     */
    private static final int ACTION_CLEAN_NONE = 0;
    private static final int ACTION_CLEAN_CONFIRMING = 1;
    private static final int ACTION_CLEAN_ING = 2;
    private static final int ACTION_RESTORING = 3;
    private static final String ACTION_CODE = "detail_action_code";
    private static final String ITEM_SELECTED_FLAG = "option_item_select_flag";
    private static final String SELECTED_CODE = "selected_id_code";
    private static final String UNSELECTED_CODE = "unselected_id_code";
    private static final String MULTI_SELECT_MODE = "multi_select_mode_mode";
    /**
     * Values for mOptionsItemSelectedFlag, which records which menu action handleRecycle should
     * run; the initial -1 matches neither, so handleRecycle only logs.
     */
    private static final int CLEAR_FLAG = 0;
    private static final int RESTORE_FLAG = 1;
    /**
     * Event code passed to MainUsageReport.report each time a restore begins in handleRecycle.
     */
    private static final int REPORT_RECYCLE_RESTORE = 1238;
    /**
     * Inserted into the tips text shown above the list.
     */
    private static final int RECYCLER_ITEM_RETENTION_DAYS = 30;
    /**
     * Column read by collectRawContactId; it must match the position of raw_contact_id in
     * ContactsRecycleTask.PROJECTIONS.
     */
    private static final int RAW_CONTACT_ID_INDEX = 6;
    private int mActionCode;
    private int mOptionsItemSelectedFlag = -1;
    private Context mContext;
    private ProgressDialog mProgressDialogRestore;
    private MenuItem mCleanMenu;
    private MenuItem mRestoreMenu;
    private MenuItem mSelectAllMenu;
    private boolean mIsAllSelected = false;
    private TextView mEmptyView;
    private View mEmptyViewContainer;
    private View mEmptyScollViewContainer;
    private boolean mIsEmptyList = false;
    /**
     * Ids of the checked rows; its size is compared against mAllIds to decide whether every row is
     * selected.
     */
    private Set<String> mSelectedIds = new HashSet<String>(16);
    /**
     * Non-null only between onRestoreInstanceState and delayRestoreInstanceState, and only when
     * the saved state stored the unselected side of the selection.
     */
    private Set<String> mUnSelectedIds;
    /**
     * Every non-empty raw contact id from the latest load, refilled by prepareList on each load.
     */
    private Set<String> mAllIds = new HashSet<String>(16);
    private boolean mIsMultiSelectMode = false;
    private Drawable mSelectAllDrawable;
    private Drawable mSelectNoneDrawable;
    private CleanRecycleContactsWorker mCleanWorker = null;
    private RestoreContactsRecycleThread mRestoreContactsRecycleThread;
    private ContactsRecycleAdapter mAdapter;
    private HwRecyclerView mRecyclerView;
    private InnerHandler mHandler;
    private TextView mRecycleTips;
    /**
     * Set in onRestoreInstanceState and cleared by the first non-empty load, so saved state is
     * replayed once, after mAllIds is known.
     */
    private boolean mIsRestoreInstanceState = false;

    private final ContactsRecycleAdapter.OnActionListener mContactsRecycleActionListener =
            new ContactsRecycleActionListener();

    /**
     * Adapter positions of checked rows, used only to build the ranges for the delete animation;
     * cleared when the animation reports its result or when multi-select mode is left.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>(16);
    /**
     * Reads the row id and position that the adapter stored as tags on the checkbox; views without
     * a String id or Integer position are ignored.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mAdapter == null) {
                        return;
                    }
                    Object data = buttonView.getTag(R.id.CURSOR_DATA);
                    Object position = buttonView.getTag(R.id.CURSOR_POSITION);
                    if (!(data instanceof String) || !(position instanceof Integer)) {
                        return;
                    }
                    String id = (String) data;
                    if (buttonView.isChecked()) {
                        mSelectedIds.add(id);
                        mSelectedPositions.add((Integer) position);
                    } else {
                        mSelectedIds.remove(id);
                        mSelectedPositions.remove((Integer) position);
                    }
                    mAdapter.setSelectedIds(mSelectedIds);
                    // All-selected is decided by count alone; for example, 5 checked ids out of 5
                    // loaded gives true, and unchecking one gives 4 of 5 and false.
                    mIsAllSelected = (mSelectedIds.size() == mAllIds.size());
                    mAdapter.setAllSelected(mIsAllSelected);
                    setActionBarTitle();
                    invalidateOptionsMenu();
                }
            };

    /**
     * Created in onCreate only when the delete animator is supported; every use below sits behind
     * the same check.
     */
    private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;
    /**
     * Passed to deleteItemsWithAnimator; it tracks which row ranges the animation removed and
     * starts the real clean or restore when the animation ends.
     */
    private HwRecyclerView.DeleteAnimatorCallback mListDeleteAnimatorCallback =
            new HwRecyclerView.DeleteAnimatorCallback() {
                @Override
                public void remove(Object item) {
                    if (item instanceof HwPositionPair) {
                        // Records each removed range so later position lookups can be shifted past
                        // the rows already animated away.
                        mHwListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) item);
                    }
                }

                @Override
                public int getItemPosition(Object item) {
                    int position = 0;
                    if (item instanceof HwPositionPair) {
                        HwPositionPair hwPositionPair = (HwPositionPair) item;
                        position = hwPositionPair.first;
                    }
                    // Maps the range start through the removal record with direction 0, and falls
                    // back to the raw position if the mapping fails.
                    return updateItemPositionHelper(position, 0);
                }

                @Override
                public void notifyResult(boolean isSuccess) {
                    // Runs whether or not the animation succeeded, so the clean or restore still
                    // starts after a failed animation.
                    handleRecycle();
                    mSelectedPositions.clear();
                }

                @Override
                public int getPositionByView(View invalidView) {
                    // Finds the row whose adapter item id equals the view's Long tag by a linear
                    // scan; returns -1 for a null view, no adapter, a non-Long tag or an id that
                    // is not found.
                    if (invalidView == null || mAdapter == null) {
                        return -1;
                    }
                    Object tag = invalidView.getTag();
                    int position = -1;
                    if (tag instanceof Long) {
                        long id = (long) tag;
                        int count = mAdapter.getItemCount();
                        for (int i = 0; i < count; i++) {
                            if (id == mAdapter.getItemId(i)) {
                                position = i;
                                break;
                            }
                        }
                    }
                    return position;
                }
            };

    /**
     * Starts the action the user chose: clean for CLEAR_FLAG, restore for RESTORE_FLAG; it is
     * reached either after the delete animation or directly when animation is not supported.
     */
    private void handleRecycle() {
        if (mOptionsItemSelectedFlag == CLEAR_FLAG) {
            mCleanWorker.startCleanRecycleContacts();
        } else if (mOptionsItemSelectedFlag == RESTORE_FLAG) {
            // Disabling the restore item keeps a second tap from starting another restore while
            // this one runs.
            mRestoreMenu.setEnabled(false);
            MainUsageReport.report(REPORT_RECYCLE_RESTORE);
            // restorieProgressDone sets the thread to null after each finished restore, so a fresh
            // one is built here for the next restore.
            if (null == mRestoreContactsRecycleThread) {
                mRestoreContactsRecycleThread = new RestoreContactsRecycleThread(mContext, null, mHandler, true);
            }
            // Passes the live selection set, not a copy made here.
            mRestoreContactsRecycleThread.setSelectedIds(mSelectedIds);
            mRestoreContactsRecycleThread.start();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    /**
     * The helper returns -1 when it cannot map a position; in that case the original position is
     * kept and a warning is logged.
     */
    private int updateItemPositionHelper(int position, int mappingDirection) {
        int result = mHwListDeleteAnimationHelper.updateItemPosition(position, mappingDirection);
        if (result == -1) {
            result = position;
            HwLog.w(TAG, false, "The data is error when update item position.");
        }
        return result;
    }

    @Override
    public void startDeleteItemsWithAnimator() {
        // Without animator support the rows are not animated and the action starts at once.
        if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
            mRecyclerView.deleteItemsWithAnimator(getSelectedItemPosition(), mListDeleteAnimatorCallback);
        } else {
            handleRecycle();
        }
    }

    /**
     * Collapses the selected positions into inclusive runs in ascending order. For example, with
     * {1,2,3,6,8} selected: 1 opens a run, 2 and 3 extend it, 6 closes (1,3) and opens a new run,
     * 8 closes (6,6), and the final check adds (8,8). When mIsAllSelected is true every position
     * counts, giving the single run (0, count-1); no selection gives an empty list.
     */
    private List<Object> getSelectedItemPosition() {
        int selectedItemBegin = -1;
        int selectedItemEnd = -1;
        List<Object> selectedItemRangeList = new ArrayList<>();
        if (mAdapter == null) {
            return selectedItemRangeList;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (mIsAllSelected || mSelectedPositions.contains(i)) {
                if (selectedItemBegin == -1) {
                    selectedItemBegin = i;
                    selectedItemEnd = selectedItemBegin;
                } else if (i == selectedItemEnd + 1) {
                    selectedItemEnd = selectedItemEnd + 1;
                } else {
                    HwPositionPair hwPositionPair = new HwPositionPair(selectedItemBegin, selectedItemEnd);
                    selectedItemRangeList.add(hwPositionPair);
                    selectedItemBegin = i;
                    selectedItemEnd = selectedItemBegin;
                }
            }
        }
        // Closes the last open run, which the loop never adds by itself.
        if (selectedItemBegin != -1) {
            HwPositionPair hwPositionPair = new HwPositionPair(selectedItemBegin, selectedItemEnd);
            selectedItemRangeList.add(hwPositionPair);
        }
        return selectedItemRangeList;
    }

    /**
     * Must run after prepareList, because an inverted selection can only be rebuilt from the full
     * id set. For example, all ids {a,b,c,d} with saved unselected {b} gives selected {a,c,d}.
     */
    private void delayRestoreInstanceState() {
        if (!mIsRestoreInstanceState) {
            return;
        }
        final boolean selectedIdEmpty = mSelectedIds.isEmpty();
        // Applies only when the selected form was not saved, that is, when mSelectedIds is still
        // empty and an unselected set was read back.
        if (selectedIdEmpty && null != mUnSelectedIds) {
            mSelectedIds.addAll(mAllIds);
            if (!mUnSelectedIds.isEmpty()) {
                mSelectedIds.removeAll(mUnSelectedIds);
            }
            mUnSelectedIds = null;
        }
        // Replays the saved phase now that the selection is complete.
        restoreInstanceActionCode();
        mIsRestoreInstanceState = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves at once when the permission screen has been launched or the recycle feature is
        // off; nothing below is set up in that case.
        if (RequestPermissionsActivity.startPermissionActivity(this)
                || !EmuiFeatureManager.isSupportSyncRecycle(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        mContext = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycle_detail);
        ImmersionUtils.setImmersive(this);

        initActionBar();
        mSelectAllDrawable = ViewUtil.getSelectAllItemIcon(mContext);
        mSelectNoneDrawable = ViewUtil.getSelectNoneItemIcon(mContext);
        mIsMultiSelectMode = false;

        // Views must exist before ContactsRecycleTask starts, since its onPostExecute shows or
        // hides the list and the empty containers.
        mRecyclerView = (HwRecyclerView) findViewById(R.id.recycle_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        HwDividerItemDecoration hwDividerItemDecoration =
                new HwDividerItemDecoration(this, DividerItemDecoration.VERTICAL, mRecyclerView);
        mRecyclerView.addItemDecoration(hwDividerItemDecoration);
        final HwScrollbarView scrollbarView = findViewById(R.id.scrollbar);
        HwScrollbarHelper.bindRecyclerView(mRecyclerView, scrollbarView);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(scrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(scrollbarView);

        mRecycleTips = findViewById(R.id.recycle_tips);
        String rentionDay =
                mContext.getString(R.string.contacts_recycle_tips,
                        RECYCLER_ITEM_RETENTION_DAYS);
        mRecycleTips.setText(rentionDay);
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);

        LinearLayout listAndTip = (LinearLayout) findViewById(R.id.list_with_tips);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener contentAdaptListener = new InsetsListener(this);
            contentAdaptListener.setViewAdaptNotchScreen(listAndTip);
        }

        mEmptyView = (TextView) findViewById(R.id.list_empty);
        mEmptyViewContainer = findViewById(R.id.list_empty_container);
        // Both empty containers stay hidden until the first load decides between list and empty
        // state.
        mEmptyViewContainer.setVisibility(View.GONE);
        mEmptyScollViewContainer = findViewById(R.id.empty_scroll_view);
        mEmptyScollViewContainer.setVisibility(View.GONE);

        // The handler is created before the restore thread and clean worker that receive it, and
        // before any load can post results.
        mHandler = new InnerHandler(this);
        // The query runs on the pool executor; its result reaches onPostExecute on the main
        // thread.
        new ContactsRecycleTask(this).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
        mRestoreContactsRecycleThread = new RestoreContactsRecycleThread(mContext, null, mHandler, true);
        mCleanWorker = new CleanRecycleContactsWorker(this, null, mHandler);
        mCleanWorker.setConfirmDialogListener(this);
        CommonUtilMethods.setStatusBarForSplit(this);
        if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
            mHwListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
        }
    }

    /**
     * Replaces the known ids with the latest load; null data leaves the set empty.
     */
    private void prepareList(Set<String> data) {
        mAllIds.clear();
        if (null != data) {
            mAllIds.addAll(data);
        }
    }

    /**
     * Walks every row of the cursor, which is left past its last row; empty ids are skipped and
     * duplicates collapse in the set. A null or empty cursor gives an empty set.
     */
    private Set<String> collectRawContactId(Cursor cursor) {
        final Set<String> result;
        if (null != cursor && cursor.moveToFirst()) {
            result = new HashSet<String>(cursor.getCount());
            do {
                String rawContactId = CursorHelperKt.getStringSafely(cursor,
                        RAW_CONTACT_ID_INDEX, "");
                if (!TextUtils.isEmpty(rawContactId)) {
                    result.add(rawContactId);
                }
            } while (cursor.moveToNext());
        } else {
            result = new HashSet<String>(0);
        }

        return result;
    }

    /**
     * Pushes the current mode and selection back into the adapter, since they may have changed
     * while the activity was not in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.switchMode(mIsMultiSelectMode);
            mAdapter.setSelectedIds(mSelectedIds);
            mAdapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the restore thread, closes both worker dialogs and the restore dialog, then closes
        // the adapter. By the lifecycle order, the action code was already saved before this
        // reset.
        super.onDestroy();
        if (null != mRestoreContactsRecycleThread) {
            mRestoreContactsRecycleThread.stopQueryThread();
        }
        dismissRestoreProgressDialog();
        if (null != mCleanWorker) {
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            // Resets the worker with a null argument once its dialogs have been dismissed.
            CleanRecycleContactsWorker.resetWorker(null);
        }
        if (null != mAdapter) {
            mAdapter.close();
        }
        mActionCode = ACTION_CLEAN_NONE;
    }

    /**
     * The list loads asynchronously, so the values are only stored here; delayRestoreInstanceState
     * applies them once the load has filled mAllIds.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsRestoreInstanceState = true;
        if (null != savedInstanceState && savedInstanceState.containsKey(ACTION_CODE)) {
            mActionCode = SafetyBundleHelper.getSafeInt(savedInstanceState, ACTION_CODE);
        }

        if (null != savedInstanceState && savedInstanceState.containsKey(MULTI_SELECT_MODE)) {
            mIsMultiSelectMode = SafetyBundleHelper.getSafeBoolean(savedInstanceState, MULTI_SELECT_MODE);
        }

        if (null != savedInstanceState && savedInstanceState.containsKey(ITEM_SELECTED_FLAG)) {
            mOptionsItemSelectedFlag = SafetyBundleHelper.getSafeInt(savedInstanceState, ITEM_SELECTED_FLAG);
        }

        // mSelectedIds is cleared before the saved ids are added, so earlier contents never mix
        // in; errors while reading the arrays are logged and leave the selection as read so far.
        if (null != savedInstanceState) {
            try {
                String[] selectedIds = SafetyBundleHelper.getStringArray(savedInstanceState, SELECTED_CODE);
                mSelectedIds.clear();
                if (null != selectedIds) {
                    Collections.addAll(mSelectedIds, selectedIds);
                }

                String[] unselectedIds = SafetyBundleHelper.getStringArray(savedInstanceState, UNSELECTED_CODE);
                if (null != unselectedIds) {
                    mUnSelectedIds = new HashSet<String>(unselectedIds.length);
                    Collections.addAll(mUnSelectedIds, unselectedIds);
                }
            } catch (IndexOutOfBoundsException e) {
                HwLog.e(TAG, false, "get extra by bundle has index out of bound exception");
            } catch (BadParcelableException e) {
                HwLog.e(TAG, false, "get extra by bundle has bad parcelable exception");
            }
        }
    }

    /**
     * Replays a saved phase: reopens the confirm dialog with the current selection, lets the
     * worker reshow its progress dialog, or restarts a restore with the saved ids.
     */
    private void restoreInstanceActionCode() {
        if (mActionCode == ACTION_CLEAN_CONFIRMING) {
            mCleanWorker.setSelectedIds(mSelectedIds, mAllIds);
            mCleanWorker.showCleanConfirmDialog(this);
        } else if (mActionCode == ACTION_CLEAN_ING) {
            if (mCleanWorker.showCleanProgressDialogIfNeed()) {
                mActionCode = ACTION_CLEAN_ING;
            } else {
                mActionCode = ACTION_CLEAN_NONE; // clean should restart
            }
        } else if (mActionCode == ACTION_RESTORING) {
            // restart the restore with the saved selection
            if (!mSelectedIds.isEmpty()) {
                mRestoreContactsRecycleThread.setSelectedIds(mSelectedIds);
                mRestoreContactsRecycleThread.start();
            }
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    /**
     * Saves whichever side of the selection is smaller. For 10 ids with 3 selected, halfSize 5 > 3
     * stores the 3 selected ids; with 8 selected it stores the 2 unselected ones; with exactly 5
     * it stores the 5 unselected. Only one of the two keys is written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(ACTION_CODE, mActionCode);
        outState.putBoolean(MULTI_SELECT_MODE, mIsMultiSelectMode);
        outState.putInt(ITEM_SELECTED_FLAG, mOptionsItemSelectedFlag);
        final int selectedSize = mSelectedIds.size();
        final int halfSize = mAllIds.size() / 2;
        // With no loaded ids, halfSize is 0 and never exceeds the selected count, so an empty
        // unselected array is stored.
        if (halfSize > selectedSize) {
            String[] strings = new String[selectedSize];
            strings = mSelectedIds.toArray(strings);
            outState.putStringArray(SELECTED_CODE, strings);
        } else {
            Set<String> unSelectedIds = new HashSet<String>(mAllIds);
            unSelectedIds.removeAll(mSelectedIds);
            String[] strings = new String[unSelectedIds.size()];
            strings = unSelectedIds.toArray(strings);
            outState.putStringArray(UNSELECTED_CODE, strings);
        }
        super.onSaveInstanceState(outState);

    }

    /**
     * In multi-select mode, back leaves the mode and clears the whole selection instead of closing
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsMultiSelectMode && mAdapter != null) {
            mAdapter.switchMode(false);
            mIsMultiSelectMode = false;
            mSelectedIds.clear();
            mSelectedPositions.clear();
            mIsAllSelected = false;
            initActionBar();
            mAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilt on each invalidateOptionsMenu call. In multi-select mode the clean item deletes the
     * selected rows and is disabled when nothing is checked; outside it, clean stays enabled for
     * the whole bin. Clean is hidden for an empty list, and restore and select-all appear only in
     * multi-select mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_recycle_menu, menu);
        mCleanMenu = menu.findItem(R.id.contact_menu_recycle_clear);
        mCleanMenu.setTitle(mIsMultiSelectMode ? mContext.getString(R.string.menu_deleteContact)
                : mContext.getString(R.string.contacts_clean_button));
        mCleanMenu.setEnabled(!mIsMultiSelectMode || mSelectedIds.size() != 0);
        mCleanMenu.setVisible(!mIsEmptyList);

        mRestoreMenu = menu.findItem(R.id.contact_menu_recycle_restore);
        mRestoreMenu.setEnabled(!mIsMultiSelectMode || mSelectedIds.size() != 0);
        mRestoreMenu.setVisible(mIsMultiSelectMode);

        mSelectAllMenu = menu.findItem(R.id.menu_action_selectall);
        mSelectAllMenu.setVisible(mIsMultiSelectMode);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the select-all item's icon, title and check state in line with mIsAllSelected
        // whenever the menu is refreshed.
        setSelectAllItemTitle(mIsAllSelected);
        return true;
    }

    private void setSelectAllItemTitle(boolean isAllSelected) {
        if (null != mSelectAllMenu) {
            // set icon according to the status.
            mSelectAllMenu.setIcon(isAllSelected ? mSelectNoneDrawable : mSelectAllDrawable);
            mSelectAllMenu.setTitle(
                    isAllSelected ? R.string.menu_select_none : R.string.contact_menu_select_all);
            mSelectAllMenu.setChecked(isAllSelected);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                HelpUtils.finishActivitySafely(this);
                return true;

            case R.id.menu_action_selectall:
                performSelectAll();
                break;

            // The selection and full id set go to the worker before its confirm dialog opens; the
            // flag tells handleRecycle later that cleaning was chosen.
            case R.id.contact_menu_recycle_clear:
                mActionCode = ACTION_CLEAN_CONFIRMING;
                mCleanWorker.setSelectedIds(mSelectedIds, mAllIds);
                mCleanWorker.showCleanConfirmDialog(this);
                mOptionsItemSelectedFlag = CLEAR_FLAG;
                break;

            // Restore goes through the animator path, so the selected rows animate out before
            // handleRecycle starts the restore thread.
            case R.id.contact_menu_recycle_restore:
                mOptionsItemSelectedFlag = RESTORE_FLAG;
                startDeleteItemsWithAnimator();
                break;

            default:
                break;
        }
        // Every item except home ends up in the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private void showRestoreProgressDialog() {
        // Any earlier dialog is dismissed first, so at most one restore dialog is held; it cannot
        // be cancelled by the user.
        dismissRestoreProgressDialog();
        mProgressDialogRestore = new ProgressDialog(this);
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    private void dismissRestoreProgressDialog() {
        if (null != mProgressDialogRestore) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }

    /**
     * Loads the recycle rows away from the main thread; the weak reference lets a finished
     * activity be collected while the task is still pending.
     */
    private static class ContactsRecycleTask extends AsyncTask<Void, Void, Pair<Cursor, Set<String>>> {
        private final WeakReference<ContactsRecycleActivity> mWeakRef;

        private ContactsRecycleTask(ContactsRecycleActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected Pair<Cursor, Set<String>> doInBackground(Void... params) {
            ContactsRecycleActivity activity = mWeakRef.get();
            Cursor cursor = null;
            if (null == activity) {
                return new Pair<Cursor, Set<String>>(null, null);
            }
            try {
                Uri uri = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build();
                cursor = activity.getContentResolver().query(uri, PROJECTIONS, SELECTION, SELECTION_ARGS,
                        SORT_ORDER);
                Set<String> result = activity.collectRawContactId(cursor);
                // The open cursor is passed on; onPostExecute either closes it or gives it to the
                // adapter.
                return new Pair<Cursor, Set<String>>(cursor, result);
            } catch (SQLException e) {
                HwLog.e(TAG, false,
                        "[doInBackground] Exception during query, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "[doInBackground] catch exception.");
            }
            // Any query failure yields a null pair, which onPostExecute treats as an empty list.
            return new Pair<>(null, null);
        }

        @Override
        protected void onPostExecute(Pair<Cursor, Set<String>> dataPair) {
            Cursor data = dataPair.first;

            ContactsRecycleActivity activity = mWeakRef.get();
            // When the activity is gone the cursor is closed and nothing else is touched.
            if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
                CloseUtils.closeQuietly(data);
                return;
            }
            // A null, closed or empty cursor switches the screen to the empty state and rebuilds
            // the menu so clean is hidden.
            if (null == data || data.isClosed() || data.getCount() <= 0) {
                CloseUtils.closeQuietly(data);
                activity.mIsEmptyList = true;
                activity.handleEmptyList();
                activity.initActionBar();
                activity.invalidateOptionsMenu();
                return;
            }

            if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
                // Removal records from the previous cursor no longer match the fresh data, so they
                // are cleared before the new rows are shown.
                activity.mHwListDeleteAnimationHelper.clearRemovedItemsRecord();
            }

            // The order matters: mAllIds must be filled before delayRestoreInstanceState rebuilds
            // an inverted selection from it.
            activity.prepareList(dataPair.second);
            activity.delayRestoreInstanceState();

            // The first load creates and wires the adapter; later loads after a clean or restore
            // only swap its cursor.
            if (null == activity.mAdapter) {
                HwLog.i(TAG, false, "onLoadFinished data.count = %{public}d", data.getCount());
                activity.mAdapter = new ContactsRecycleAdapter(activity, data);
                if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
                    activity.mAdapter.setHwListDeleteAnimationHelper(activity.mHwListDeleteAnimationHelper);
                }
                activity.mAdapter.setOnActionListener(activity.mContactsRecycleActionListener);
                activity.mAdapter.setCheckListener(activity.mCheckListener);
                activity.mRecyclerView.setAdapter(activity.mAdapter);
            } else {
                activity.mAdapter.changeCursor(data);
            }

            activity.mAdapter.switchMode(activity.mIsMultiSelectMode);
            activity.mAdapter.setSelectedIds(activity.mSelectedIds);

            activity.mIsEmptyList = false;
            activity.mEmptyViewContainer.setVisibility(View.GONE);
            activity.mEmptyScollViewContainer.setVisibility(View.GONE);
            activity.mRecyclerView.setVisibility(View.VISIBLE);

            // In multi-select mode the title shows the selected count; otherwise the plain screen
            // title is restored.
            if (activity.mIsMultiSelectMode) {
                activity.setActionBarTitle();
            } else {
                activity.initActionBar();
            }
            activity.invalidateOptionsMenu();
        }

        /**
         * The order here fixes RAW_CONTACT_ID_INDEX. raw_contact_id must stay at index 6. _id gives
         * the adapter its item ids.
         */
        private final static String[] PROJECTIONS = new String[] {
                "display_name",
                "action",
                "backup",
                "delete_time",
                "deleted",
                "delete_package",
                "raw_contact_id",
                "_id"
        };

        /**
         * Selects rows whose deleted column equals "0", with the most recent delete_time first.
         */
        private final static String SELECTION = "deleted=?";

        private final static String[] SELECTION_ARGS = new String[] {"0"};

        private final static String SORT_ORDER = "delete_time DESC";
    }

    /**
     * Receives phase messages from the restore thread and clean worker on the thread that created
     * it in onCreate. Each message updates mActionCode so onSaveInstanceState captures the current
     * phase; messages are dropped once the activity is no longer valid.
     */
    private static final class InnerHandler extends Handler {
        private static final int MSG_RESTORE_START = 2;
        private static final int MSG_RESTORE_FINISH = 3;
        private static final int MSG_RESTORE_ERROR = 4;
        private static final int MSG_CLEAN_NONE = 100;
        private static final int MSG_CLEAN_CONFIRMING = 101;
        private static final int MSG_CLEAN_ING = 102;
        private static final int MSG_CLEAN_FINISH = 103;

        private final WeakReference<ContactsRecycleActivity> mWeakReference;

        private InnerHandler(ContactsRecycleActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HwLog.i(TAG, false, "handleMessage, what= %{public}d", msg.what);
            final ContactsRecycleActivity activity = mWeakReference.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                return;
            }
            switch (msg.what) {
                case MSG_RESTORE_START:
                    activity.mActionCode = ACTION_RESTORING;
                    activity.showRestoreProgressDialog();
                    break;
                case MSG_RESTORE_FINISH:
                    activity.mActionCode = ACTION_CLEAN_NONE;
                    activity.dismissRestoreProgressDialog();
                    // The restored count arrives as a String; text that cannot be parsed becomes
                    // 0, which skips the toast but still reloads.
                    Object massage = msg.obj;
                    if (massage instanceof String) {
                        int num = HelpUtils.formatToInt((String) massage, 0);
                        restorieProgressDone(activity, num);
                    }
                    break;
                case MSG_RESTORE_ERROR:
                    activity.mActionCode = ACTION_CLEAN_NONE;
                    activity.dismissRestoreProgressDialog();
                    break;
                case MSG_CLEAN_NONE:
                    activity.mActionCode = ACTION_CLEAN_NONE;
                    break;
                case MSG_CLEAN_CONFIRMING:
                    activity.mActionCode = ACTION_CLEAN_CONFIRMING;
                    break;
                case MSG_CLEAN_ING:
                    activity.mActionCode = ACTION_CLEAN_ING;
                    break;
                // After a clean the progress dialog closes, the mode and selection are reset and
                // the list is reloaded.
                case MSG_CLEAN_FINISH:
                    activity.mActionCode = ACTION_CLEAN_NONE;
                    activity.mCleanWorker.dismissCleanProgressDialog();
                    activity.mIsMultiSelectMode = false;
                    activity.mSelectedIds.clear();
                    new ContactsRecycleTask(activity).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a plural toast only when at least one contact was restored, formatted with
     * Locale.ROOT. It then stops and drops the restore thread so the next restore builds a new
     * one, leaves multi-select mode and reloads the list.
     */
    private static void restorieProgressDone(final ContactsRecycleActivity activity, final int num) {
        if (num > 0) {
            final Resources resource = activity.mContext.getResources();
            Toast.makeText(activity,
                    String.format(Locale.ROOT, resource.getQuantityString(R.plurals.contacts_restored, num), num),
                    Toast.LENGTH_SHORT).show();

        }
        if (null != activity.mRestoreContactsRecycleThread) {
            activity.mRestoreContactsRecycleThread.stopQueryThread();
            activity.mRestoreContactsRecycleThread = null;
        }
        activity.mIsMultiSelectMode = false;
        activity.mSelectedIds.clear();
        new ContactsRecycleTask(activity).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);

    }

    /**
     * Sets the toolbar as the action bar with the fixed recycle title and an up arrow; it is
     * called again to clear a count title when multi-select mode ends.
     */
    private void initActionBar() {
        HwToolbar hwToolBar = (HwToolbar) findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(hwToolBar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.contacts_recycle);
    }

    /**
     * Toggles select-all: the set is emptied first, then refilled with every loaded id only when
     * the new state is all selected. The animation ranges read mIsAllSelected rather than
     * mSelectedPositions for this case.
     */
    private void performSelectAll() {
        mIsAllSelected = !mIsAllSelected;
        mSelectedIds.clear();
        if (mIsAllSelected) {
            mSelectedIds.addAll(mAllIds);
        }
        if (mAdapter != null) {
            mAdapter.setAllSelected(mIsAllSelected);
            mAdapter.setSelectedIds(mSelectedIds);
            mAdapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    /**
     * Only multi-select mode shows a count; outside it the title is left as it is.
     */
    private void setActionBarTitle() {
        if (mIsMultiSelectMode) {
            updateActionBarStatus(mSelectedIds != null ? mSelectedIds.size() : 0);
        }
    }

    /**
     * A plain click does nothing; a long click starts multi-select mode with the pressed row
     * checked and its position recorded.
     */
    private class ContactsRecycleActionListener implements ContactsRecycleAdapter.OnActionListener {
        @Override
        public void onContactClicked(int position) {

        }

        @Override
        public void onContactLongClicked(int position) {
            // The selection is emptied before the pressed row is checked, so a long press always
            // starts a fresh selection of one row.
            mSelectedIds.clear();
            if (mAdapter != null) {
                mAdapter.switchMode(true);
                mAdapter.setChecked(position);
                mAdapter.setSelectedIds(mSelectedIds);
                mAdapter.setAllSelected(false);
                mSelectedPositions.add(position);
                mIsMultiSelectMode = true;
                mAdapter.notifyDataSetChanged();
            }
            invalidateOptionsMenu();
        }
    }

    /**
     * Hides the clean item and the list, then shows the no-contacts message in both empty
     * containers.
     */
    private void handleEmptyList() {
        if (null != mCleanMenu) {
            mCleanMenu.setVisible(false);
        }
        mRecyclerView.setVisibility(View.GONE);
        if (null != mEmptyView) {
            mEmptyView.setText(R.string.no_recently_deleted_contacts);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
            mEmptyScollViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowInsetsChange(@Nullable Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);
    }
}
