/*
 * Shows the call log as a list fragment that a presenter fills: the presenter loads cursors and
 * calls back through the view methods (rows, empty state, voicemail status, padding), while the
 * fragment forwards lifecycle events, filter picks and menu choices to it. In onCreate it
 * registers itself with the feature hub system service, and it unregisters in onDestroy, so the
 * dial pad can drive it through the child-feature methods. A content observer on the calls table,
 * registered from onStart to onStop, asks the presenter for a refresh whenever the provider
 * changes. The bottom padding of the list and of the empty view is the dial pad's height plus the
 * window's bottom inset, and it is recomputed when either value changes. Deletion goes through the
 * presenter as an intent of call ids, taken from the adapter's grouped rows for one row or for the
 * rows checked in a multi-select action mode.
 */
package com.android.contacts.calllog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.android.contacts.CallUtil;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.ContactsThreadPool;
import com.android.contacts.util.HwLog;
import com.android.dialer.util.ActiveAccountState;
import com.android.dialer.voicemail.VoicemailStatusHelper;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadChildFeature;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log under the dial pad: the calls of the call-log provider, grouped by number, with the
 * All / Missed (and voicemail) filters in the list's header, a context menu on each row, clearing
 * and multi-delete for the dial pad's menu. The dial pad reaches it through the feature hub as its
 * child feature.
 */
