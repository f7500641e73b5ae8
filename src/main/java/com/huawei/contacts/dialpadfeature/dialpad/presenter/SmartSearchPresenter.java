/*
 * Runs the dialpad's search-result list. It inflates the list on demand, starts a cursor loader
 * for each non-empty query, shows the results through a DialPadListAdapter, and reports back to
 * the dialpad through SmartSearchPresenterCallBack. Each query goes through setQueryString, then
 * restartLoader with id 107 (when the provider supports senior search) or 108, then the matching
 * listener's onLoadFinished, which swaps the adapter cursor, restores scroll and notifies the
 * callback. The loaders read the shared mQueryString when they are created, and a main-looper
 * handler delays focus requests and voicemail-number refreshes. loadListView must run before
 * requeryData, because building the adapter needs the list from mView.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.BaseWindow;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.NormalSearchTaskLoader;
import com.huawei.contacts.dialpadfeature.dialpad.SeniorSearchTaskLoader;
import com.huawei.contacts.dialpadfeature.dialpad.SmartSearchView;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.ReflectHiCallSearchView;
import com.android.contacts.hwsdk.UniPerfF;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkUtil;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.ActivityStartHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.anko.CustomViewPropertiesKt;

/**
 * Presenter for the smart search list; every loader callback and handler message runs on the
 * activity's main looper.
 */
public class SmartSearchPresenter implements ISmartSearchPresenter {
    /**
     * Used both for the isAdded checks in the loader listeners and as the host that starts the
     * number-mark activity for a result.
     */
    private Fragment mFragment = null;

    private SmartSearchPresenterCallBack mCallBack = null;

    /**
     * Taken from the fragment once in the constructor; it supplies the loader manager, the
     * resources and the looper for mHandler.
     */
    private FragmentActivity mActivity;

    /**
     * Created lazily by the first requeryData call, so every method that runs before a query
     * checks it for null.
     */
    private DialPadListAdapter mAdapter;

    /**
     * Set by loadListView; once set, initSmartSearchView keeps returning this same instance.
     */
    private ISmartSearchView mView = null;

    private Handler mHandler;

    /**
     * Callbacks for loader id 107, the senior search path.
     */
    private SeniorSearchTaskLoaderListener mSenisorLoaderListener = new SeniorSearchTaskLoaderListener();

    /**
     * Callbacks for loader id 108, used when the provider lacks senior search.
     */
    private NormalSearchLoaderListener mNormalLoaderListener = new NormalSearchLoaderListener();

    private ReflectHiCallSearchView mReflectHiCallSearchView;

    /**
     * Makes loadListView a one-time step; later calls return at once.
     */
    private boolean mIsListViewLoaded = false;

    /**
     * Latest query. Loaders copy it in onCreateLoader, so its value when restartLoader runs
     * decides what gets searched.
     */
    private String mQueryString = null;

    /**
     * Non-empty queries typed since the digits were last cleared; a senior load restores the saved
     * scroll only if its own query is still in this set.
     */
    private Set<String> mActiveQueryStrings = new HashSet<String>();

    /**
     * Position captured when scrolling stops; updateListView reapplies it after each load.
     */
    private int mFirstVisiblePosition = 0;

    /**
     * Saved first visible row from onRestoreInstanceState; 0 means there is nothing to restore.
     */
    private int mCurrentPosition = 0;

    /**
     * Query that was active when the state was saved; setPosition compares it with the finishing
     * query.
     */
    private String mCurrentSearch;

    /**
     * Filled by the handler message and null until the first refresh has run.
     */
    private String mSim1VoiceMailNumber = null;

    private String mSim2VoiceMailNumber = null;

    /**
     * Pixel offset of the saved first row, used together with mCurrentPosition by
     * setSelectionFromTop.
     */
    private int mTopY = 0;

    /**
     * Hooks back into the hosting dialpad for focus, digits visibility, animation and header
     * changes.
     */
    public interface SmartSearchPresenterCallBack {
        boolean isCurrentTabDialpad();

