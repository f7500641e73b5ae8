/*
 * Drives the dialpad's search result list: it builds the list view from a view stub once, runs one
 * of two cursor loaders for each non-empty query, and feeds each finished cursor into a
 * DialPadListAdapter before telling the host through SmartSearchPresenterCallBack. loadListView
 * has to run before requeryData, because the first requeryData call builds the adapter from
 * mView's list. A Handler on the main looper debounces requests to focus the digits field, and the
 * scroll and touch listeners feed into it too. Scroll position is saved with the query text and
 * restored only when that same query's senior search results first arrive. Context-menu choices
 * become intents, and onDestroy drops the cursor, both loaders and any pending focus message.
 */
package com.android.contacts.dialpad.presenter;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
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

import com.android.contacts.CallUtil;
import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.calllog.CallLogFragment;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.ISmartSearchView;
import com.android.contacts.dialpad.NormalSearchTaskLoader;
import com.android.contacts.dialpad.SeniorSearchTaskLoader;
import com.android.contacts.dialpad.SmartSearchView;
import com.android.contacts.dialpad.util.DialpadUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.blacklist.BlacklistCommonUtils;
import com.android.contacts.hap.numbermark.NumberMarkUtil;
import com.android.contacts.hwsdk.UniPerfF;
import com.android.contacts.statistical.StatisticalHelper;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.cspcommon.performance.PLog;
import com.huawei.support.widget.HwScrollbarHelper;
import com.huawei.support.widget.HwScrollbarView;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.anko.CustomViewPropertiesKt;

public class SmartSearchPresenter implements ISmartSearchPresenter {
    private static final String KEY_CURRENT_POSITION = "current_position";
    private static final String KEY_CURRENT_SEARCH = "current_search";
    private static final String KEY_CURRENT_TOP_Y = "current_top_y";
    private static final int REQUEST_DIGITS_FOCUS_MESSAGE = 262;
    private static final String TAG = "SmartSearchPresenter";
    private DialPadListAdapter mAdapter;
    private Activity mActivity;
    private SmartSearchPresenterCallBack mCallBack = null;
    private int mCurrentPosition = 0;
    private String mCurrentSearch;
    private int mFirstVisiblePosition = 0;
    private Handler mHandler;
    private boolean mIsListViewLoaded = false;
    private NormalSearchLoaderListener mNormalLoaderListener = new NormalSearchLoaderListener();
    private String mQueryString = null;
    private SeniorSearchTaskLoaderListener mSenisorLoaderListener = new SeniorSearchTaskLoaderListener();
    /**
     * Non-empty queries issued since the last empty one; the senior listener removes an entry
     * after restoring position for it, so the restore runs once per issued query.
     */
    private Set<String> mActiveQueryStrings = new HashSet();
    private ISmartSearchView mView = null;
    /**
     * Restored pixel offset of the first visible row; it is used together with mCurrentPosition
     * only when mCurrentSearch matches the finished query.
     */
    private int mTopY = 0;

    /**
     * Implemented by the hosting dialpad; the presenter calls it from loader callbacks, list
     * touches and the focus handler, and most call sites check it for null first.
     */
    public interface SmartSearchPresenterCallBack {
        void cancelDialpadAnimation();

        void onSmartSearchLoadFinished(boolean hasResult);

        void requestDigitsFocus();

        void resetClearDigitsOnStop(boolean clearDigitsOnStop);

        void resetDialpadAnimationWhenInitSmartSearchListView();

        void resetDigitsVisibility(boolean first, boolean second);

        void resetEditTextDisplay(String text, int value);

        void resetRecommendedCard(String number);

        void resetSelectCallLogAttributes(Long callLogId, Uri contactUri, int hashCode);

        void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int action);

        void showCustDialpadFragmentStateName();