public class CallLogFragment extends ListFragment implements ICallLogContract.CallLogView, DialpadChildFeature,
        AbsListView.OnScrollListener {
    private static final String TAG = "CallLogFragment";
    /**
     * System service name that getFeatureHub looks up; any object found under it that is not a
     * FeatureHubService counts as no hub.
     */
    private static final String FEATURE_HUB_SERVICE = "com.huawei.app.feature.feature_hub_service";
    /**
     * Bundle key that saveInstanceState writes and onViewCreated reads to start multi-select mode
     * again after the fragment is recreated.
     */
    private static final String KEY_MULTI_SELECT_MODE = "call_log_multi_select_mode";
    /**
     * Item ids of the rows' context menu; MENU_DELETE is also the delete item of the multi-select
     * action bar, and the two menus are told apart by which callback receives the click.
     */
    private static final int MENU_CALL = 1;
    private static final int MENU_COPY_NUMBER = 2;
    private static final int MENU_EDIT_BEFORE_CALL = 3;
    private static final int MENU_SEND_MESSAGE = 4;
    private static final int MENU_CALL_WITH_NOTE = 5;
    private static final int MENU_NEW_CONTACT = 6;
    private static final int MENU_SAVE_TO_EXISTING_CONTACT = 7;
    private static final int MENU_BLACKLIST = 8;
    private static final int MENU_MARK = 9;
    private static final int MENU_DELETE = 10;

    /**
     * Whether the search guide of the empty call log has been laid out.
     */
    public boolean mIsFirstShowSearchGuide;

    /**
     * Main-thread handler: the call-log observer's onChange runs on it, and the presenter receives
     * it in onResume.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CallLogPresenter mPresenter;
    private CallLogAdapter mAdapter;
    private ICallLogTypeFilterView mFilterView;
    private View mEmptyView;
    private TextView mVoicemailStatusView;
    /**
     * Row status of the last context menu that was built; onContextItemSelected reads it because
     * the menu item carries only the list position.
     */
    private CallLogContextMenuStatus mContextMenuStatus;
    /**
     * Non-null while the multi-select action mode runs; onDestroyActionMode sets it back to null.
     */
    private ActionMode mActionMode;
    /**
     * Can be set before the filter view exists, so onViewCreated passes the last known value to
     * initFilterView.
     */
    private boolean mIsVoicemailShown;
    /**
     * Height of the dial pad that the list must keep clear of, or 0 when the list may use the
     * whole height.
     */
    private int mDialerHeight;
    /**
     * Bottom safe inset of the window, added to mDialerHeight for both the list and the empty
     * view.
     */
    private int mBottomInset;
    /**
     * Watches the calls table and its descendant URIs; changes arrive on the main thread through
     * mHandler.
     */
    private final ContentObserver mCallLogObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // Before onViewCreated there is no adapter, so a change seen then is dropped instead
            // of being turned into a refresh.
            if (mAdapter != null) {
                mPresenter.setRefreshDataRequired(false, mAdapter, getActivity());
            }
        }
    };

    /**
     * The All / Missed / Voicemail filter of the list's header.
     */
    public interface ICallLogTypeFilterView {
        int getSelection();

        void setSelection(int position);

        /**
         * Called once, from onViewCreated, with the list header, the saved tab position and
         * whether voicemail is shown.
         */
        void initFilterView(View headerView, int itemSelected, boolean isShowVvm);

        /**
         * Called whenever voicemail availability changes, which can happen after initFilterView.
         */
        void refreshItems(boolean isShowVvm);

        void setOnItemSelectCallback(ICallLogFilterSelectedCallback callback);
    }

    /**
     * Told the call type the user picked: 0 for all calls, else a type of CallLog.Calls.
     */
    public interface ICallLogFilterSelectedCallback {
        void onTypeFilterSelected(int filterType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the view exists, with this fragment as its view.
        mPresenter = new CallLogPresenter(this, requireContext());
        mPresenter.onCreate(savedInstanceState, requireActivity());
        mPresenter.setSpecialNumbersMap();
        FeatureHubService hub = getFeatureHub();
        // With no hub on the device the fragment is not registered, but it still works on its own.
        if (hub != null) {
            hub.registerService(getActivity(), this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_log_fragment, container, false);
        // The empty view is inflated in code and added to the layout's container;
        // updateStatusWhenAllDataFetched later finds its text views through mEmptyView.
        mEmptyView = AnkoCallLogKt.inflateCallLogEmptyViewStub(requireContext());
        ((ViewGroup) view.findViewById(R.id.calllog_empty_container)).addView(mEmptyView);
        mVoicemailStatusView = view.findViewById(R.id.voicemail_status_message);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = getListView();
        View header = CallLogPerfHelper.Companion.getInstance(requireContext()).getCallLogListHeaderView();
        // The header holds the filter and is not selectable, so every list position used by menus
        // and checked items is offset by getHeaderViewsCount.
        listView.addHeaderView(header, null, false);
        mAdapter = new CallLogAdapter(requireContext(), mPresenter);
        setListAdapter(mAdapter);
        // A spinner on ultra-lite products and tabs elsewhere; both are drawn into the same
        // header.
        mFilterView = CommonUtilMethods.isUltraLiteProduct() ? new CallLogFilterViewSpinner(requireContext())
                : new CallLogFilterViewTab(requireContext());
        mFilterView.setOnItemSelectCallback(this::onTypeFilterSelected);
        mFilterView.initFilterView(header, mPresenter.getCallLogTabFilterType(), mIsVoicemailShown);
        listView.setOnScrollListener(this);
        registerForContextMenu(listView);
        // Restores the multi-select mode that saveInstanceState stored; by this point the adapter
        // exists, which handleDeleteMultiCallLog needs.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MULTI_SELECT_MODE)) {
            handleDeleteMultiCallLog();
        }
    }

    /**
     * Stores the call type and also the filter view's position, because the position is what
     * initFilterView gets back after recreation; then the list is reloaded for the new type.
     */
    private void onTypeFilterSelected(int filterType) {
        mPresenter.setCurrentCallTypeFilter(filterType);
        mPresenter.setCallLogTabFilterType(mFilterView.getSelection());
        mPresenter.refreshCallLogWithCurrentFilter(mAdapter, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
        // The observer lives only from onStart to onStop, so changes made while stopped are not
        // seen here; onResume reloads through refreshData instead.
        requireContext().getContentResolver().registerContentObserver(QueryUtil.getCallsContentUri(), true,
                mCallLogObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume(mHandler, mAdapter, getListView(), getActivity());
        mPresenter.refreshData(true, mAdapter, getActivity());
    }

    @Override
    public void onPause() {
        mPresenter.onPause(mAdapter, getActivity());
        super.onPause();
    }

    @Override
    public void onStop() {
        // Unregistered before the presenter stops, so no refresh can be requested while it is
        // stopping.
        requireContext().getContentResolver().unregisterContentObserver(mCallLogObserver);
        mPresenter.onStop(mAdapter, getActivity());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy(mAdapter, getActivity());
        FeatureHubService hub = getFeatureHub();
        if (hub != null) {
            hub.unregisterService(getActivity(), this);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before onViewCreated there is no adapter, so there is no list state to save.
        if (mAdapter != null) {
            mPresenter.onSaveInstanceState(outState, mAdapter);
        }
    }

    private FeatureHubService getFeatureHub() {
        // getContext is null once the fragment is detached; in that case, and when the service is
        // missing, the result is null.
        Object hub = getContext() == null ? null : getContext().getSystemService(FEATURE_HUB_SERVICE);
        return hub instanceof FeatureHubService ? (FeatureHubService) hub : null;
    }

    // ---- the view the presenter drives ----

    @Override
    public void showCallLogs(Cursor cursor) {
        // A cursor that arrives after the fragment has left, or before the adapter exists, is
        // closed here because nothing else will take it.
        if (!isAdded() || mAdapter == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        mAdapter.changeCursor(cursor);
        // The load is marked as done before the empty state is evaluated.
        mPresenter.setCallLogFetched(true);
        updateStatusWhenAllDataFetched();
    }

    @Override
    public void updateStatusWhenAllDataFetched() {
        View emptyParent = mEmptyView.findViewById(R.id.ll_empty_text_parent_view);
        boolean isEmpty = mAdapter.isEmpty();
        // The empty text shows only when the adapter has no rows; the header with the filter stays
        // visible either way.
        emptyParent.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        TextView emptyText = mEmptyView.findViewById(R.id.empty_text);
        int filter = mPresenter.getCurrentCallTypeFilter();
        // Example: filter Calls.MISSED_TYPE (3) picks the missed-tab text and Calls.VOICEMAIL_TYPE
        // (4) the voicemail text; 0 (all calls) or any other type falls to the all-tab text.
        emptyText.setText(filter == Calls.MISSED_TYPE ? R.string.contact_calllog_empty_string_missedtab
                : filter == Calls.VOICEMAIL_TYPE ? R.string.contact_calllog_empty_string_voicemailtab
                : R.string.contact_calllog_empty_string_alltab);
        // The activity's options menu is rebuilt after each load so it matches the new contents.
        refreshOptionsMenu();
    }

    @Override
    public void setDialpadVoicemailFetched(int activeSources, ActiveAccountState accountState) {
        // Any positive count of active voicemail sources shows the voicemail filter, and 0 hides
        // it.
        mIsVoicemailShown = activeSources > 0;
        // The filter view may not exist yet; in that case onViewCreated uses mIsVoicemailShown
        // instead.
        if (mFilterView != null) {
            mFilterView.refreshItems(mIsVoicemailShown);
        }
        DialpadFeature dialpad = getParentFeatureService(getContext());
        if (dialpad != null) {
            dialpad.onVoicemailStatusFetched(accountState.getActiveAccountId());
        }
    }

    @Override
    public void updateVoicemailStatusMessage(int currentCallTypeFilter,
            List<? extends VoicemailStatusHelper.StatusMessage> messages) {
        // Shown only on the voicemail filter and only when there is at least one message; of
        // several messages, only the first is displayed.
        boolean isShown = currentCallTypeFilter == Calls.VOICEMAIL_TYPE && !messages.isEmpty();
        mVoicemailStatusView.setVisibility(isShown ? View.VISIBLE : View.GONE);
        if (isShown) {
            // messageId is used as a string resource id.
            mVoicemailStatusView.setText(messages.get(0).messageId);
        }
    }

    @Override
    public void showContactDetails(Intent intent) {
        try {
            // A missing target activity is logged and ignored instead of ending the app.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.w(TAG, "showContactDetails: no activity for the call detail");
        }
    }

    @Override
    public void refreshOptionsMenu() {
        // A detached fragment has no activity, and the request is then dropped.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showQuickContact(Rect targetRect, Uri lookupUri, int mode, String[] excludeMimes) {
        ContactsContract.QuickContact.showQuickContact(requireContext(), targetRect, lookupUri, mode, excludeMimes);
    }

    /**
     * "Edit before call": the number goes into the dial pad's digits.
     */
    @Override
    public void postNumberOnScreen(String number) {
        // Without a parent dial pad service the number is dropped.
        DialpadFeature dialpad = getParentFeatureService(getContext());
        if (dialpad != null) {
            dialpad.copyTextToEditText(number);
        }
    }

    /**
     * The list ends above the dial pad, which is dialerHeight high.
     */
    @Override
    public void setCallLogFullScreen(int dialerHeight) {
        // Example: a dialerHeight of 800 with a bottom inset of 48 gives 848 px of bottom padding
        // on both the list and the empty view.
        mDialerHeight = dialerHeight;
        applyBottomPadding();
    }

    @Override
    public void resetListViewHeight() {
        mDialerHeight = 0;
        applyBottomPadding();
    }

    private void applyBottomPadding() {
        // Before the view exists getListView would throw; the stored heights are applied by the
        // next call that has a view.
        if (getView() == null) {
            return;
        }
        ListView listView = getListView();
        // Only the bottom padding changes; the left, top and right padding are kept.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
                mDialerHeight + mBottomInset);
        adjustNoCallIconPosition();
    }

    /**
     * The empty call log's icon and text stay in the part of the screen the dial pad leaves free.
     */
    @Override
    public void adjustNoCallIconPosition() {
        if (mEmptyView != null) {
            // The empty view's left, top and right padding are set to 0, and only the bottom
            // follows the dial pad and inset.
            mEmptyView.setPadding(0, 0, 0, mDialerHeight + mBottomInset);
        }
    }

    @Override
    public void hasValueRefreshCallLog() {
        mPresenter.refreshCallLogWithCurrentFilter(mAdapter, getActivity());
    }

    /**
     * The rows' times ("3 minutes ago") are drawn again.
     */
    @Override
    public void updateOnWindowFocusChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // ---- the dial pad's child feature ----

    @NonNull
    @Override
    public String getServiceName() {
        return "com.huawei.contacts.calllog_feature_service";
    }

    @Override
    public void onCurrentFragmentSelected() {
        // Runs when the dial pad shows this feature: new calls are marked old first, and only then
        // is a refresh requested.
        mPresenter.markNewCallsAsOld();
        mPresenter.setRefreshDataRequired(true, mAdapter, getActivity());
    }

    @Override
    public void onBottomNavItemReselected() {
        if (getView() != null) {
            // Position 0 is the header, so the list scrolls back to the filter.
            getListView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void closeSwipeLayout() {
        if (getView() == null) {
            return;
        }
        ListView listView = getListView();
        // Only rows on screen exist as child views, so recycled rows are not visited.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof huawei.android.widget.SwipeLayout) {
                ((huawei.android.widget.SwipeLayout) child).close(true);
            }
        }
    }

    @Override
    public void loadCallLogs() {
        mPresenter.loadCallLogs();
    }

    @Override
    public int getCurrentCallTypeFilter() {
        return mPresenter.getCurrentCallTypeFilter();
    }

    @Override
    public int getVvmTab() {
        // The voicemail filter's value is the call type Calls.VOICEMAIL_TYPE itself.
        return Calls.VOICEMAIL_TYPE;
    }

    /**
     * After the user confirms, deletes the calls of the current filter.
     */
    @Override
    public void handleClearCallLog() {
        // Cancel has no listener and only closes the dialog; the positive button starts
        // clearCallLog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.clearCallLogConfirmation_title)
                .setMessage(R.string.clearCallLogConfirmation)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_deleteContact, (dialog, which) -> clearCallLog())
                .show();
    }

    private void clearCallLog() {
        // The application context is captured because the deletion runs on a pool thread and may
        // outlive the fragment.
        Context context = requireContext().getApplicationContext();
        // The filter is read on the UI thread before the task runs, so a later change of filter
        // does not alter what gets deleted.
        int filter = mPresenter.getCurrentCallTypeFilter();
        ContactsThreadPool.getInstance().execute(() -> {
            // Example: filter 3 (missed) deletes only the rows whose type is 3, while 0 deletes
            // every row of the calls table.
            if (filter > 0) {
                context.getContentResolver().delete(QueryUtil.getCallsContentUri(), Calls.TYPE + " = ?",
                        new String[] {String.valueOf(filter)});
            } else {
                context.getContentResolver().delete(QueryUtil.getCallsContentUri(), null, null);
            }
        });
    }

    /**
     * Rows get check boxes; the action bar offers to delete the checked ones.
     */
    @Override
    public void handleDeleteMultiCallLog() {
        // Does nothing without a view or when multi-select is already on, so a restore and a menu
        // tap cannot start two action modes.
        if (getView() == null || mAdapter.isMultiSelectMode()) {
            return;
        }
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mAdapter.setMultiSelectMode(true);
        mAdapter.notifyDataSetChanged();
        // The action mode's callback is responsible for ending the mode and undoing these steps.
        mActionMode = requireActivity().startActionMode(new MultiDeleteCallback());
    }

    private void deleteCheckedCalls() {
        ListView listView = getListView();
        // Checked positions include the header, so the header count is subtracted; entries that
        // are set to false, or that fall outside the adapter's range, are skipped.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i) - listView.getHeaderViewsCount();
            if (checked.valueAt(i) && position >= 0 && position < mAdapter.getCount()) {
                // One list item can stand for several grouped calls, so the ids of all of them are
                // collected.
                for (long id : mAdapter.getCallIds(position)) {
                    ids.add(id);
                }
            }
        }
        // When nothing is checked, no delete request is sent.
        if (!ids.isEmpty()) {
            deleteCalls(ids.stream().mapToLong(Long::longValue).toArray());
        }
    }

    private void deleteCalls(long[] ids) {
        Intent intent = new Intent();
        // The ids travel under the EXTRA_CALL_LOG_IDS key of an otherwise empty intent, which is
        // handed to the presenter.
        intent.putExtra("EXTRA_CALL_LOG_IDS", ids);
        mPresenter.deleteCallLog(intent);
    }

    /**
     * Callback of the multi-select action bar: it offers one delete item, and its teardown returns
     * the list to having no choice mode.
     */
    private final class MultiDeleteCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.menu_deleteContact)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu built in onCreateActionMode is left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == MENU_DELETE) {
                deleteCheckedCalls();
                // Finishing the mode after the delete runs onDestroyActionMode, which ends
                // multi-select.
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            if (getView() != null) {
                // Choices are cleared before the choice mode is reset, so no checked state carries
                // into the next multi-select.
                getListView().clearChoices();
                getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            }
            mAdapter.setMultiSelectMode(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialPadStateChange(boolean isVisible) {
        adjustNoCallIconPosition();
    }

    @Override
    public void resetContentView() {
        resetListViewHeight();
    }

    @Override
    public void setContentFullScreen(int dialerHeight) {
        setCallLogFullScreen(dialerHeight);
    }

    /**
     * The list has no over-scroll animation of new calls to restore.
     */
    @Override
    public void resetIsNewOnTopOverScroll() {
        HwLog.d(TAG, "resetIsNewOnTopOverScroll");
    }

    @Override
    public void notifyWindowInsetsChange(@Nullable Rect safeInsets) {
        // A null inset means there is no safe area, so 0 is used.
        mBottomInset = safeInsets == null ? 0 : safeInsets.bottom;
        applyBottomPadding();
    }

    @Override
    public void onWindowFocusChanged() {
        mPresenter.updateOnWindowFocusChanged();
    }

    @Override
    public void notifyContentFocusGone() {
        if (getView() != null) {
            getListView().clearFocus();
        }
    }

    @Override
    public boolean isContentEmpty() {
        // When there is no adapter yet, the content counts as empty.
        return mAdapter == null || mAdapter.isEmpty();
    }

    /**
     * Leaving the call log (another tab) marks its missed calls read.
     */
    @Override
    public void notifyHiddenChanged(boolean isHidden) {
        // Only hiding reaches the presenter; becoming visible again does nothing here.
        if (isHidden) {
            mPresenter.updateOnExit();
        }
    }

    @Override
    public void saveInstanceState(@Nullable Bundle outState) {
        // Besides the presenter's list state, this also stores whether multi-select was on, for
        // onViewCreated to restore.
        if (outState != null && mAdapter != null) {
            mPresenter.onSaveInstanceState(outState, mAdapter);
            outState.putBoolean(KEY_MULTI_SELECT_MODE, mAdapter.isMultiSelectMode());
        }
    }

    // ---- scrolling ----

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter != null) {
            // The adapter is told only whether the list is flinging; idle and touch scrolling both
            // count as not flinging.
            mAdapter.setScrollState(scrollState == SCROLL_STATE_FLING);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // ---- the rows' context menu ----

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View view,
            @Nullable ContextMenu.ContextMenuInfo menuInfo) {
        // No menu opens in multi-select mode, and none opens when there is no menu info.
        if (menuInfo == null || mAdapter.isMultiSelectMode()) {
            return;
        }
        // A null status means the row gets no menu, and the previous mContextMenuStatus is kept.
        CallLogContextMenuStatus status = mPresenter.parseCallLogContextMenuStatus(menuInfo);
        if (status == null) {
            return;
        }
        // Kept for onContextItemSelected, which runs after this method has returned.
        mContextMenuStatus = status;
        menu.setHeaderTitle(status.getMenuTitle());
        // Calling and copying appear together, and both depend on isDisplayCopyNumber.
        if (status.isDisplayCopyNumber()) {
            menu.add(Menu.NONE, MENU_CALL, Menu.NONE, R.string.call_other);
            menu.add(Menu.NONE, MENU_COPY_NUMBER, Menu.NONE, R.string.copy_text);
        }
        addItem(menu, status.isDisplayEditBeforeCall(), MENU_EDIT_BEFORE_CALL, getString(R.string.recentCalls_editNumberBeforeCall));
        addItem(menu, status.isDisplaySendMsg(), MENU_SEND_MESSAGE, getString(R.string.contacts_send_message));
        addItem(menu, status.isDisplayCallWithNote(), MENU_CALL_WITH_NOTE, getString(R.string.call_with_a_note));
        addItem(menu, status.isDisplayNewContact(), MENU_NEW_CONTACT, getString(R.string.pickerNewContactText));
        addItem(menu, status.isDisplaySaveToExistContact(), MENU_SAVE_TO_EXISTING_CONTACT,
                getString(R.string.contact_saveto_existed_contact));
        // A title resource of 0 gives an empty title, so resource 0 is never looked up.
        addItem(menu, status.isDisplayBlackList(), MENU_BLACKLIST,
                status.getBlackListMenuTitle() == 0 ? "" : getString(status.getBlackListMenuTitle()));
        addItem(menu, status.isDisplayMarkAs(), MENU_MARK, getString(R.string.call_log_mark_number));
        addItem(menu, status.isDisplayDeleteEntry(), MENU_DELETE, getString(R.string.recentCalls_removeFromRecentList));
    }

    private static void addItem(Menu menu, boolean isShown, int itemId, CharSequence title) {
        if (isShown) {
            menu.add(Menu.NONE, itemId, Menu.NONE, title);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        CallLogContextMenuStatus status = mContextMenuStatus;
        // Without a stored status or its row views, the click is left to the default handling.
        if (status == null || status.getMViews() == null) {
            return super.onContextItemSelected(item);
        }
        switch (item.getItemId()) {
            case MENU_CALL:
                // Calls the stored row's number directly, without going through the presenter.
                CallUtil.makeCall(requireContext(), CallUtil.getCallIntent(status.getMViews().number));
                return true;
            case MENU_COPY_NUMBER:
                mPresenter.onCopyNumberClicked(status);
                return true;
            case MENU_EDIT_BEFORE_CALL:
                mPresenter.onEditBeforeCallClicked(status);
                return true;
            case MENU_SEND_MESSAGE:
                mPresenter.onSendMsgClicked(status);
                return true;
            case MENU_CALL_WITH_NOTE:
                mPresenter.onCallWithANoteClicked(status);
                return true;
            case MENU_NEW_CONTACT:
                mPresenter.onCreateNewContactClicked(status);
                return true;
            case MENU_SAVE_TO_EXISTING_CONTACT:
                mPresenter.onSaveToExistingContactClicked(status);
                return true;
            case MENU_BLACKLIST:
                // The item's title is passed on because it comes from the row's status and is not
                // fixed.
                mPresenter.onAddBlackListClicked(status, item.getTitle());
                return true;
            case MENU_MARK:
                mPresenter.onNumberMarkClicked(status);
                return true;
            case MENU_DELETE:
                // Delete uses the menu info's list position, not the stored status; the header
                // offset is removed, and a missing info or an out-of-range position deletes
                // nothing.
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int position = info == null ? -1 : info.position - getListView().getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) {
                    deleteCalls(mAdapter.getCallIds(position));
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