        void requestDigitsFocus();

        void resetClearDigitsOnStop(boolean clear);

        void onSmartSearchLoadFinished(boolean hasData);

        void cancelDialpadAnimation();

        void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int motionaction);

        void resetRecommendedCard(String cancelPhoneNumber);

        void resetSelectCallLogAttributes(Long callLogId, Uri contactUri, int backgroundViewId);

        void resetDigitsVisibility(boolean digitsDisappear, boolean doubleDial);

        void resetDialpadAnimationWhenInitSmartSearchListView();

        void resetEditTextDisplay(String editTextShowString, int editTextSelectIndex);

        void showCustDialpadFragmentStateName();

        void showDigitsHeader(boolean showHeader, boolean scrollHeader);
    }

    /**
     * The fragment must already be attached, because its activity's main looper is read here to
     * build the handler.
     */
    public SmartSearchPresenter(@NonNull Fragment fragment,
            @NonNull SmartSearchPresenterCallBack callBack) {
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        mCallBack = callBack;
        mHandler = new SmartSearchHandler(mActivity.getMainLooper());
    }

    /**
     * Links the view back to this presenter so that view events can reach it.
     */
    private void setSmartSearchView(ISmartSearchView smartSearchView) {
        mView = smartSearchView;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * Writes the same three keys that onRestoreInstanceState reads; nothing is saved until the
     * list has been inflated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null || mView == null || mView.getList() == null) {
            return;
        }
        // Child 0 is the first row on screen, so its top gives the partial-scroll offset that the
        // index alone would lose.
        View v = mView.getList().getChildAt(0);
        if (v != null) {
            outState.putInt("current_top_y", v.getTop());
        }
        outState.putInt("current_position", mView.getFirstVisiblePosition());
        outState.putString("current_search", mQueryString);
    }

    /**
     * Keys that are missing read as 0 or null, which setPosition treats as a reset to the top.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mTopY = savedInstanceState.getInt("current_top_y");
        mCurrentPosition = savedInstanceState.getInt("current_position");
        mCurrentSearch = savedInstanceState.getString("current_search");
    }

    /**
     * Restores the saved scroll only for the query it was saved with. Example: with
     * mCurrentPosition 5 and mCurrentSearch "12", a finished "12" search scrolls to row 5 at
     * offset mTopY, while "123" jumps to row 0 and drops the saved state.
     */
    private void setPosition(String queryString) {
        /**
         * If the list didnt move, reset it to the top
         */
        if(0 < mCurrentPosition) {
            /**
             * If the search string has changed, we dont need to
             * reset the list to the saved position
             */
            if (true == TextUtils.isEmpty(queryString)
                    || false == queryString.equals(mCurrentSearch)) {
                mView.setSelection(0);
                mCurrentPosition = 0;
                mCurrentSearch = null;
            } else {
                /**
                 * If the list moved, set the starting position according to the scroll
                 */
                ListView listView = mView.getList();
                // If the list is gone, the method falls back to the same reset as the other
                // branches, so the saved state is used at most once.
                if (listView != null) {
                    mView.getList().setSelectionFromTop(mCurrentPosition, mTopY);
                } else {
                    mView.setSelection(0);
                    mCurrentPosition = 0;
                    mCurrentSearch = null;
                }
            }
        } else{
            mView.setSelection(0);
            mCurrentPosition = 0;
            mCurrentSearch = null;
        }
    }

    @Override
    public ISmartSearchView getSmartSearchView() {
        return mView;
    }

    /**
     * Example: typing "1" and then "12" leaves {"1","12"} in the active set, and clearing the
     * digits empties it.
     */
    public void setQueryString(String queryString) {
        mQueryString = queryString;
        if (mAdapter != null) {
            mAdapter.setQueryString(mQueryString);
        }
        // An empty query clears the whole set, so results from loaders still running for old
        // queries will not move the list.
        if (TextUtils.isEmpty(mQueryString)) {
            mActiveQueryStrings.clear();
        } else {
            mActiveQueryStrings.add(mQueryString);
        }
    }

    /**
     * Inflates the list the first time it is needed and wires up the scroll, touch and
     * context-menu listeners.
     */
    @Override
    public void loadListView(View.OnCreateContextMenuListener onCreateContextMenuListener, View rootView) {
        if (mCallBack == null || mIsListViewLoaded) {
            return;
        }
        // mView can stay null if rootView is null or the stub is missing; the listener setup below
        // is then skipped but the loaded flag is still set.
        setSmartSearchView(initSmartSearchView(rootView));
        SmartSearchViewOnScrollListener smartSearchOnScrollListener = new
                SmartSearchViewOnScrollListener();
        SmartSearchOnTouchListener smartSearchOnTouchListener =
                new SmartSearchOnTouchListener();
        if (mView != null) {
            mView.initListView(mActivity,
                    smartSearchOnScrollListener, smartSearchOnTouchListener,
                    onCreateContextMenuListener);
        }
        // Called before the loaded flag is set, so this happens only on the first successful
        // entry.
        mCallBack.resetDialpadAnimationWhenInitSmartSearchListView();
        mIsListViewLoaded = true;
    }

    /**
     * An empty query still updates the adapter and the active-query set but starts no loader, so
     * the list keeps its previous cursor.
     */
    @Override
    public void requeryData(String query, boolean isFragmentAdded, HwCustDialpadFragment hwCustDialpadFragment) {
        if (mAdapter == null) {
            // The adapter is bound to mView's list, which is why loadListView has to come first.
            mAdapter = new DialPadListAdapter(mActivity, mCallBack, hwCustDialpadFragment, mView.getList());
            mView.setAdapter(mAdapter);
            // Passes whatever numbers are cached; they may still be null until the handler refresh
            // runs, and that refresh then updates the adapter again.
            mAdapter.updateVoicemailNumbers(mSim1VoiceMailNumber, mSim2VoiceMailNumber);
        }

        setQueryString(query);
        if (!TextUtils.isEmpty(query)) {
            PLog.d(0, "DialpadFragment requeryData");
            // Show search result with query parameters either digit string or name string
            if (mAdapter != null) {
                // The args are empty; both loaders take the query from mQueryString instead.
                Bundle args = new Bundle();
                UniPerfF.getInstance().uniPerfEvent(4358, "");
                // The provider's capability picks the loader id, and only the listener on that
                // path gets the fragment-added flag.
                if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                    mSenisorLoaderListener.setDialpadFragmentHasAdded(isFragmentAdded);
                    // restartLoader drops any earlier loader with this id, so only the newest
                    // query's results reach onLoadFinished.
                    mActivity.getSupportLoaderManager().restartLoader(107, args,
                            mSenisorLoaderListener);
                } else {
                    if (true == HwLog.IS_HWFLOW_ON) {
                        HwLog.i(SmartSearchPresenter.class.getSimpleName(),
                                "requeryData,provider NOT support hw senior search");
                    }
                    mNormalLoaderListener.setDialpadFragmentHasAdded(isFragmentAdded);
                    mActivity.getSupportLoaderManager().restartLoader(108, args,
                            mNormalLoaderListener);
                }
            }
        }
    }

    /**
     * The new cursor is already in the adapter when this runs. It refreshes the call-details
     * settings and scrolls back to the last idle position.
     */
    private void updateListView(Cursor data) {
        long startTime = System.currentTimeMillis();

        if (mAdapter != null) {
            if (null != mAdapter.getPhoneCallDetailsHelper()) {
                mAdapter.getPhoneCallDetailsHelper().updateCustSetting();
            }
            // Skipped for an empty query, so an empty-state view set elsewhere stays in place.
            if (!TextUtils.isEmpty(mQueryString)) {
                mView.setEmptyView(null);
                mView.setSelection(mFirstVisiblePosition);
            }

            // Measures only the work done in this method, not the query itself.
            if (PLog.DEBUG) {
                long cost = System.currentTimeMillis() - startTime;
                String log = "DialpadFragment updateDialpadList, cost = " + cost;
                PLog.d(0, log);
            }
        }
    }

    /**
     * Stops the dialpad animation and asks both loaders to abandon their current load. The loaders
     * stay registered, so a later restartLoader reuses the same ids.
     */
    @Override
    public void cancelAniAndSearchTask() {
        if (mCallBack != null) {
            mCallBack.cancelDialpadAnimation();
        }
        LoaderManager loaderManager = mActivity.getSupportLoaderManager();
        if (loaderManager.getLoader(107) != null) {
            boolean canceled = loaderManager.getLoader(107).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(SmartSearchPresenter.class.getSimpleName(), "canceled:" + canceled);
            }
        }
        if (loaderManager.getLoader(108) != null) {
            boolean canceled = loaderManager.getLoader(108).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(SmartSearchPresenter.class.getSimpleName(), "smartDialCanceled:" + canceled);
            }
        }
    }

    /**
     * Handles results from NormalSearchTaskLoader (id 108).
     */
    private class NormalSearchLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        private boolean isDialpadFragmentHasAdded;

        public void setDialpadFragmentHasAdded(boolean isAdded) {
            isDialpadFragmentHasAdded = isAdded;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Built with the application context, so the loader does not hold the activity.
            NormalSearchTaskLoader loader = new NormalSearchTaskLoader(mActivity.getApplicationContext());
            // A null query is passed as an empty string, so configureQuery is never given null.
            if (mQueryString == null) {
                loader.configureQuery("");
            } else {
                loader.configureQuery(mQueryString);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // Returns early only when an adapter exists; otherwise processing continues to the
            // cursor checks below.
            if (mFragment == null || !ActivityHelper.isActivityValid(mActivity)
                    || !mFragment.isAdded()) {
                HwLog.w(SmartSearchPresenter.class.getSimpleName(), false,
                        "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            // A cursor without the contacts _ID column, or a flag recorded as not added at
            // requeryData time, is ignored and the adapter keeps its old data.
            if (data == null || data.getColumnIndex(ContactsContract.Contacts._ID) == -1
                    || !isDialpadFragmentHasAdded) {
                HwLog.i(SmartSearchPresenter.class.getSimpleName(), false, "Cursor is null or unknow id.");
                return;
            }
            if (true == HwLog.IS_HWFLOW_ON) {
                HwLog.i(SmartSearchPresenter.class.getSimpleName(),
                        "mNormalSearchLoaderListener.onLoadFinished,data count="
                                + data.getCount());
            }
            if (mAdapter != null) {
                mAdapter.changeCursor(data);
                mAdapter.notifyDataSetChanged();
            }
            updateListView(data);
            if (mCallBack != null) {
                // hasData is true when the cursor has at least one row.
                mCallBack.onSmartSearchLoadFinished(data.getCount() > 0);
            }

            // Focus goes back to the digits after a short delay, via the handler.
            requestDigitsFocus();
        }

        /**
         * Releases the adapter's cursor when the loader is reset.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (mAdapter != null) {
                mAdapter.swapCursor(null);
            }
        }
    }

    /**
     * Handles results from SeniorSearchTaskLoader (id 107); unlike the normal path, it also
     * manages the footer, the HiCall guide and the restored scroll position.
     */
    private class SeniorSearchTaskLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        private boolean isDialpadFragmentHasAdded = false;

        public void setDialpadFragmentHasAdded(boolean isAdded) {
            isDialpadFragmentHasAdded = isAdded;
        }

        @Override
        public AsyncTaskLoader<Cursor> onCreateLoader(int i, Bundle bundle) {
            HwLog.d(SmartSearchPresenter.class.getSimpleName(),
                    "mSeniorSearchTaskLoaderListener onCreateLoader begin");
            // The query is fixed at construction, so each restart searches the value mQueryString
            // has at that moment.
            CursorLoader loader = new SeniorSearchTaskLoader(mActivity, mQueryString);
            if (PLog.DEBUG) {
                PLog.d(0, "DialpadFragment mSeniorSearchTaskLoaderListener get loader ");
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            PLog.d(0,
                    "DialpadFragment mSeniorSearchTaskLoaderListener onLoadFinished begin");
            if (mFragment == null || !ActivityHelper.isActivityValid(mActivity)
                    || !mFragment.isAdded()) {
                HwLog.w(SmartSearchPresenter.class.getSimpleName(), false,
                        "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            // Three outcomes: missing data, callback or flag, then a cursor without the
            // PhoneLookup _ID column, and only then the real update.
            if (data == null || mCallBack == null || !isDialpadFragmentHasAdded) {
                HwLog.i(SmartSearchPresenter.class.getSimpleName(), false,
                        "Cursor is null or callback is null.");
            } else if (data.getColumnIndex(ContactsContract.PhoneLookup._ID) == -1) {
                HwLog.i(SmartSearchPresenter.class.getSimpleName(), "smartsearch result is invalid");
            } else {
                // The footer is shown only when there are results and removed when the result is
                // empty.
                if (data.getCount() == 0) {
                    mView.removeFooterView();
                }
                if (data.getCount() > 0) {
                    mView.addFooterView(mActivity);
                }
                // The HiCall guide is shown only when there are results; it is told the current
                // query as well.
                mReflectHiCallSearchView.setHiCallGuideVisibility(data.getCount() > 0, mQueryString);
                // The adapter is invalidated before the new cursor is attached, so state from the
                // old results is dropped first.
                mAdapter.invalidate();
                mAdapter.changeCursor(data);
                mCallBack.showDigitsHeader(true, false);
                // Reads the cursor back from the adapter, so the row count reported below matches
                // what the list shows.
                updateListView(mAdapter.getCursor());
                mCallBack.onSmartSearchLoadFinished(mAdapter.getCursor().getCount() > 0);
                mCallBack.showCustDialpadFragmentStateName();
                mAdapter.notifyDataSetChanged();

                // Focus is requested only while the dialpad tab is current, so a load that
                // finishes on another tab does not take focus.
                if (mActivity != null && mCallBack.isCurrentTabDialpad()) {
                    requestDigitsFocus();
                }

                // The query comes from the loader that produced this cursor, not from
                // mQueryString, which may already hold a newer query.
                String queryString = null;
                if (loader instanceof SeniorSearchTaskLoader) {
                    queryString = ((SeniorSearchTaskLoader) loader).getQueryString();
                }
                // Example: the active set is {"1","12"} and the "12" load finishes, so
                // setPosition("12") runs and "12" is removed, which means a repeat load of "12"
                // will not scroll again.
                if (mActiveQueryStrings.contains(queryString) && mView != null) {
                    setPosition(queryString);
                    mActiveQueryStrings.remove(queryString);
                }
                PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
            }
        }


        /**
         * Empty; the adapter keeps its cursor until the next changeCursor or onDestroy.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Refreshes the voicemail numbers one second after resume. The hasMessages check keeps
     * repeated resumes from queuing several refreshes.
     */
    @Override
    public void onResume() {
        if (!mHandler.hasMessages(SmartSearchHandler.MESSAGE_UPDATE_VOICEMAIL_NUMBER)) {
            mHandler.sendEmptyMessageDelayed(SmartSearchHandler.MESSAGE_UPDATE_VOICEMAIL_NUMBER,
                    1000);
        }
    }

    /**
     * The cursor is detached from the adapter first, then both loaders are destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
            mAdapter.notifyDataSetChanged();
        }
        mActivity.getSupportLoaderManager().destroyLoader(107);
        mActivity.getSupportLoaderManager().destroyLoader(108);
        // Removes pending focus and voicemail messages so none runs after the host is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the delayed focus and voicemail work on the main looper.
     */
    private class SmartSearchHandler extends Handler {
        private static final int MESSAGE_UPDATE_VOICEMAIL_NUMBER = 263;

        private static final int MESSAGE_REQUEST_DIGITS_FOCUS = 262;

        SmartSearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REQUEST_DIGITS_FOCUS:
                    mCallBack.requestDigitsFocus();
                    break;
                case MESSAGE_UPDATE_VOICEMAIL_NUMBER:
                    // Reads the voicemail numbers for SIM slots 0 and 1; the adapter gets them
                    // here if it exists, or when requeryData creates it.
                    mSim1VoiceMailNumber =
                            SimFactoryManager.getVoiceMailNumber(mActivity, 0);
                    mSim2VoiceMailNumber =
                            SimFactoryManager.getVoiceMailNumber(mActivity, 1);
                    if (mAdapter != null) {
                        mAdapter.updateVoicemailNumbers(mSim1VoiceMailNumber, mSim2VoiceMailNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Debounces focus requests: a new call cancels any pending one and schedules another 250 ms
     * out, so three calls within 250 ms give a single requestDigitsFocus. On a HiCar screen the
     * pending request is still removed but no new one is sent.
     */
    private void requestDigitsFocus() {
        if (mHandler.hasMessages(SmartSearchHandler.MESSAGE_REQUEST_DIGITS_FOCUS)) {
            mHandler.removeMessages(SmartSearchHandler.MESSAGE_REQUEST_DIGITS_FOCUS);
        }
        if(!HiCarUtils.isInHiCarScreen(mActivity)) {
            mHandler.sendEmptyMessageDelayed(SmartSearchHandler.MESSAGE_REQUEST_DIGITS_FOCUS, 250);
        }
    }

    /**
     * Returns the position recorded at the last scroll-idle event, not the list's live position.
     */
    @Override
    public int getFirstVisibePosition() {
        return mFirstVisiblePosition;
    }

    /**
     * Opens the number-mark screen for the tapped number through the fragment.
     */
    @Override
    public void handleNumberMarkMenuItemClick(String phoneNumber) {
        if (mActivity != null) {
            Intent intent = NumberMarkUtil.getIntentForMark(mActivity.getApplicationContext(), phoneNumber);
            ActivityStartHelper.startActivityForResultInner(mFragment, intent, 100);
        }
    }

    /**
     * Builds an insert-contact intent with the number and, if present, the name. In MeeTime it
     * targets the editor class by name; elsewhere it is limited to this app's package. If the
     * class lookup fails, the failure is only logged and the intent is started as built so far.
     */
    @Override
    public void handleSaveContactMenuItemClick(String phoneNumber, String name) {
        if (mActivity != null) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/contact");
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("intent_key_is_from_contacts_dialpad", true);
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("name", name);
            }
            if (FeatureHubServiceKt.isCurrentAppMeeTime(mActivity)) {
                try {
                    intent.setClass(mActivity,
                            Class.forName("com.huawei.hicontacts.activities.ContactEditorActivity"));
                } catch (ClassNotFoundException e) {
                    HwLog.e(SmartSearchPresenter.class.getSimpleName(), false,
                            "Failed to get ContactEditorActivity class.");
                }
            } else {
                intent.setPackage(mActivity.getPackageName());
            }
            ActivityStartHelper.startActivity(mActivity, intent);
        }
    }

    /**
     * Opens contact selection to add the number to an existing contact. With a split screen, the
     * non-MeeTime case uses the translucent activity, and the intent is marked as coming from the
     * search view.
     */
    @Override
    public void handleSaveToExistedContactMenuItemClick(String phoneNumber) {
        if (mActivity != null) {
            Intent intent = DialpadUtils.getAddToContactIntent(phoneNumber, false);
            boolean isMeetime = FeatureHubServiceKt.isCurrentAppMeeTime(mActivity);
            if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)) {
                try {
                    if (isMeetime) {
                        intent.setClass(mActivity,
                                Class.forName("com.huawei.hicontacts.activities.ContactSelectionActivity"));
                    } else {
                        intent.setClass(mActivity, Class.forName(
                                "com.android.contacts.activities.ContactSelectionActivity$TranslucentActivity"));
                    }
                } catch (ClassNotFoundException e) {
                    HwLog.e(SmartSearchPresenter.class.getSimpleName(), false,
                            "Failed to get ContactSelectionActivity");
                }
                intent.putExtra("isFromSmartSerarchView", true);
            } else {
                try {
                    if (isMeetime) {
                        intent.setClass(mActivity, Class.forName(
                                "com.huawei.hicontacts.activities.ContactSelectionActivity"));
                    } else {
                        intent.setClass(mActivity, Class.forName(
                                "com.android.contacts.activities.ContactSelectionActivity"));
                    }
                } catch (ClassNotFoundException e) {
                    HwLog.e(SmartSearchPresenter.class.getSimpleName(), false,
                            "Failed to get ContactSelectionActivity.TranslucentActivity");
                }
            }
            ActivityStartHelper.startActivity(mActivity, intent);
        }
    }

    /**
     * The SMS is sent first; the usage report id then depends on whether the number belongs to a
     * contact, meaning a non-null contactUri.
     */
    @Override
    public void handleSendMessageMenuItemClick(String phoneNumber, Uri contactUri) {
        DialpadUtils.sendSmsMessage(mActivity, phoneNumber);
        int id;
        if (contactUri == null) {
            id = mActivity.getResources().getInteger(R.integer.ID_SEND_MSG_UNKNOWN_NUMBER);
        } else {
            id = mActivity.getResources().getInteger(R.integer.ID_SEND_MSG_KNOWN_NUMBER);
        }
        DialPadUsageReport.report(id, mActivity);
    }

    /**
     * Opens the dialer with the number prefilled and does nothing for an empty number; MeeTime
     * targets its main menu activity, and everything else targets the contacts package.
     */
    @Override
    public void handleEditBeforeCallMenuItemClick(String phoneNumberItemText) {
        if (!TextUtils.isEmpty(phoneNumberItemText) && mActivity != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(phoneNumberItemText));
            if (FeatureHubServiceKt.isCurrentAppMeeTime(mActivity)) {
                intent.setClassName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity");
            } else {
                intent.setPackage(Constants.CONTACTS_PKG_NAME);
            }
            ActivityStartHelper.startActivityInner(mActivity, intent);
        }
    }

    /**
     * With no contact uri, the raw number is used as the display name. The mode argument is 0
     * here, while the removal handler passes 1.
     */
    @Override
    public void handleAddToBlackListMenuItemClick(String phoneNumber, Uri uri, String name, String number) {
        if (mActivity != null) {
            name = uri != null ? name : number;
            BlacklistCommonUtils.handleNumberBlockList(mActivity, phoneNumber, name, 0, true);
        }
    }

    @Override
    public void handleRemoveFromBlackListMenuItemClick(String phoneNumber) {
        if (mActivity != null) {
            BlacklistCommonUtils.handleNumberBlockList(mActivity,phoneNumber, null, 1, true);
        }
    }

    /**
     * Returns null if there is no root view or no stub, and reuses an existing view. The HiCall
     * view is built here, so it stays null until loadListView has run.
     */
    private ISmartSearchView initSmartSearchView(View view) {
        if (view == null) {
            return null;
        }

        if (mView != null) {
            return mView;
        }

        ViewStub listViewStub = ((ViewStub) view.findViewById(R.id.list_container_stub));
        if (listViewStub == null) {
            return null;
        }
        listViewStub.inflate();
        View listContainer = view.findViewById(R.id.list_container);
        ListView listView = (ListView) view.findViewById(R.id.freq_call_list);
        // The scrollbar is looked up inside the inflated container, so the stub must be inflated
        // first.
        HwScrollbarView scrollbarView = (HwScrollbarView) listContainer.findViewById(R.id.scrollbar);

        View fragmentContent = view.findViewById(R.id.frg_content);
        mReflectHiCallSearchView = new ReflectHiCallSearchView(view, mActivity, mCallBack);
        mReflectHiCallSearchView.setSearchResultListener(new SearchResultListener());

        Configuration configuration = mActivity.getResources().getConfiguration();
        // Only a landscape split screen on a non-foldable device uses the whole fragment content
        // as the container; all other cases use the list container.
        boolean isSplitScreenForLanscaple = CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                && !CommonUtilMethods.isFoldScreen(mActivity);
        return new SmartSearchView(listView, scrollbarView, isSplitScreenForLanscaple ? fragmentContent : listContainer,
                mActivity);
    }

    /**
     * Passes the selected call-log and contact attributes to the adapter; this has no effect
     * before the first query creates the adapter.
     */
    @Override
    public void setSplitViewBackgroundColorAttributes(Long selectCallLogId, Uri selectContactUri, int backgroundViewId,
            String newContactNumber) {
        if (mAdapter != null) {
            mAdapter.setSelectCallLogAttributes(selectCallLogId, selectContactUri, backgroundViewId,
                    newContactNumber);
        }
    }

    @Override
    public void setNewContactNumer(String newContactNumber) {
        if (mAdapter != null) {
            mAdapter.setNewContactNumber(newContactNumber);
        }
    }

    /**
     * Applies the activity's horizontal safe padding to both the list and the scrollbar so they
     * stay aligned; the rect argument does not affect the values.
     */
    @Override
    public void onWindowInsetsChange(Rect rect) {
        if (mView != null) {
            ListView listView = mView.getList();
            if (listView != null) {
                CustomViewPropertiesKt.setHorizontalPadding(listView,
                        BaseWindow.Companion.getHorizontalSafePadding(mActivity));
            }
            HwScrollbarView hwScrollbarView = mView.getScrollbarView();
            if (hwScrollbarView != null) {
                CustomViewPropertiesKt.setHorizontalPadding(hwScrollbarView,
                        BaseWindow.Companion.getHorizontalSafePadding(mActivity));
            }
        }
    }

    @Override
    public ReflectHiCallSearchView getHiCallSearchView() {
        return mReflectHiCallSearchView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mReflectHiCallSearchView != null) {
            mReflectHiCallSearchView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Attached to the HiCall search view. It forwards the touch action to the callback and
     * consumes the event only when there is no HiCall view.
     */
    class SearchResultListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {
            if (mCallBack != null) {
                mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(motionevent.getAction());
            }
            return mReflectHiCallSearchView == null;
        }
    }

    /**
     * Records the scroll position and manages focus; onScroll does nothing.
     */
    class SmartSearchViewOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, the position is saved for updateListView and focus is sent
            // back to the digits.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mFirstVisiblePosition = mView.getFirstVisiblePosition();
                requestDigitsFocus();
            }
            // When a touch scroll starts inside SplitPeopleActivity, the activity's current focus
            // is cleared.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && mActivity != null
                    && mActivity instanceof SplitPeopleActivity) {
                ((SplitPeopleActivity) mActivity).clearCurrentFocus();
            }
        }
    }

    /**
     * Reports touches to the callback and mirrors them onto the scrollbar. It returns false so
     * that the list still scrolls and handles clicks.
     */
    class SmartSearchOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mCallBack != null) {
                mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(event.getAction());
            }
            // With no view, the event is consumed and nothing is passed to the scrollbar.
            if (mView == null) {
                return true;
            }
            HwScrollbarView scrollbarView = mView.getScrollbarView();
            ListView listView = mView.getList();
            /**
             * Forwards the list's touch events to the scrollbar view
             */
            if (scrollbarView != null && listView != null) {
                HwScrollbarHelper.onScrollableViewTouchEvent(listView, scrollbarView, event);
            }
            return false;
        }
    }
}