        void showDigitsHeader(boolean first, boolean second);
    }

    /**
     * Loader callbacks used when the provider supports senior search (loader id 107); unlike the
     * normal listener, it manages the footer view and restores the saved scroll position.
     */
    private class SeniorSearchTaskLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * Set by requeryData just before each restart, so a result arriving after the host was
         * detached is ignored.
         */
        private boolean isDialpadFragmentHasAdded;

        public void setDialpadFragmentHasAdded(boolean isDialpadFragmentHasAdded) {
            this.isDialpadFragmentHasAdded = isDialpadFragmentHasAdded;
        }

        public AsyncTaskLoader<Cursor> onCreateLoader(int loaderId, Bundle args) {
            HwLog.d(SmartSearchPresenter.TAG, "mSeniorSearchTaskLoaderListener onCreateLoader begin");
            CursorLoader cursorLoader = new SeniorSearchTaskLoader(SmartSearchPresenter.this.mActivity, SmartSearchPresenter.this.mQueryString);
            if (PLog.DEBUG) {
                PLog.d(0, "DialpadFragment mSeniorSearchTaskLoaderListener get loader ");
            }
            return cursorLoader;
        }

        /**
         * Drops results when the cursor is null, there is no callback or the host is not added; a
         * cursor without an "_id" column is treated as invalid and leaves the list unchanged.
         */
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            PLog.d(0, "DialpadFragment mSeniorSearchTaskLoaderListener onLoadFinished begin");
            if (data == null || SmartSearchPresenter.this.mCallBack == null || !this.isDialpadFragmentHasAdded) {
                return;
            }
            if (-1 == data.getColumnIndex("_id")) {
                HwLog.i(SmartSearchPresenter.TAG, "smartsearch result is invalid");
                return;
            }
            // The footer is removed for an empty result and added for any non-empty one, so it
            // only follows real rows.
            if (data.getCount() == 0) {
                SmartSearchPresenter.this.mView.removeFooterView();
            }
            if (data.getCount() > 0) {
                SmartSearchPresenter.this.mView.addFooterView(SmartSearchPresenter.this.mActivity);
            }
            SmartSearchPresenter.this.mAdapter.invalidate();
            SmartSearchPresenter.this.mAdapter.changeCursor(data);
            SmartSearchPresenter.this.mCallBack.showDigitsHeader(true, false);
            SmartSearchPresenter.this.updateListView(SmartSearchPresenter.this.mAdapter.getCursor());
            boolean hasResult = SmartSearchPresenter.this.mAdapter.getCursor().getCount() > 0;
            SmartSearchPresenter.this.mCallBack.onSmartSearchLoadFinished(hasResult);
            SmartSearchPresenter.this.mCallBack.showCustDialpadFragmentStateName();
            SmartSearchPresenter.this.mAdapter.notifyDataSetChanged();
            // Focus is requested only when the activity is a PeopleActivity showing the DIALER
            // tab; other hosts keep their current focus.
            if (!(SmartSearchPresenter.this.mActivity == null || !(SmartSearchPresenter.this.mActivity instanceof PeopleActivity) || ((PeopleActivity) SmartSearchPresenter.this.mActivity).getCurrentTab() != ActionBarAdapter.TabState.DIALER)) {
                SmartSearchPresenter.this.requestDigitsFocus();
            }
            // queryStr stays null for any other loader type; setQueryString never adds null, so
            // contains fails and no restore happens.
            String queryStr = null;
            if (loader instanceof SeniorSearchTaskLoader) {
                queryStr = ((SeniorSearchTaskLoader) loader).getQueryString();
            }
            // Example: the user types "12", so setQueryString adds "12"; when this load finishes,
            // setPosition("12") runs and "12" is removed, so a later reload of "12" keeps the
            // user's current scroll.
            if (SmartSearchPresenter.this.mActiveQueryStrings.contains(queryStr) && SmartSearchPresenter.this.mView != null) {
                SmartSearchPresenter.this.setPosition(queryStr);
                SmartSearchPresenter.this.mActiveQueryStrings.remove(queryStr);
            }
            PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
        }

        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Fallback loader callbacks (loader id 108) used when the provider lacks senior search; it
     * does not touch the footer and does not restore a saved position.
     */
    private class NormalSearchLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        private boolean isDialpadFragmentHasAdded;

        public void setDialpadFragmentHasAdded(boolean isDialpadFragmentHasAdded) {
            this.isDialpadFragmentHasAdded = isDialpadFragmentHasAdded;
        }

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            NormalSearchTaskLoader loader = new NormalSearchTaskLoader(SmartSearchPresenter.this.mActivity.getApplicationContext());
            // A null query is passed to the loader as an empty string.
            if (SmartSearchPresenter.this.mQueryString == null) {
                loader.configureQuery("");
            } else {
                loader.configureQuery(SmartSearchPresenter.this.mQueryString);
            }
            return loader;
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The result is applied only if the cursor is non-null, has an "_id" column and the
            // host is added; otherwise it is dropped without any callback.
            if (data != null && -1 != data.getColumnIndex("_id") && this.isDialpadFragmentHasAdded) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(SmartSearchPresenter.TAG, "mNormalSearchLoaderListener.onLoadFinished,data count=" + data.getCount());
                }
                if (SmartSearchPresenter.this.mAdapter != null) {
                    SmartSearchPresenter.this.mAdapter.changeCursor(data);
                    SmartSearchPresenter.this.mAdapter.notifyDataSetChanged();
                }
                SmartSearchPresenter.this.updateListView(data);
                if (SmartSearchPresenter.this.mCallBack != null) {
                    SmartSearchPresenter.this.mCallBack.onSmartSearchLoadFinished(data.getCount() > 0);
                }
                // Unlike the senior path, focus is requested here whatever the host activity or
                // tab.
                SmartSearchPresenter.this.requestDigitsFocus();
            }
        }

        public void onLoaderReset(Loader<Cursor> loader) {
            // Detaches the adapter from the cursor that the loader is releasing, so the list no
            // longer reads from it.
            if (SmartSearchPresenter.this.mAdapter != null) {
                SmartSearchPresenter.this.mAdapter.swapCursor(null);
            }
        }
    }

    /**
     * Runs on the activity's main looper, so requestDigitsFocus on the callback always happens on
     * the UI thread even if the message was posted elsewhere.
     */
    private class SmartSearchHandler extends Handler {
        SmartSearchHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg.what == SmartSearchPresenter.REQUEST_DIGITS_FOCUS_MESSAGE) {
                // mCallBack is not checked here; a message still queued after the callback was
                // cleared would reach a null reference, which onDestroy avoids by clearing the
                // queue.
                SmartSearchPresenter.this.mCallBack.requestDigitsFocus();
            }
        }
    }

    /**
     * Forwards every touch action to the host and to the scrollbar helper so the custom scrollbar
     * tracks list drags.
     */
    class SmartSearchOnTouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            if (SmartSearchPresenter.this.mCallBack != null) {
                SmartSearchPresenter.this.mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(event.getAction());
            }
            if (SmartSearchPresenter.this.mView == null) {
                // With no view yet, the event is consumed (true); otherwise false lets the list
                // scroll normally.
                return true;
            }
            HwScrollbarView scrollbarView = SmartSearchPresenter.this.mView.getScrollbarView();
            ListView listView = SmartSearchPresenter.this.mView.getList();
            if (!(scrollbarView == null || listView == null)) {
                HwScrollbarHelper.onScrollableViewTouchEvent(listView, scrollbarView, event);
            }
            return false;
        }
    }

    class SmartSearchViewOnScrollListener implements AbsListView.OnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is AbsListView's idle state: the resting position is stored so
            // updateListView can reapply it, and focus goes back to the digits after the debounce.
            if (scrollState == 0) {
                SmartSearchPresenter.this.mFirstVisiblePosition = SmartSearchPresenter.this.mView.getFirstVisiblePosition();
                SmartSearchPresenter.this.requestDigitsFocus();
            }
            // State 1 is touch scrolling: current focus is cleared in a PeopleActivity as soon as
            // the user drags the list.
            if (scrollState == 1 && SmartSearchPresenter.this.mActivity != null && (SmartSearchPresenter.this.mActivity instanceof PeopleActivity)) {
                ((PeopleActivity) SmartSearchPresenter.this.mActivity).clearCurrentFocus();
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    public SmartSearchPresenter(Activity aActivity, SmartSearchPresenterCallBack aCallBack) {
        this.mActivity = aActivity;
        this.mCallBack = aCallBack;
        // The handler is tied to the main looper rather than the calling thread's looper.
        this.mHandler = new SmartSearchHandler(aActivity.getMainLooper());
    }

    /**
     * Links the view back to this presenter so view events can reach it.
     */
    private void setSmartSearchView(ISmartSearchView aView) {
        this.mView = aView;
        if (this.mView != null) {
            this.mView.setPresenter(this);
        }
    }

    public void onSaveInstanceState(Bundle outBundle) {
        // Nothing is saved unless the list exists; if the list has no children, the top offset is
        // skipped and restores as 0.
        if (!(outBundle == null || this.mView == null || this.mView.getList() == null)) {
            View v = this.mView.getList().getChildAt(0);
            if (v != null) {
                outBundle.putInt(KEY_CURRENT_TOP_Y, v.getTop());
            }
            outBundle.putInt(KEY_CURRENT_POSITION, this.mView.getFirstVisiblePosition());
            outBundle.putString(KEY_CURRENT_SEARCH, this.mQueryString);
        }
    }

    public void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            // Missing keys come back as 0 and null, which makes setPosition fall back to the top
            // of the list.
            this.mTopY = inState.getInt(KEY_CURRENT_TOP_Y);
            this.mCurrentPosition = inState.getInt(KEY_CURRENT_POSITION);
            this.mCurrentSearch = inState.getString(KEY_CURRENT_SEARCH);
        }
    }

    /**
     * Only called when mView is non-null. It scrolls to the saved row only when a positive
     * position was saved for exactly this query; any mismatch resets to row 0 and discards the
     * saved state. Example: saved position 5, top -30, search "12": a finished load for "12" gives
     * setSelectionFromTop(5, -30), while a load for "123" goes to row 0.
     */
    private void setPosition(String queryStr) {
        if (this.mCurrentPosition <= 0 || TextUtils.isEmpty(queryStr) || !queryStr.equals(this.mCurrentSearch) || this.mView.getList() == null) {
            this.mView.setSelection(0);
            this.mCurrentPosition = 0;
            this.mCurrentSearch = null;
            return;
        }
        this.mView.getList().setSelectionFromTop(this.mCurrentPosition, this.mTopY);
    }

    public ISmartSearchView getSmartSearchView() {
        return this.mView;
    }

    /**
     * The adapter gets the query as well, presumably for match highlighting; an empty query clears
     * every pending position restore.
     */
    public void setQueryString(String aQueryStr) {
        this.mQueryString = aQueryStr;
        if (this.mAdapter != null) {
            this.mAdapter.setQueryString(this.mQueryString);
        }
        if (TextUtils.isEmpty(this.mQueryString)) {
            this.mActiveQueryStrings.clear();
        } else {
            this.mActiveQueryStrings.add(this.mQueryString);
        }
    }

    /**
     * Runs only once and only when a callback exists; later calls do nothing even with a different
     * parent view.
     */
    public void loadListView(View.OnCreateContextMenuListener aContextMenuListener, View aView) {
        if (this.mCallBack != null && !this.mIsListViewLoaded) {
            ISmartSearchView smartSearchView = initSmartSearchView(aView);
            setSmartSearchView(smartSearchView);
            AbsListView.OnScrollListener onScrollListener = new SmartSearchViewOnScrollListener();
            View.OnTouchListener onTouchListener = new SmartSearchOnTouchListener();
            if (smartSearchView != null) {
                smartSearchView.initListView(this.mActivity, onScrollListener, onTouchListener, aContextMenuListener);
            }
            this.mCallBack.resetDialpadAnimationWhenInitSmartSearchListView();
            this.mIsListViewLoaded = true;
        }
    }

    /**
     * The first call creates the adapter from mView's list, so mView must already be set by
     * loadListView. An empty selection only updates the query string and starts no load, leaving
     * the previous cursor in place.
     */
    public void requeryData(String newSelection, boolean isDialpadFragmentHasAdded, HwCustDialpadFragment custDialpadFragment, CallLogFragment callLogFragment) {
        if (this.mAdapter == null) {
            this.mAdapter = new DialPadListAdapter(this.mActivity, this.mCallBack, custDialpadFragment, this.mView.getList(), callLogFragment);
            this.mView.setAdapter(this.mAdapter);
        }
        setQueryString(newSelection);
        if (!TextUtils.isEmpty(newSelection)) {
            PLog.d(0, "DialpadFragment requeryData");
            if (this.mAdapter != null) {
                Bundle args = new Bundle();
                UniPerfF.getInstance().uniPerfEvent(4358, "");
                // restartLoader replaces any running load under the same id, so only the newest
                // query's results reach the listener.
                if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                    this.mSenisorLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                    this.mActivity.getLoaderManager().restartLoader(107, args, this.mSenisorLoaderListener);
                    return;
                }
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "requeryData,provider NOT support hw senior search");
                }
                this.mNormalLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                // Reached only when senior search is unsupported; the flag is set before the
                // restart so this load's callback sees it.
                this.mActivity.getLoaderManager().restartLoader(108, args, this.mNormalLoaderListener);
            }
        }
    }

    /**
     * Refreshes the call-details helper's settings and, for a non-empty query, removes the empty
     * view and reapplies the last idle scroll position; the elapsed time is logged only in debug
     * builds.
     */
    private void updateListView(Cursor aReturnCursor) {
        long startTime = System.currentTimeMillis();
        if (this.mAdapter != null) {
            if (this.mAdapter.getPhoneCallDetailsHelper() != null) {
                this.mAdapter.getPhoneCallDetailsHelper().updateCustSetting();
            }
            if (!TextUtils.isEmpty(this.mQueryString)) {
                this.mView.setEmptyView(null);
                this.mView.setSelection(this.mFirstVisiblePosition);
            }
            if (PLog.DEBUG) {
                PLog.d(0, "DialpadFragment updateDialpadList, cost = " + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Cancels the dialpad animation and any in-flight load of either loader; loaders that were
     * never created are skipped, and cancelLoad's result is only logged.
     */
    public void cancelAniAndSearchTask() {
        if (this.mCallBack != null) {
            this.mCallBack.cancelDialpadAnimation();
        }
        LoaderManager loaderManager = this.mActivity.getLoaderManager();
        Loader<Cursor> mSeniorSearchTaskLoader = loaderManager.getLoader(107);
        if (mSeniorSearchTaskLoader != null) {
            boolean canceled = loaderManager.getLoader(107).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "canceled:" + canceled);
            }
        }
        Loader<Cursor> normalLoader = loaderManager.getLoader(108);
        if (normalLoader != null) {
            boolean smartDialCanceled = loaderManager.getLoader(108).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "smartDialCanceled:" + smartDialCanceled);
            }
        }
    }

    /**
     * Clears the adapter's cursor before destroying both loaders, then removes every queued
     * handler message so no focus request fires after teardown.
     */
    public void onDestroy() {
        if (this.mAdapter != null) {
            this.mAdapter.changeCursor(null);
            this.mAdapter.notifyDataSetChanged();
        }
        this.mActivity.getLoaderManager().destroyLoader(107);
        this.mActivity.getLoaderManager().destroyLoader(108);
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Debounces focus requests: each call removes a pending request and posts a fresh one 250 ms
     * later. Example: a scroll goes idle at 0 ms and a load finishes at 100 ms; one request runs
     * at 350 ms.
     */
    private void requestDigitsFocus() {
        if (this.mHandler.hasMessages(REQUEST_DIGITS_FOCUS_MESSAGE)) {
            this.mHandler.removeMessages(REQUEST_DIGITS_FOCUS_MESSAGE);
        }
        this.mHandler.sendEmptyMessageDelayed(REQUEST_DIGITS_FOCUS_MESSAGE, 250);
    }

    /**
     * Last position stored when scrolling went idle; it stays 0 until the first idle scroll.
     */
    public int getFirstVisibePosition() {
        return this.mFirstVisiblePosition;
    }

    public void handleNumberMarkMenuItemClick(String aSelectNumber) {
        if (this.mActivity != null) {
            // Opens the number-marking screen for the selected number and expects a result back in
            // the activity.
            Intent intent = NumberMarkUtil.getIntentForMark(this.mActivity.getApplicationContext(), aSelectNumber);
            ActivityStartHelper.startActivityForResultInner(this.mActivity, intent, 100);
        }
    }

    /**
     * Opens this app's own insert-contact screen with the number prefilled; a non-empty mark label
     * is offered as the contact name.
     */
    public void handleSaveContactMenuItemClick(String aSelectNumber, String aOriginMarkInfo) {
        if (this.mActivity != null) {
            Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/contact");
            intent.putExtra("phone", aSelectNumber);
            intent.putExtra("intent_key_is_from_contacts_dialpad", true);
            if (!TextUtils.isEmpty(aOriginMarkInfo)) {
                intent.putExtra("name", aOriginMarkInfo);
            }
            intent.setPackage(this.mActivity.getPackageName());
            ActivityStartHelper.startActivity(this.mActivity, intent);
        }
    }

    public void handleSaveToExistedContactMenuItemClick(String aSelectNumber) {
        if (this.mActivity != null) {
            Intent intent = DialpadUtils.getAddToContactIntent(aSelectNumber, false);
            // Split-screen mode uses the translucent picker variant; otherwise the regular
            // ContactSelectionActivity handles adding to an existing contact.
            if (CommonUtilMethods.calcIfNeedSplitScreen()) {
                intent.setClass(this.mActivity, ContactSelectionActivity.TranslucentActivity.class);
            } else {
                intent.setClass(this.mActivity, ContactSelectionActivity.class);
            }
            ActivityStartHelper.startActivity(this.mActivity, intent);
        }
    }

    /**
     * Sends the SMS first, then reports one statistics code when the number has a contact lookup
     * URI and another when it has none. mActivity is not null-checked here.
     */
    public void handleSendMessageMenuItemClick(String aSelectNumber, Uri aLookupUri) {
        DialpadUtils.sendSmsMessage(this.mActivity, aSelectNumber);
        int firstAction = 1111;
        if (aLookupUri == null) {
            firstAction = 1110;
        }
        StatisticalHelper.report(firstAction);
    }

    public void handleEditBeforeCallMenuItemClick(String aSelectNumber) {
        // Empty numbers are ignored; the dial intent is limited to this app's package so the
        // number opens for editing here rather than in another dialer.
        if (!TextUtils.isEmpty(aSelectNumber) && this.mActivity != null) {
            Intent intent = new Intent("android.intent.action.DIAL", CallUtil.getCallUri(aSelectNumber));
            intent.setPackage("com.huawei.contacts");
            ActivityStartHelper.startActivityInner(this.mActivity, intent);
        }
    }

    public void handleAddToBlackListMenuItemClick(String aSelectNumber, Uri aLookupUri, String aDisplayName, String aCachedName) {
        if (this.mActivity != null) {
            String name = null;
            // A number with a contact lookup URI uses the contact's display name; otherwise the
            // cached call-log name is used and may be null.
            if (aLookupUri != null) {
                name = aDisplayName;
            } else {
                name = aCachedName;
            }
            BlacklistCommonUtils.handleNumberBlockList(this.mActivity, aSelectNumber, name, 0, true);
        }
    }

    public void handleRemoveFromBlackListMenuItemClick(String aSelectNumber) {
        if (this.mActivity != null) {
            // Same helper as adding, but with no name and the other mode value.
            BlacklistCommonUtils.handleNumberBlockList(this.mActivity, aSelectNumber, null, 1, true);
        }
    }

    /**
     * Returns the existing view if there is one. Otherwise it inflates the list stub and wraps its
     * list, scrollbar and background view, and returns null when the parent is null or the stub is
     * gone.
     */
    private ISmartSearchView initSmartSearchView(View parent) {
        ISmartSearchView view = null;
        if (parent != null) {
            if (this.mView != null) {
                view = this.mView;
            } else {
                ViewStub viewStub = (ViewStub) parent.findViewById(R.id.list_container_stub);
                if (viewStub != null) {
                    viewStub.inflate();
                    View listContainer = parent.findViewById(R.id.list_container);
                    ListView list = (ListView) parent.findViewById(R.id.freq_call_list);
                    HwScrollbarView scrollbarView = (HwScrollbarView) parent.findViewById(R.id.scrollbar);
                    View bgView = parent.findViewById(R.id.frg_content);
                    boolean isSplitScreen = CommonUtilMethods.calcIfNeedSplitScreen();
                    // In split-screen landscape (not on fold screens) the whole content view is used as background
                    boolean isSplitLand = (isSplitScreen && this.mActivity.getResources().getConfiguration().orientation == 2) ? !CommonUtilMethods.isFoldScreen(this.mActivity) : false;
                    // In every other layout, the list container alone serves as the background
                    // view.
                    if (!isSplitLand) {
                        bgView = listContainer;
                    }
                    view = new SmartSearchView(list, scrollbarView, bgView, this.mActivity);
                }
            }
        }
        return view;
    }

    /**
     * Forwarded to the adapter; calls made before the first requeryData creates it have no effect.
     */
    public void setSplitViewBackgroundColorAttributes(Long aSelectCallLogId, Uri aSelectContactUri, int aSelectHashCode, String aNewContactNumber) {
        if (this.mAdapter != null) {
            this.mAdapter.setSelectCallLogAttributes(aSelectCallLogId, aSelectContactUri, aSelectHashCode, aNewContactNumber);
        }
    }

    /**
     * Same as above: ignored until the adapter exists.
     */
    public void setNewContactNumer(String aNewContactNumber) {
        if (this.mAdapter != null) {
            this.mAdapter.setNewContactNumber(aNewContactNumber);
        }
    }

    /**
     * The list and the scrollbar get the same horizontal safe padding, computed from the activity,
     * so they stay aligned when the insets change.
     */
    public void onWindowInsetsChange(Rect insets) {
        if (this.mView != null) {
            ListView list = this.mView.getList();
            if (list != null) {
                CustomViewPropertiesKt.setHorizontalPadding(list, BaseWindow.Companion_2.getHorizontalSafePadding(this.mActivity));
            }
            HwScrollbarView scrollbarView = this.mView.getScrollbarView();
            if (scrollbarView != null) {
                CustomViewPropertiesKt.setHorizontalPadding(scrollbarView, BaseWindow.Companion_2.getHorizontalSafePadding(this.mActivity));
            }
        }
    }
}
