/*
 * Shows the device call log as a car-mode list. `onCreate` builds the query handler and adapter
 * and watches the call log provider. `onResume` starts an asynchronous query, and `onCallsFetched`
 * receives the cursor and passes it to a `Handler` that swaps it into the adapter. The flag
 * `mIsRefreshDataRequired` gates `refreshData`, so resume, SIM changes, provider changes and menu
 * visibility start a query only after the flag is set. Two list views exist, one per theme, and
 * the one matching the current mode gets the adapter and becomes `mListView`. Leaving the screen
 * marks missed and rejected calls as read when the keyguard is not shown.
 */
package com.huawei.carcontact.dial.calllog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.android.contacts.hap.CommonUtilMethods;
import com.huawei.carcontact.R;
import com.huawei.carcontact.common.CursorHelper;
import com.huawei.carcontact.common.DisplayUtils;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.SimStateChangeReceiver;
import com.huawei.carcontact.dial.contact.ContactsUtils;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.carcontact.dial.utils.DialerConfig;
import com.huawei.carcontact.dial.utils.EmptyLoader;
import com.huawei.carcontact.dial.utils.HiCarThemeManager;
import com.huawei.carcontact.dial.utils.QueryUtil;
import com.huawei.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.contacts.standardlib.util.ActivityHelper;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * Fragment showing the call log list in car mode.
 */
public class AutoCallLogFragment extends Fragment
    implements SimStateChangeReceiver.SimStateChangeListener, CallLogFetchListener,
    HiCarThemeManager.ThemeObserver {
    /**
     * Chosen in `onCallsFetched` when the adapter has no cursor yet; the swap then skips the
     * activity check.
     */
    private static final int MSG_CHANGE_CURSOR_ZERO = 1;
    /**
     * Chosen when the adapter already holds a cursor; the swap then needs a valid activity and a
     * fragment that is not being removed.
     */
    private static final int MSG_CHANGE_CURSOR_NOT_ZERO = 2;
    private static final int MSG_NOTIFY_DATA_SET_CHANGED = 3;
    /**
     * Passed to every `fetchCalls` call, both for queries started here and for queries the adapter
     * asks for.
     */
    private static final int ALL_CALL_LOGS = -1;

    /**
     * Saved list state from a previous instance; it is applied once in `onCallsFetched` and then
     * cleared.
     */
    private Parcelable mListState;
    private KeyguardManager mKeyguardManager;
    private CallLogChangeListener mCallLogChangeListener;
    private RelativeLayout mListContainer;
    private LinearLayout mLoadingContainer;
    private ListView mListView;
    private TextView mNoCallLog;
    /**
     * Also serves as the observer's handler, so provider change callbacks are delivered on the
     * same thread as cursor swaps.
     */
    private final CallLogChangeHandler mCallLogChangeHandler = new CallLogChangeHandler(this);
    /**
     * Returns false, so touches are never consumed and the list keeps its normal scrolling and
     * clicks.
     */
    private final View.OnTouchListener mOnTouchListener = (v, event) -> false;
    /**
     * Starts true and is cleared each time `refreshData` starts a query; resume, SIM changes and
     * provider changes set it again.
     */
    private boolean mIsRefreshDataRequired = true;
    private boolean mIsDestroyed = false;
    private final ContentObserver mCallLogObserver =
        new ContentObserver(mCallLogChangeHandler) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtils.i("AutoCallLogFragment ", "AutoCallLogFragment onChange called");
                // Passes false, so a provider change only requeries and skips the entry update.
                setRefreshDataRequired(false);
            }
        };
    /**
     * Starts true, so a first `setMenuVisibility(true)` is not a change and triggers nothing.
     */
    private boolean mIsMenuVisible = true;
    private OnCallLogItemClickListener mOnCallLogItemClickListener = null;
    private Context mContext;
    private CallLogQueryHandler mCallLogQueryHandler;
    private CallLogAdapter mAdapter;
    private boolean mIsMultiSim;
    private final AdapterView.OnItemClickListener mOnItemClickListener =
        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null && view != null) {
                    // Stores the first visible row under the same key that `onPause` writes and
                    // `onCallsFetched` reads, so the list reopens at this scroll position.
                    int curFirstPos = mListView.getFirstVisiblePosition();
                    DialerConfig.setListPosition(mContext, curFirstPos, "mCurrentPosition_CallLog");
                    callSelectedEntry(position);
                }
            }
        };

    /**
     * Holds the fragment weakly, so queued messages do not keep a finished fragment alive.
     */
    private static class CallLogChangeHandler extends Handler {
        final WeakReference<AutoCallLogFragment> mWeakReference;

        CallLogChangeHandler(AutoCallLogFragment autoCallLogFragment) {
            this.mWeakReference = new WeakReference<>(autoCallLogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoCallLogFragment autoCallLogFragment = this.mWeakReference.get();
            // Only messages carrying a `Cursor` are acted on, and each such cursor is either given
            // to the adapter or closed.
            if (msg.obj instanceof Cursor) {
                Cursor tempCursor = (Cursor) msg.obj;
                if (autoCallLogFragment != null && !autoCallLogFragment.mIsDestroyed) {
                    switch (msg.what) {
                        case MSG_CHANGE_CURSOR_ZERO:
                            // First cursor for the adapter, installed without checking the
                            // activity.
                            autoCallLogFragment.mAdapter.changeCursor(tempCursor);
                            break;
                        case MSG_CHANGE_CURSOR_NOT_ZERO:
                            Activity actRef = autoCallLogFragment.getActivity();
                            // A replacement cursor is installed only while the activity is valid
                            // and the fragment is not being removed; otherwise it is closed so it
                            // does not stay open unowned.
                            if (ActivityHelper.isActivityValid(actRef)
                                && !autoCallLogFragment.isRemoving()) {
                                autoCallLogFragment.mAdapter.changeCursor(tempCursor);
                                // Lets the activity rebuild its menu after the data changed.
                                actRef.invalidateOptionsMenu();
                            } else {
                                CursorHelper.closeCursor(tempCursor);
                                LogUtils.e("AutoCallLogFragment ",
                                    "CallLogChangeHandler actRef or autoCallLogFragment is null.");
                            }
                            break;
                        case MSG_NOTIFY_DATA_SET_CHANGED:
                            if (autoCallLogFragment.mAdapter != null) {
                                autoCallLogFragment.mAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // No live fragment will take this cursor, so it is closed here.
                    CursorHelper.closeCursor(tempCursor);
                }
            }
        }
    }

    /**
     * set NotifyCallLogChanged
     *
     * @param callLogChangeListener callLogChangeListener
     */
    public void setNotifyCallLogChanged(CallLogChangeListener callLogChangeListener) {
        // Null is ignored, so a listener set earlier stays in place.
        if (callLogChangeListener != null) {
            mCallLogChangeListener = callLogChangeListener;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        LogUtils.i("AutoCallLogFragment ", "onCreate");
        if (state != null) {
            // Restores the list scroll state saved by `onSaveInstanceState` under the same key.
            mListState = state.getParcelable("listState");
        }
        Optional<Context> optionalContext = DisplayUtils.getCarModeContext(getActivity());
        // Prefers the car-mode context, falling back to the activity, and this context is used for
        // the resolver, keyguard and saved list position.
        mContext = optionalContext.isPresent() ? optionalContext.get() : getActivity();

        mCallLogQueryHandler = new CallLogQueryHandler(mContext.getContentResolver(), this);
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        String currentCountryIso = ContactsUtils.getCurrentCountryIso(getActivity());

        // The adapter calls back into this fragment through `LocalCallFetcher` whenever it wants
        // the calls requeried.
        mAdapter = new CallLogAdapter(getActivity(),
            new LocalCallFetcher(this),
            new ContactInfoHelper(getActivity(), currentCountryIso));
        mAdapter.setTheme(getActivity(), HiCarThemeManager.getManager().isDarkMode(), false);

        // Opening the call log clears the stored missed-call count.
        if (CommonUtils.getMissCallCount(mContext) > 0) {
            CommonUtils.setMissCallCountZero(mContext);
        }
        // Uses `notifyForDescendants` true, so changes to any URI under the call log trigger the
        // observer; `onDestroy` unregisters it.
        mContext.getContentResolver()
            .registerContentObserver(android.provider.CallLog.CONTENT_URI, true, mCallLogObserver);
        setHasOptionsMenu(false);
    }

    /**
     * Keeps only a weak reference, so the adapter holding this fetcher does not keep the fragment
     * alive.
     */
    private static class LocalCallFetcher implements CallLogAdapter.CallFetcher {
        private final WeakReference<AutoCallLogFragment> mFragment;

        LocalCallFetcher(AutoCallLogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void fetchCalls() {
            AutoCallLogFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.fetchCalls();
            }
        }
    }

    /**
     * onCallsFetched
     *
     * @param cursor the cursor of data.
     */
    @Override
    public void onCallsFetched(Cursor cursor) {
        // With no live activity nothing will own the cursor, so it is closed here.
        if (getActivity() == null || getActivity().isFinishing()) {
            CursorHelper.closeCursor(cursor);
            return;
        }
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, false);
        // If there is no call log, show the TextView
        boolean isEnable = cursor != null && cursor.getCount() == 0;
        if (mNoCallLog != null) {
            mNoCallLog.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
        if (mCallLogChangeListener != null) {
            mCallLogChangeListener.notifyCallLogIsEmpty(isEnable);
        }
        mAdapter.setLoading(false);

        Message msg = Message.obtain();
        // The swap type depends on whether the adapter already has data, which decides the checks
        // the handler makes before installing the cursor.
        if (mAdapter.getCursor() == null) {
            msg.what = MSG_CHANGE_CURSOR_ZERO;
        } else {
            msg.what = MSG_CHANGE_CURSOR_NOT_ZERO;
        }
        msg.obj = cursor;
        // Deferred through the handler, which closes the cursor instead if the fragment has been
        // destroyed by then.
        mCallLogChangeHandler.sendMessage(msg);
        int listPosition = DialerConfig.getListPosition(mContext, "mCurrentPosition_CallLog");
        if (mListView != null) {
            // Jumps to the stored first visible row, and then a saved list state, if present,
            // overrides it once.
            mListView.setSelectionFromTop(listPosition, 0);
            if (mListState != null) {
                mListView.onRestoreInstanceState(mListState);
                mListState = null;
            }
        }
    }

    @Override
    public void onVoiceMailStatusFetched(Cursor statusCursor) {
        // Voicemail status is not used here, so the cursor is closed at once.
        CursorHelper.closeCursor(statusCursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedstate) {
        View view = null;
        if (inflater != null) {
            // The layout contains both themed lists, the loading container and the empty-log text.
            view = inflater.inflate(R.layout.hicar_call_log_fragment_land, container, false);
            mListContainer = view.findViewById(R.id.list_container);
            mLoadingContainer = view.findViewById(R.id.loading_container);
            // Disable hardware acceleration for this progress bar.
            view.findViewById(R.id.progress_bar_dark).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mNoCallLog = view.findViewById(R.id.tv_no_call_log);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        HiCarThemeManager.getManager().addThemeObserver(this);
    }

    /**
     * Requires `getView()` to be non-null, which holds when called from `onViewCreated`; both
     * lists get listeners so a theme switch only swaps visibility and adapter.
     */
    private void initViews() {
        ListView darkListView = getView().findViewById(R.id.call_log_list_dark);
        ListView lightListView = getView().findViewById(R.id.call_log_list_light);
        initListView(darkListView);
        initListView(lightListView);
        initViewsByTheme(HiCarThemeManager.getManager().isDarkMode());
    }

    private void initListView(ListView listview) {
        listview.setOnTouchListener(mOnTouchListener);
        listview.setOnScrollListener(mAdapter);
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Reads the old list's first visible row before `mListView` is replaced, so the new list opens
     * at the same row.
     */
    private void initViewsByTheme(boolean isDarkMode) {
        ListView darkListView = getView().findViewById(R.id.call_log_list_dark);
        ListView lightListView = getView().findViewById(R.id.call_log_list_light);
        int curListPoition = 0;
        if (mListView != null) {
            curListPoition = mListView.getFirstVisiblePosition();
        }
        Drawable noCallLogDrawble;
        int noCallLogTextColor;
        int loadingTextColor;
        if (isDarkMode) {
            noCallLogDrawble = getContext().getDrawable(R.drawable.hicar_ic_phone_no_phone_dark);
            noCallLogTextColor = getContext().getColor(R.color.hi_car_tips_text_color_dark);
            loadingTextColor = getContext().getColor(R.color.hi_car_loading_text_color_dark);
            darkListView.setVisibility(View.VISIBLE);
            lightListView.setVisibility(View.GONE);
            darkListView.setAdapter(mAdapter);
            mListView = darkListView;
        } else {
            noCallLogDrawble = getContext().getDrawable(R.drawable.hicar_ic_phone_no_phone_light);
            noCallLogTextColor = getContext().getColor(R.color.hi_car_tips_text_color_light);
            loadingTextColor = getContext().getColor(R.color.hi_car_loading_text_color_light);
            darkListView.setVisibility(View.GONE);
            lightListView.setVisibility(View.VISIBLE);
            lightListView.setAdapter(mAdapter);
            mListView = lightListView;
        }
        // Keeps the row only when it is in range; for example, row 12 with 10 items is skipped and
        // the new list starts at the top.
        if (curListPoition >= 0 && curListPoition < mAdapter.getCount()) {
            mListView.setSelection(curListPoition);
        }
        TextView loadingTextTv = mLoadingContainer.findViewById(R.id.loading_text);
        loadingTextTv.setTextColor(loadingTextColor);

        // Mirrors the empty-log icon in right-to-left layouts.
        if (CommonUtilMethods.isLayoutRTL() && noCallLogDrawble != null) {
            noCallLogDrawble.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The drawable goes in the top slot, so the icon is shown above the empty-log text.
        mNoCallLog.setCompoundDrawablesWithIntrinsicBounds(
            null, noCallLogDrawble, null, null);
        mNoCallLog.setTextColor(noCallLogTextColor);
    }

    @Override
    public void onStart() {
        Bundle bundle = new Bundle();
        // Uses loader id 0 with an empty loader callback; `initLoader` reuses an existing loader
        // with the same id, and this runs before `super.onStart()`.
        LoaderManager.getInstance(this)
            .initLoader(0, bundle, new EmptyLoader.Callback(mContext));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("AutoCallLogFragment ", "onResume");
        // Forces the flag, so every resume starts a fresh query with the progress view shown.
        mIsRefreshDataRequired = true;
        refreshData(true, true);
        // The dual-SIM result is cached in `mIsMultiSim` and only dual-SIM devices refresh the
        // adapter's SIM states and resources.
        mIsMultiSim = SimFactoryManager.getInstance().isDualSim();
        if (mIsMultiSim && mAdapter != null) {
            mAdapter.updateSimStatesAndResources();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);
        if (mListView != null && outstate != null) {
            // Saved under the key that `onCreate` reads back into `mListState`.
            outstate.putParcelable("listState", mListView.onSaveInstanceState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stopRequestProcessing();
        }
        // Relies on `mListView` having been set by `initViewsByTheme`; stores the scroll row for
        // the next `onCallsFetched`.
        DialerConfig.setListPosition(mContext, mListView.getFirstVisiblePosition(), "mCurrentPosition_CallLog");
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean changing =
            getActivity().isChangingConfigurations() || getActivity().isFinishing();
        // The query handler is destroyed only when the fragment is removed or the activity is
        // finishing or changing configuration; a plain stop keeps it for the next start.
        if (isRemoving() || (getActivity() != null && changing)) {
            mAdapter.stopRequestProcessing();
            mCallLogQueryHandler.destroy();
        }
        // Runs on every stop, so calls are marked read whenever the screen is left without the
        // keyguard shown.
        updateOnExit();
    }

    @Override
    public void onDestroyView() {
        // Paired with the observer added in `onViewCreated`, so theme changes stop touching views
        // after they are gone.
        HiCarThemeManager.getManager().removeObserver(this);
        LogUtils.i("AutoCallLogFragment ", "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("AutoCallLogFragment ", "OnDestory()");
        if (mCallLogQueryHandler != null) {
            // Drops queued query callbacks so no further results arrive after destruction.
            mCallLogQueryHandler.removeCallbacksAndMessages(null);
        }
        mAdapter.clearProcessing();
        // Set before the adapter's cursor is cleared, so any cursor message still in the handler
        // queue is closed instead of installed.
        mIsDestroyed = true;
        mAdapter.changeCursor(null);
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        // The null check covers theme callbacks that arrive before `onCreate` built the adapter.
        if (mAdapter != null) {
            initViewsByTheme(isDarkMode);
            mAdapter.setTheme(getActivity(), isDarkMode, true);
        }
    }

    /**
     * Called by the adapter through `LocalCallFetcher`; unlike `startCallsQuery`, it shows no
     * progress and does not set the loading state.
     */
    private void fetchCalls() {
        mCallLogQueryHandler.fetchCalls(ALL_CALL_LOGS);
    }

    private void startCallsQuery(boolean isShowProgress) {
        if (isShowProgress) {
            CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, true);
        }
        // Loading is set here and cleared in `onCallsFetched` when the cursor arrives.
        mAdapter.setLoading(true);
        mCallLogQueryHandler.fetchCalls(ALL_CALL_LOGS);
    }

    /**
     * Sets the listener for call log item clicks.
     *
     * @param itemClickListener Click event listener.
     */
    public void setOnCallLogItemClickListener(OnCallLogItemClickListener itemClickListener) {
        if (itemClickListener != null) {
            mOnCallLogItemClickListener = itemClickListener;
        }
    }

    private void callSelectedEntry(int position) {
        int currentPosition = position;
        // A negative position is clamped to the first row.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        Object item = mAdapter.getItem(currentPosition);
        if (!(item instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) item;
        if (cursor == null) {
            return;
        }
        String number = cursor.getString(1);
        int numPresentation = cursor.getInt(CallLogQuery.NUMBER_PRESENTATION);
        // Stays -1 unless the device supports dual SIM.
        int subId = -1;
        if (QueryUtil.isSupportDualSim()) {
            subId =  cursor.getInt(17);
        }
        if (ContactsUtils.isNumberDialable(number, numPresentation)) {
            boolean isSipNumber = false;
            // URI-style numbers are flagged as SIP and passed on unchanged.
            if (VdrivePhoneNumberUtils.isUriNumber(number)) {
                isSipNumber = true;
            } else {
                int callType = cursor.getInt(4);
                // Only incoming, missed or rejected numbers without a leading '+' are replaced by
                // the adapter's contact lookup using the row's country ISO; outgoing numbers and
                // '+' numbers keep the logged value.
                if (!number.startsWith("+") && (callType == android.provider.CallLog.Calls.INCOMING_TYPE
                    || callType == android.provider.CallLog.Calls.MISSED_TYPE
                    || callType == android.provider.CallLog.Calls.REJECTED_TYPE)) {
                    String countryIso = cursor.getString(5);
                    number = mAdapter.getBetterNumberFromContacts(number, countryIso);
                }
            }
            // With no listener set, a tap only saves the scroll position.
            if (mOnCallLogItemClickListener != null) {
                mOnCallLogItemClickListener.onCallLogItemClick(number, isSipNumber, subId);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Acts only on a change: hiding marks calls read, and showing refreshes only while
        // resumed, still subject to the dirty flag.
        if (mIsMenuVisible != menuVisible) {
            mIsMenuVisible = menuVisible;
            if (!menuVisible) {
                updateOnExit();
            } else if (isResumed()) {
                refreshData(true, true);
            } else {
                LogUtils.w("AutoCallLogFragment ", "setMenuVisibility state is not resumed");
            }
        }
    }

    private void refreshData(boolean isRrefreshCallStatusAndNotification, boolean isShowProgress) {
        Activity actRef = getActivity();
        // Skips the query when the fragment is being removed, the activity is gone or finishing,
        // or nothing marked the data dirty.
        if (!isRemoving() && actRef != null && !actRef.isFinishing()
            && mIsRefreshDataRequired) {
            mAdapter.invalidateCache();
            startCallsQuery(isShowProgress);
            if (isRrefreshCallStatusAndNotification) {
                updateOnEntry();
            }
            // Cleared after the query starts, so further calls do nothing until something sets the
            // flag again.
            mIsRefreshDataRequired = false;
        }
    }

    private void updateOnExit() {
        updateOnTransition(false);
    }

    private void updateOnEntry() {
        updateOnTransition(true);
    }

    /**
     * On entry nothing happens; only the exit path marks calls read.
     */
    private void updateOnTransition(boolean onEntry) {
        // Mark missed and rejected calls as read only on exit and when the keyguard is not shown.
        if (mKeyguardManager != null
            && !mKeyguardManager.inKeyguardRestrictedInputMode()
            && !onEntry) {
            mCallLogQueryHandler.markMissedCallsAsRead();
            mCallLogQueryHandler.markRejectCallsAsRead();
        }
    }

    private void setRefreshDataRequired(boolean clearMissedCallNotification) {
        Activity actRef = getActivity();
        if (!isRemoving() && actRef != null && !actRef.isFinishing()) {
            mIsRefreshDataRequired = true; // Flag as dirty so if the app is active it is refreshed
            // During a fling the data is only marked dirty, and the query waits for the next
            // trigger such as resume or a later change.
            if (!mAdapter.isFling()) {
                refreshData(clearMissedCallNotification, false);
            }
        }
    }

    /**
     * Listener for clicks on call log items.
     */
    public interface OnCallLogItemClickListener {
        void onCallLogItemClick(String number, boolean isUriNumber, int subId);
    }

    /**
     * notifySimStateChanged
     */
    @Override
    public void notifySimStateChanged() {
        // Only a resumed fragment refreshes, and it forces the flag so the query runs without the
        // progress view.
        if (isResumed()) {
            LogUtils.d("AutoCallLogFragment ", "notifySimStateChanged");
            mIsRefreshDataRequired = true;
            refreshData(false, false);
        }
    }

    /**
     * requestFocusForFragmentSelected
     */
    public void requestFocusForFragmentSelected() {
        // Focus moves to the list only when it has items and is the visible themed list.
        if (mAdapter != null && mAdapter.getCount() > 0
            && mListView.getVisibility() == View.VISIBLE) {
            mListView.requestFocus();
        }
    }
}
