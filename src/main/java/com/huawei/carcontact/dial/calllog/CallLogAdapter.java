/*
 * Drives a call-log list by binding each grouped cursor row to a time-axis item view and filling
 * in contact details. Each bind first shows what is cached, either the adapter's own contact cache
 * or the name stored in the call log row, and then queues a background lookup when nothing is
 * cached yet or the cached entry is stale. A QueryThread worker takes those requests from a queue
 * shared through mLock and mCondition. It looks up each number, updates the cache and writes
 * changed fields back to the call log provider, then asks the handler thread to redraw. Scroll
 * state controls the flow: during a fling, lookups and notifications are held back. Content
 * changes that arrive while the list is not idle are deferred until the list has stayed idle for a
 * delay.
 */
package com.huawei.carcontact.dial.calllog;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.carcontact.R;
import com.huawei.carcontact.common.LogUtils;
import com.huawei.carcontact.dial.utils.CommonUtils;
import com.huawei.carcontact.dial.utils.ExpirableCache;
import com.huawei.carcontact.dial.utils.QueryUtil;
import com.huawei.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.huawei.carcontact.dial.utils.permissions.PermissionUtils;
import com.huawei.carcontact.dial.utils.phone.SimFactoryManager;
import com.huawei.carcontact.dial.widget.CallLogListItemViews;
import com.huawei.carcontact.dial.widget.CallTypeResource;
import com.huawei.carcontact.dial.widget.IncomingIconsResource;
import com.huawei.carcontact.dial.widget.PhoneCallDetails;
import com.huawei.carcontact.dial.widget.TimeAxisWidget;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.log.HwLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as its own pre-draw listener, scroll listener and group creator. CallLogGroupBuilder
 * therefore calls back into addGroup on this adapter while addGroups walks the cursor.
 */
class CallLogAdapter extends GroupingListAdapter implements OnPreDrawListener, OnScrollListener,
        CallLogGroupBuilder.GroupCreator {
    private static final String TAG = "CallLogAdapter ";

    /**
     * Message codes for mCallLogHandler, which may be sent from the worker thread. They are
     * distinct from MANAGER_MESSAGE only in value, since MANAGER_MESSAGE goes to a different
     * handler.
     */
    private static final int MSG_QUERY_FINISH_AND_NOTIFY_DATA_SET_CHANGED = 1;

    private static final int MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD = 2;

    /**
     * The only message code mPollListStateHandler acts on. It fires when the list has stayed idle
     * long enough.
     */
    private static final int MANAGER_MESSAGE = 1;

    /**
     * Delay in milliseconds between binding a row and queuing its lookup. obtainContactInfo posts
     * a runnable rather than calling enqueueRequest directly.
     */
    private static final long POST_REQUEST_DELAY = 300;

    /**
     * Used twice: as the delay before onPreDraw starts the worker, and as the worker's maximum
     * wait on mCondition per iteration.
     */
    private static final int MESSAGE_DELAY_MILLIS = 1000;

    /**
     * How long the list must stay in SCROLL_STATE_IDLE before mIsStayInIdle turns true again and a
     * deferred fetch runs.
     */
    private static final int LARGE_MESSAGE_DELAY_MILLIS = 1000;

    /**
     * Initial capacity handed to ExpirableCache.create.
     */
    private static final int DEFAULT_INIT_COUNT = 100;

    /**
     * Subscription ids that setCallImages switches on and that are passed to SimFactoryManager
     * queries.
     */
    private static final int SUBSCRIPTION_ZERO = 0;

    private static final int SUBSCRIPTION_ONE = 1;

    private static final int SUBSCRIPTION_TWO = 2;

    private final int mTimeAxisLayoutId;

    private final Context mContext;

    private final CallFetcher mCallFetcher;

    private final LayoutInflater mInflater;

    private final ContactInfoHelper mContactInfoHelper;

    private final CallLogListItemHelper mCallLogViewsHelper;

    private final PhoneNumberHelper mPhoneNumberHelper;

    /**
     * Guards mRequests. The condition wakes the worker when a request is added or when processing
     * is stopped.
     */
    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    /**
     * Keyed by number and country. The value ContactInfo.EMPTY is a placeholder that
     * obtainContactInfo stores when it schedules the first lookup, so rebinding the same number
     * does not schedule another.
     */
    private final ExpirableCache<NumberWithCountryIso, ContactInfo> mContactInfoCache;

    /**
     * FIFO queue of pending lookups. It is only touched while holding mLock, and enqueueRequest
     * drops a request equal to one already waiting.
     */
    private final LinkedList<ContactInfoRequest> mRequests;

    private final CallLogGroupBuilder mCallLogGroupBuilder;

    private boolean mIsDarkMode = true;

    /**
     * Non-null only between startRequestProcessing and stopRequestProcessing. It is read and
     * written under the adapter's monitor.
     */
    private QueryThread mCallerIdThread;

    /**
     * Handler created with the no-argument constructor, so its messages run on the looper of the
     * thread that builds the adapter. The worker uses it to post redraws.
     */
    private final CallLogHandler mCallLogHandler = new CallLogHandler(this);

    /**
     * Carries both the delayed enqueueRequest runnables from obtainContactInfo and the idle timer.
     * stopRequestProcessing clears both kinds at once.
     */
    private final Handler mPollListStateHandler = new CallLogAdapterHandler(this);

    /**
     * True only while the scroll state is SCROLL_STATE_FLING. The worker reads it to pause
     * lookups.
     */
    private boolean mIsFling;

    /**
     * Non-null while a pre-draw listener is registered. bindView registers only when this is null,
     * so at most one listener is pending.
     */
    private ViewTreeObserver mViewTreeObserver = null;

    /**
     * The enabled flags and the three image resource fields are filled by
     * updateSimStatesAndResources and read by setCallImages. Until the first update they are false
     * and 0.
     */
    private boolean mIsSub1Enabled;

    private boolean mIsSub2Enabled;

    private boolean mIsSub3Enabled;

    private int mSub1ImageRes;

    private int mSub2ImageRes;

    private int mSub3ImageRes;

    /**
     * While true, isEmpty reports false so no empty state shows.
     */
    private boolean mIsLoading = true;

    private final int mSimCombination;

    /**
     * Set when onContentChanged arrives while the list is not idle. The idle timer clears it and
     * runs the deferred fetch.
     */
    private boolean mIsContentChange = false;

    /**
     * Cleared by any non-idle scroll state. It is set again only by the idle timer, after
     * LARGE_MESSAGE_DELAY_MILLIS of idleness.
     */
    private boolean mIsStayInIdle = true;

    CallLogAdapter(Context context, CallFetcher callFetcher,
                   ContactInfoHelper contactInfoHelper) {
        super(context);
        mContext = context;
        // Layout inflated as the content of every TimeAxisWidget in setItemView.
        mTimeAxisLayoutId = R.layout.hicar_call_log_list_item_time_axis_child_content_land;
        mCallFetcher = callFetcher;
        mInflater = LayoutInflater.from(context);
        mContactInfoHelper = contactInfoHelper;

        mContactInfoCache = ExpirableCache.create(DEFAULT_INIT_COUNT);
        mRequests = new LinkedList<>();

        final Resources resources = mContext.getResources();
        final CallTypeHelper callTypeHelper = new CallTypeHelper(mContext);
        mPhoneNumberHelper = new PhoneNumberHelper(resources);
        final PhoneCallDetailsHelper mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(callTypeHelper,
                mPhoneNumberHelper);
        mCallLogViewsHelper = new CallLogListItemHelper(mPhoneCallDetailsHelper);
        mCallLogGroupBuilder = new CallLogGroupBuilder(this);
        // Read once here, so every later SIM resource decision in updateSimStatesAndResources uses
        // this value.
        mSimCombination = SimFactoryManager.getInstance().getSimCombination();
    }

    /**
     * Called when the contents of the data set have changed. Refetches the calls when the list is idle,
     * otherwise remembers the change for later.
     */
    @Override
    protected void onContentChanged() {
        if (mIsStayInIdle) {
            mCallFetcher.fetchCalls();
            mIsContentChange = false;
        } else {
            // Fetch is deferred. CallLogAdapterHandler runs it once the idle timer fires with this
            // flag set.
            mIsContentChange = true;
        }
    }

    void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    /**
     * Returns false while loading, otherwise whether the adapter is empty.
     */
    @Override
    public boolean isEmpty() {
        if (mIsLoading) {
            // We don't want the empty state to show when loading.
            return false;
        } else {
            return super.isEmpty();
        }
    }

    /**
     * Synchronized with stopRequestProcessing and onPreDraw so that at most one worker exists. It
     * is reached from enqueueRequest with immediate true, or from the delayed start message.
     */
    private synchronized void startRequestProcessing() {
        if (mCallerIdThread == null) {
            mCallerIdThread = new QueryThread(this);
            mCallerIdThread.start();
        }
    }

    /**
     * Stops the background thread that processes updates and cancels any pending requests to start it.
     */
    synchronized void stopRequestProcessing() {
        LogUtils.d(TAG, "stopRequestProcessing()");
        // Drops a start message scheduled by onPreDraw, so a stopped worker is not restarted by it
        // afterwards.
        mCallLogHandler.removeMessages(MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD);
        mLock.lock();
        try {
            // Wakes a worker blocked in await. Together with the interrupt below, it makes the
            // worker leave the wait and reach its mIsDone check.
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
        // Discards pending delayed enqueues and the idle timer. Requests already in mRequests stay
        // queued for the next worker.
        mPollListStateHandler.removeCallbacksAndMessages(null);
        if (mCallerIdThread != null) {
            mCallerIdThread.stopProcessing();
            // Interrupting makes a blocked await throw InterruptedException. The worker logs it
            // and then sees mIsDone set just before.
            mCallerIdThread.interrupt();
            // Clearing the field lets the next startRequestProcessing create a fresh worker while
            // the old one winds down on its own.
            mCallerIdThread = null;
        }
    }

    /**
     * remove all message and stop query thread
     */
    void clearProcessing() {
        stopRequestProcessing();
        // Unlike stopRequestProcessing alone, this also drops pending redraw notifications.
        mCallLogHandler.removeCallbacksAndMessages(null);
    }

    /**
     * remove the pre draw listener from view tree observer
     */
    private void unregisterPreDrawListener() {
        // Calling removeOnPreDrawListener on an observer that is no longer alive throws
        // IllegalStateException, so only live observers are touched.
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnPreDrawListener(this);
        }
        // Cleared in every case so the next bindView can register a listener again.
        mViewTreeObserver = null;
    }

    void invalidateCache() {
        // After expiry, obtainContactInfo's isExpired check makes each row queue a fresh lookup
        // the next time it is bound.
        mContactInfoCache.expireAll();
        stopRequestProcessing();
        unregisterPreDrawListener();
    }

    private void enqueueRequest(String number, String countryIso, ContactInfo callLogInfo, boolean immediate) {
        ContactInfoRequest request = new ContactInfoRequest(number, countryIso, callLogInfo);
        mLock.lock();
        try {
            // Duplicate detection uses ContactInfoRequest.equals. Two requests for the same number
            // but with different call log info are both queued.
            if (!mRequests.contains(request)) {
                mRequests.add(request);
                // Wakes a worker that is waiting for work.
                mCondition.signalAll();
            }
        } finally {
            mLock.unlock();
        }
        // Only the first-sighting path in obtainContactInfo passes true. Refresh requests wait for
        // the worker that onPreDraw schedules.
        if (immediate) {
            startRequestProcessing();
        }
    }

    private boolean queryContactInfo(String number, String countryIso, ContactInfo callLogInfo) {
        // Runs on the worker thread. A null result leaves the cache and the call log untouched and
        // yields false.
        final ContactInfo info = mContactInfoHelper.lookupNumber(number, countryIso);
        boolean isRedrawNeeded = false;
        if (info != null) {
            if (callLogInfo.getLookupUri() == null) {
                // Fills the lookup URI from the row's cached string, so the write-back comparison
                // sees the URI the call log already stores.
                callLogInfo.setLookupUri(CommonUtils.parseUriOrNull(callLogInfo.getCachedLookUpUriString()));
            }
            NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
            // A call log row that carries a name but no lookup URI forces a redraw check even when
            // the cache only holds the EMPTY placeholder.
            final boolean isNeedForceUpdate = !TextUtils.isEmpty(callLogInfo.getNameNew())
                    && callLogInfo.getLookupUri() == null;
            // Check the existing entry in the cache: only if it has changed we should update the view.
            ContactInfo existingInfo = mContactInfoCache.getPossiblyExpired(numberCountryIso);
            // If the cache holds only the EMPTY placeholder, the row is already showing the call
            // log's own values, so the redraw is skipped unless forced. A missing entry (null)
            // counts as a real change whenever info differs.
            isRedrawNeeded = (existingInfo != ContactInfo.EMPTY || isNeedForceUpdate) && !info.equals(existingInfo);

            // The cache is updated before the write-back, so later binds show the fresh result
            // even if the provider update fails.
            mContactInfoCache.put(numberCountryIso, info);
            updateCallLogContactInfoCache(number, countryIso, info, callLogInfo);
        }
        return isRedrawNeeded;
    }

    /**
     * add group
     */
    protected void addGroups(Cursor cursor) {
        mCallLogGroupBuilder.addGroups(cursor);
    }

    /**
     * create a stand alone view
     */
    protected View newStandAloneView(ViewGroup parent) {
        return setItemView(parent);
    }

    private View setItemView(ViewGroup parent) {
        // Each row is a time-axis wrapper with the content layout placed inside. Its view holder
        // is cached as the tag that bindView requires.
        final View view = mInflater.inflate(R.layout.hicar_call_log_list_item_time_axis, parent, false);
        TimeAxisWidget timeAxisWidget = view.findViewById(R.id.hi_car_layout_time_axis);

        View interView = mInflater.inflate(mTimeAxisLayoutId, null);
        timeAxisWidget.setAxisStyle(0);
        timeAxisWidget.setContent(interView);
        findAndCacheTimeAxisWidgetViews(view);

        return view;
    }

    /**
     * bind a stand alone view
     * @param view view
     * @param cursor cursor
     */
    protected void bindStandAloneView(View view, Cursor cursor) {
        // Stand-alone and child rows pass count 1, so getCallTypes reads just the current row.
        bindView(view, cursor, 1);
    }

    /**
     * create a child view
     * @param parent parent view group
     * @return child view
     */
    protected View newChildView(ViewGroup parent) {
        return setItemView(parent);
    }

    /**
     * bind a child view
     * @param view view
     * @param cursor cursor
     */
    protected void bindChildView(View view, Cursor cursor) {
        bindView(view, cursor, 1);
    }

    /**
     * create a group view
     * @param parent parent view group
     * @return group view
     */
    protected View newGroupView(ViewGroup parent) {
        return setItemView(parent);
    }

    /**
     * bind a group view
     * @param view view
     * @param cursor cursor
     * @param groupSize group size
     */
    protected void bindGroupView(View view, Cursor cursor, int groupSize) {
        // groupSize makes getCallTypes read that many consecutive rows, one call type per call in
        // the group.
        bindView(view, cursor, groupSize);
    }

    private void findAndCacheTimeAxisWidgetViews(View view) {
        if (view != null) {
            CallLogListItemViews views = CallLogListItemViews.fromView(view);
            view.setTag(views);
        }
    }

    private void bindView(View view, Cursor cursor, int count) {
        // An empty cursor binds nothing and leaves the view as it was.
        if (cursor.getCount() < 1) {
            return;
        }

        final Object tag = view.getTag();
        // Views not created by setItemView carry no CallLogListItemViews tag and are left unbound.
        if (!(tag instanceof  CallLogListItemViews)) {
            return;
        }
        final CallLogListItemViews views = (CallLogListItemViews) tag;

        // Read the values from the cursor.
        final String number = cursor.getString(1);
        final int presentation = cursor.getInt(CallLogQuery.NUMBER_PRESENTATION);
        final String countryIso = cursor.getString(5);
        final int callType = cursor.getInt(4);

        // Stays -1 on single-SIM devices. On that path the card badge is hidden and setCallImages
        // is not reached.
        int subId = -1;
        if (QueryUtil.isSupportDualSim()) {
            subId = cursor.getInt(17);
        }
        // Besides returning the voicemail flag, this sets the SIM card badge on the row.
        boolean isVoiceMailNum = chargeIsVoiceMailNum(callType, subId, number, views);

        // Hide the divider on the last item.
        if (getCurrentPosition() == getCount() - 1) {
            views.getPhoneCallDetailsViews().hideDivider();
        } else {
            views.getPhoneCallDetailsViews().showDivider();
        }

        final ContactInfo cachedContactInfo = getContactInfoFromCallLog(cursor);
        // Applies the cache lookup and may schedule a background request for this number.
        final ContactInfo info = obtainContactInfo(number, countryIso, presentation, isVoiceMailNum, cachedContactInfo);

        // Only a non-null result updates the row; otherwise the view keeps its previous contents.
        if (info != null) {
            final CharSequence formattedNumber = info.getFormattedNumber();

            final long date = cursor.getLong(2);

            // Set the call types or a primary call record.
            final int[] callTypes = getCallTypes(cursor, count);

            // Put the values in an object and update the view.
            final PhoneCallDetails details = new PhoneCallDetails();
            details.setNumber(number);
            details.setFormattedNumber(formattedNumber);
            details.setCallTypes(callTypes);
            details.setDate(date);
            details.setIsVoiceMailNumber(isVoiceMailNum);
            updatePhoneCallDetailsByContactInfo(info, details, presentation);
            final String callId = cursor.getString(0);
            mCallLogViewsHelper.setPhoneCallDetails(mContext, views, details, callId);
            // Registers only when not flinging and none is pending. The first bind of a layout
            // pass arms onPreDraw, which schedules the worker start.
            if (!mIsFling && mViewTreeObserver == null) {
                // Register a pre-draw listener that schedules the contact info query.
                mViewTreeObserver = view.getViewTreeObserver();
                mViewTreeObserver.addOnPreDrawListener(this);
            }
        }
    }

    /**
     * During a fling this skips the voicemail lookup and returns false. On dual-SIM it then
     * refreshes the badge only for voicemail-type rows. Outside a fling, an empty number leaves
     * the badge untouched and returns false.
     */
    private boolean chargeIsVoiceMailNum(int callType, int subId, String number, CallLogListItemViews views) {
        boolean isVoiceMailNum = false;
        if (mIsFling) {
            if (!QueryUtil.isSupportDualSim()) {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
            } else {
                if (callType == Calls.VOICEMAIL_TYPE && !TextUtils.isEmpty(number)) {
                    setCallImages(subId, views.getPhoneCallDetailsViews().getCardType());
                }
            }

        } else if (!TextUtils.isEmpty(number)) {
            isVoiceMailNum = VdrivePhoneNumberUtils.isVoiceMailNumber(mContext, number);
            if (QueryUtil.isSupportDualSim()) {
                setCallImages(subId, views.getPhoneCallDetailsViews().getCardType());
            } else {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
            }
        }
        return isVoiceMailNum;
    }

    /**
     * Chooses what to show and whether to queue a lookup. Uncallable or voicemail numbers give
     * EMPTY. A cache miss shows the call log values and queues an immediate lookup. A hit shows
     * the cached info, or the call log values when the hit is the placeholder, and re-queues if it
     * is expired or differs.
     */
    private ContactInfo obtainContactInfo(String number, String countryIso, int presentation, boolean isVoiceMailNum,
                                          ContactInfo cachedContactInfo) {
        NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
        final ExpirableCache.CachedValue<ContactInfo> cachedInfo = mContactInfoCache.getCachedValue(numberCountryIso);
        final ContactInfo info = cachedInfo == null ? null : cachedInfo.getValue();
        ContactInfo infoObject;
        // canPlaceCallsTo uses presentation, so restricted or unknown numbers get EMPTY and never
        // cause a lookup.
        if (!mPhoneNumberHelper.canPlaceCallsTo(number, presentation) || isVoiceMailNum) {
            infoObject = ContactInfo.EMPTY;
        } else if (cachedInfo == null) {
            // The placeholder marks the lookup as scheduled. A rebind before the result arrives
            // takes the cache-hit branch instead of queuing again.
            mContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY);
            // Use the cached contact info from the call log.
            infoObject = cachedContactInfo;
            // Check the values again to see if they have changed.
            mPollListStateHandler.postDelayed(() -> enqueueRequest(number, countryIso, cachedContactInfo, true),
                    POST_REQUEST_DELAY);
        } else {
            // Refreshes are skipped while flinging and are queued without starting the worker. For
            // example, a cached name that now differs from the call log's name queues a request.
            if (!mIsFling && (cachedInfo.isExpired() || !callLogInfoMatches(cachedContactInfo, info))) {
                // The contact info has changed since it was cached, query in background
                mPollListStateHandler.postDelayed(() -> enqueueRequest(number, countryIso, cachedContactInfo, false),
                        POST_REQUEST_DELAY);
            }
            // The placeholder means no result yet, so the row shows what the call log row stored.
            if (info == ContactInfo.EMPTY) {
                infoObject = cachedContactInfo;
            } else {
                infoObject = info;
            }
        }
        return infoObject;
    }

    private void updatePhoneCallDetailsByContactInfo(ContactInfo info, PhoneCallDetails details, int presentation) {
        String name = info.getNameNew();
        // A null or empty name is normalized to an empty string.
        if (TextUtils.isEmpty(name)) {
            details.setName("");
        } else {
            details.setName(name);
        }
        details.setPresentation(presentation);
    }

    /**
     * Only the chosen resource id matters for the badge picture. The id card2_on selects the SIM 2
     * background and any other value, including 0 for an unknown id, selects SIM 1. For example,
     * subscription 1 with mSub2ImageRes set to card2_on in dark mode gives the SIM 2 dark
     * background.
     */
    private void setCallImages(int subscriptionId, TextView cardType) {
        boolean selectCardMode = false;
        int resId = 0;
        switch (subscriptionId) {
            case SUBSCRIPTION_ZERO:
                resId = mSub1ImageRes;
                selectCardMode = mIsSub1Enabled;
                break;
            case SUBSCRIPTION_ONE:
                resId = mSub2ImageRes;
                selectCardMode = mIsSub2Enabled;
                break;
            case SUBSCRIPTION_TWO:
                resId = mSub3ImageRes;
                selectCardMode = mIsSub3Enabled;
                break;
            default:
                LogUtils.d(TAG, "Unknown subscription id");
                break;
        }
        long cardNum = 1L;
        if (resId == R.drawable.hicar_ic_car_card2_on) {
            cardNum = 2L;
        } else {
            LogUtils.d(TAG, "resId == " + resId);
        }
        if (mIsDarkMode) {
            if (cardNum == 1L) {
                cardType.setBackgroundResource(R.drawable.hicar_ic_sim1_card_dark);
            } else {
                cardType.setBackgroundResource(R.drawable.hicar_ic_sim2_card_dark);
            }
        } else {
            if (cardNum == 1L) {
                cardType.setBackgroundResource(R.drawable.hicar_ic_sim1_card_light);
            } else {
                cardType.setBackgroundResource(R.drawable.hicar_ic_sim2_card_light);
            }
        }
        // The badge is always shown here. Its enabled state reflects whether that subscription is
        // currently usable.
        cardType.setVisibility(View.VISIBLE);
        cardType.setEnabled(selectCardMode);
    }

    /**
     * A subscription counts as ready when its card is present and enabled and the other
     * subscription is idle. The SIM combination read at construction then chooses the images and
     * enabled flags.
     */
    void updateSimStatesAndResources() {
        boolean sub1Ready = (SimFactoryManager.getInstance().isSimCard1Present())
            && (SimFactoryManager.getInstance().isSimEnabled(SUBSCRIPTION_ZERO));

        boolean sub2Ready = (SimFactoryManager.getInstance().isSimCard2Present())
            && (SimFactoryManager.getInstance().isSimEnabled(SUBSCRIPTION_ONE));

        boolean sub1Idle = true;
        boolean sub2Idle = true;
        // In DSDA mode both subscriptions are treated as idle, so an active call on one does not
        // disable the other.
        if (!CommonUtils.isDsdaMode()) {
            sub1Idle = !(SimFactoryManager.getInstance().phoneIsOffhook(SUBSCRIPTION_ZERO));
            sub2Idle = !(SimFactoryManager.getInstance().phoneIsOffhook(SUBSCRIPTION_ONE));
        }

        // A SIM is only usable while the other subscription is idle.
        sub1Ready = sub1Ready && sub2Idle;
        sub2Ready = sub2Ready && sub1Idle;

        // Reset first, so only the branches below can enable a subscription. mIsSub3Enabled is set
        // only on the slot-mapping path.
        mIsSub1Enabled = false;
        mIsSub2Enabled = false;
        mIsSub3Enabled = false;

        // Combinations 1, 3 and 4 do exactly what the final else does. Only combination 2 consults
        // the slot mapping.
        if ((mSimCombination == 4) || (mSimCombination == 1)
            || (mSimCombination == 3)) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            if (sub1Ready) {
                mIsSub1Enabled = true;
            }
            if (sub2Ready) {
                mIsSub2Enabled = true;
            }
        } else if (mSimCombination == 2) {
            updateSimStatesAndResourcesForGsm(sub1Ready, sub2Ready);
        } else {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sub1Ready) {
                mIsSub1Enabled = true;
            }
            if (sub2Ready) {
                mIsSub2Enabled = true;
            }
        }
    }

    /**
     * Decides by the subscription id in slot 0. If slot 0 holds id 1, a ready SIM 1 enables the
     * third entry instead of the first. If slot 0 holds id 0, both flags follow readiness. If it
     * is -1, only SIM 2 can be enabled. Any other id enables nothing and sets images only when
     * both are ready.
     */
    private void updateSimStatesAndResourcesForGsm(boolean sub1Ready, boolean sub2Ready) {
        if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                SUBSCRIPTION_ZERO) == SUBSCRIPTION_ONE) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;
            if (sub1Ready) {
                mIsSub3Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                SUBSCRIPTION_ZERO) == SUBSCRIPTION_ZERO) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;
            if (sub1Ready) {
                mIsSub1Enabled = true;
            }
            if (sub2Ready) {
                mIsSub2Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(
                SUBSCRIPTION_ZERO) == -1) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;
            if (sub2Ready) {
                mIsSub2Enabled = true;
            }
        } else {
            if (sub1Ready && sub2Ready) {
                mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
                mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            }
        }
    }

    /**
     * Compares only name, type and label. A null on either side counts as a mismatch and triggers
     * a refresh in obtainContactInfo.
     */
    private boolean callLogInfoMatches(ContactInfo callLogInfo, ContactInfo info) {
        boolean matches = false;
        if (callLogInfo != null && info != null) {
            matches = TextUtils.equals(callLogInfo.getNameNew(), info.getNameNew())
                    && callLogInfo.getType() == info.getType()
                    && TextUtils.equals(callLogInfo.getLabel(), info.getLabel());
        } else {
            HwLog.i(TAG, "callLogInfoMatches is null");
        }

        return matches;
    }

    /**
     * the info in calllog is not matched with which in contact database, update it
     */
    private void updateCallLogContactInfoCache(String number, String countryIso, ContactInfo updatedInfo,
                                               ContactInfo callLogInfo) {
        final ContentValues values = new ContentValues();
        boolean needsUpdate = false;

        if (callLogInfo != null) {
            needsUpdate = needUpdateCallLogContactInfo(updatedInfo, callLogInfo, values);
        } else {
            values.put(Calls.CACHED_NAME, updatedInfo.getNameNew());
            values.put(Calls.CACHED_NUMBER_TYPE, updatedInfo.getType());
            values.put(Calls.CACHED_NUMBER_LABEL, updatedInfo.getLabel());
            values.put(Calls.CACHED_LOOKUP_URI, CommonUtils.uriToString(updatedInfo.getLookupUri()));
            values.put(Calls.CACHED_MATCHED_NUMBER, updatedInfo.getNumberNew());
            values.put(Calls.CACHED_NORMALIZED_NUMBER, updatedInfo.getNormalizedNumber());
            values.put(Calls.CACHED_PHOTO_ID, updatedInfo.getPhotoId());
            values.put(Calls.CACHED_FORMATTED_NUMBER, updatedInfo.getFormattedNumber());
            needsUpdate = true;
        }

        if (needsUpdate) {
            // Without WRITE_CALL_LOG the update is skipped; the in-memory cache still holds the
            // new info.
            if (!PermissionUtils.hasPermission(mContext, Manifest.permission.WRITE_CALL_LOG)) {
                LogUtils.w(TAG, "do not have WRITE_CALL_LOG permission");
            } else if (countryIso == null) {
                try {
                    mContext.getContentResolver().update(Calls.CONTENT_URI, values, Calls.NUMBER + " = ? AND "
                            + Calls.COUNTRY_ISO + " IS NULL", new String[]{number});
                } catch (SQLException e) {
                    LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is null "
                            + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is null got exception");
                }
            } else {
                try {
                    mContext.getContentResolver().update(Calls.CONTENT_URI, values, Calls.NUMBER + " = ? AND "
                            + Calls.COUNTRY_ISO + " = ?", new String[]{number, countryIso});
                } catch (SQLException e) {
                    LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is not null "
                            + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is not null got exception");
                }
            }
        }
    }

    /**
     * check the info in call log with the queried from contact, return update values accordingly
     */
    private boolean needUpdateCallLogContactInfo(ContactInfo updatedInfo, ContactInfo callLogInfo, ContentValues values) {
        // Adds only the fields that differ, and returns true if any were added. For example, if
        // only the label changed, values holds just CACHED_NUMBER_LABEL and the update touches
        // that column alone.
        boolean needsUpdate = false;
        if (!TextUtils.equals(updatedInfo.getNameNew(), callLogInfo.getNameNew())) {
            values.put(Calls.CACHED_NAME, updatedInfo.getNameNew());
            needsUpdate = true;
        }
        if (updatedInfo.getType() != callLogInfo.getType()) {
            values.put(Calls.CACHED_NUMBER_TYPE, updatedInfo.getType());
            needsUpdate = true;
        }
        if (!TextUtils.equals(updatedInfo.getLabel(), callLogInfo.getLabel())) {
            values.put(Calls.CACHED_NUMBER_LABEL, updatedInfo.getLabel());
            needsUpdate = true;
        }
        if (!CommonUtils.areEqual(updatedInfo.getLookupUri(), callLogInfo.getLookupUri())) {
            values.put(Calls.CACHED_LOOKUP_URI, CommonUtils.uriToString(updatedInfo.getLookupUri()));
            needsUpdate = true;
        }
        if (!TextUtils.equals(updatedInfo.getNormalizedNumber(), callLogInfo.getNormalizedNumber())) {
            values.put(Calls.CACHED_NORMALIZED_NUMBER, updatedInfo.getNormalizedNumber());
            needsUpdate = true;
        }
        if (!TextUtils.equals(updatedInfo.getNumberNew(), callLogInfo.getNumberNew())) {
            values.put(Calls.CACHED_MATCHED_NUMBER, updatedInfo.getNumberNew());
            needsUpdate = true;
        }
        if (updatedInfo.getPhotoId() != callLogInfo.getPhotoId()) {
            values.put(Calls.CACHED_PHOTO_ID, updatedInfo.getPhotoId());
            needsUpdate = true;
        }
        if (!TextUtils.equals(updatedInfo.getFormattedNumber(), callLogInfo.getFormattedNumber())) {
            values.put(Calls.CACHED_FORMATTED_NUMBER, updatedInfo.getFormattedNumber());
            needsUpdate = true;
        }
        return needsUpdate;
    }

    /**
     * Get contact info from calllog cursor
     */
    private ContactInfo getContactInfoFromCallLog(Cursor cursor) {
        // Builds the call log's own cached contact values from the cursor's current row.
        return new ContactInfo(cursor, true);
    }

    /**
     * get call types from calllog cursor
     */
    private int[] getCallTypes(Cursor cursor, int count) {
        // Reads the call type from count rows starting at the current one, then restores the
        // position so the caller's later reads stay on the group's first row. The group size must
        // not exceed the remaining rows.
        final int position = cursor.getPosition();
        final int[] callTypes = new int[count];
        for (int index = 0; index < count; ++index) {
            callTypes[index] = cursor.getInt(4);
            cursor.moveToNext();
        }
        cursor.moveToPosition(position);
        return callTypes;
    }

    /**
     * add grouping
     */
    public void addGroup(int cursorPosition, int size, boolean expanded) {
        // Invoked by CallLogGroupBuilder through GroupCreator while addGroups scans the cursor.
        super.addGroup(cursorPosition, size, expanded);
    }

    /**
     * Prefers a contact's number only if it starts with "+" or is longer than the given one. For
     * 12345, a match of +9912345 is returned, while matches of 2345 or 12345 without "+" fall back
     * to 12345.
     */
    String getBetterNumberFromContacts(String number, String countryIso) {
        String matchingNumber;
        // Look in the cache.
        NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
        ContactInfo ci = mContactInfoCache.getPossiblyExpired(numberCountryIso);
        // No entry, or only the placeholder, means a synchronous contacts query on the calling
        // thread.
        if (ci == null || ci == ContactInfo.EMPTY) {
            // Look it up in contacts.
            matchingNumber = queryMatchNumber(number);
        } else {
            matchingNumber = ci.getNumberNew();
        }
        if (TextUtils.isEmpty(matchingNumber) || !matchingNumber.startsWith("+") &&
                matchingNumber.length() <= number.length()) {
            matchingNumber = number;
        }
        return matchingNumber;
    }

    /**
     * Returns the first row's matched number, or null when there is no row or the query fails.
     * try-with-resources closes the cursor.
     */
    private String queryMatchNumber(String number) {
        String matchingNumber = null;
        try (Cursor localCursor = mContext.getContentResolver().query(
                QueryUtil.getPhoneLookupUri(number), PhoneQuery.PROJECTIONS, null, null, null)) {
            if (localCursor != null && localCursor.moveToFirst()) {
                matchingNumber = localCursor.getString(4);
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "queryMatchNumber "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "queryMatchNumber got exception");
        }
        return matchingNumber;
    }

    /**
     * on pre draw, schedules the start of the query thread
     * @return always true
     */
    public boolean onPreDraw() {
        // One-shot listener: it unregisters itself so the next bind can arm it again.
        unregisterPreDrawListener();
        // Schedule the start of the query thread if it is not running yet.
        synchronized (CallLogAdapter.this) {
            // Re-sending the start message pushes the start back, so the worker begins
            // MESSAGE_DELAY_MILLIS after the last pre-draw that found it absent.
            if (mCallerIdThread == null) {
                if (mCallLogHandler.hasMessages(MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD)) {
                    mCallLogHandler.removeMessages(MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD);
                }
                mCallLogHandler.sendEmptyMessageDelayed(MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD,
                        MESSAGE_DELAY_MILLIS);

            }
        }
        // Returning true lets the current frame draw.
        return true;
    }

    /**
     * on scroll
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * on scroll state changed
     * @param listView list view
     * @param scrollState scrolling state
     */
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Any state change cancels a pending idle timer. Idle rebinds the visible rows and
        // restarts the timer, while other states mark the list as not idle so content changes are
        // deferred.
        if (listView != null) {
            boolean isPrevFling = mIsFling;
            mIsFling = (scrollState == OnScrollListener.SCROLL_STATE_FLING);
            mPollListStateHandler.removeMessages(MANAGER_MESSAGE);
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                listView.invalidateViews();
                Message msg = mPollListStateHandler.obtainMessage(MANAGER_MESSAGE);
                mPollListStateHandler.sendMessageDelayed(msg, LARGE_MESSAGE_DELAY_MILLIS);
            } else {
                mIsStayInIdle = false;
            }
            // Notifications are swallowed during a fling, so one is issued when the fling ends.
            if (!mIsFling && isPrevFling) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // While flinging, notifications are dropped rather than queued. onScrollStateChanged makes
        // up for this after the fling.
        if (!mIsFling) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * set theme mode
     * @param context context
     * @param isDarkMode is dark mode
     * @param isNeedUpdate is need to update
     */
    public void setTheme(@NonNull Context context, boolean isDarkMode, boolean isNeedUpdate) {
        if (context == null) {
            return;
        }
        mIsDarkMode = isDarkMode;
        // Refreshes shared icon and text resources for the new theme before rebinding. The SIM
        // badge picks up mIsDarkMode on rebind.
        if (isNeedUpdate) {
            mCallLogViewsHelper.update(context);
            CallTypeResource.get(context).update(context);
            IncomingIconsResource.get(context).update(context);
            notifyDataSetChanged();
        }
    }

    boolean isFling() {
        return mIsFling;
    }

    // Interface to load the calls.
    public interface CallFetcher {
        /**
         * Fetch calls.
         */
        void fetchCalls();
    }

    /**
     * Holds the adapter weakly. If it is already collected when run starts, the thread ends at
     * once; otherwise the local reference keeps it alive for the whole loop.
     */
    private static class QueryThread extends Thread {

        private final WeakReference<CallLogAdapter> mAdapter;

        /**
         * Volatile because stopProcessing is called from another thread while run polls it.
         */
        private volatile boolean mIsDone = false;

        QueryThread(CallLogAdapter adapter) {
            super("CallLogAdapter.QueryThread");
            mAdapter = new WeakReference<>(adapter);
        }

        void stopProcessing() {
            mIsDone = true;
        }

        @Override
        public void run() {
            final CallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                return;
            }

            // Tracks whether any queried contact info changed and the list needs a redraw.
            boolean isNeedRedraw = false;

            // Each pass takes the head request unless flinging. When the queue is empty or a fling
            // is on, it posts any pending redraw and waits.
            while (!mIsDone) {
                ContactInfoRequest req = null;
                adapter.mLock.lock();
                try {
                    if (!adapter.mRequests.isEmpty() && !adapter.isFling()) {
                        req = adapter.mRequests.removeFirst();
                    }
                } finally {
                    adapter.mLock.unlock();
                }
                if (req != null) {
                    // Rechecked because a fling may start after the request was dequeued. In that
                    // case the request is dropped, not requeued.
                    if (!adapter.isFling()) {
                        // Results accumulate, so several lookups in a row lead to a single redraw
                        // once the queue drains.
                        isNeedRedraw |= adapter.queryContactInfo(req.getNumber(), req.getCountryIso(),
                                req.getCallLogInfo());
                    }
                } else {
                    isNeedRedraw = isNeedRedraw(adapter, isNeedRedraw);

                    adapter.mLock.lock();
                    try {
                        do {
                            // The timeout wakes the worker at least every MESSAGE_DELAY_MILLIS
                            // even without a signal. While flinging it keeps waiting.
                            adapter.mCondition.await(MESSAGE_DELAY_MILLIS, TimeUnit.MILLISECONDS);
                            // if fling then loop
                        } while (adapter.isFling());
                    } catch (InterruptedException ie) {
                        LogUtils.e(TAG, "InterruptedException->Thread->Run");
                    } finally {
                        adapter.mLock.unlock();
                    }
                }
            }
        }

        /**
         * Returns the updated flag. During a fling the flag stays true, so the redraw is posted on
         * a later pass.
         */
        private boolean isNeedRedraw(CallLogAdapter adapter, boolean isNeedRedraw) {
            boolean isNeed = isNeedRedraw;
            if (!adapter.isFling() && isNeedRedraw) {
                // Clear the flag and post a single notify message to redraw the list.
                isNeed = false;
                adapter.mLock.lock();
                try {
                    // Removing before sending keeps at most one pending notify message.
                    if (adapter.mCallLogHandler.hasMessages(MSG_QUERY_FINISH_AND_NOTIFY_DATA_SET_CHANGED)) {
                        adapter.mCallLogHandler.removeMessages(MSG_QUERY_FINISH_AND_NOTIFY_DATA_SET_CHANGED);
                    }
                    adapter.mCallLogHandler.sendEmptyMessage(MSG_QUERY_FINISH_AND_NOTIFY_DATA_SET_CHANGED);
                } finally {
                    adapter.mLock.unlock();
                }
            }
            return isNeed;
        }
    }

    private static class CallLogHandler extends Handler {
        private final WeakReference<CallLogAdapter> mAdapter;

        CallLogHandler(CallLogAdapter adapter) {
            mAdapter = new WeakReference<CallLogAdapter>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            final CallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                LogUtils.e(TAG, "CallLogHandler adapter WeakReference is null.");
                return;
            }
            // Both cases run on the handler's thread, so notifyDataSetChanged and the worker start
            // stay off the worker thread.
            switch (msg.what) {
                case MSG_QUERY_FINISH_AND_NOTIFY_DATA_SET_CHANGED:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_QUERY_ALL_REQUEST_AND_START_QUERY_THREAD:
                    adapter.startRequestProcessing();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * One pending lookup. Equality covers number, country and call log info, so enqueueRequest can
     * tell identical requests apart from others.
     */
    private static final class ContactInfoRequest {
        private final String mNumber;
        private final String mCountryIso;
        private final ContactInfo mCallLogInfo;

        ContactInfoRequest(String number, String countryIso, ContactInfo callLogInfo) {
            mNumber = number;
            mCountryIso = countryIso;
            mCallLogInfo = callLogInfo;
        }

        static boolean equal2(ContactInfo infoA, ContactInfo infoB) {
            // False whenever infoA is null, so two requests without call log info never compare
            // equal.
            return infoA != null && infoA.equals(infoB);
        }

        ContactInfo getCallLogInfo() {
            return mCallLogInfo;
        }

        String getCountryIso() {
            return mCountryIso;
        }

        String getNumber() {
            return mNumber;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (!(object instanceof ContactInfoRequest)) {
                return false;
            }
            ContactInfoRequest other = (ContactInfoRequest) object;
            boolean flag = TextUtils.equals(mNumber, other.getNumber())
                    && TextUtils.equals(mCountryIso, other.getCountryIso());
            if (!flag) {
                return false;
            }
            return equal2(getCallLogInfo(), other.getCallLogInfo());
        }

        @Override
        public int hashCode() {
            int result;
            if (mCallLogInfo != null) {
                result = mCallLogInfo.hashCode();
            } else {
                result = 0;
            }
            // Starts from the info hash plus 31, then folds in country and number. With all three
            // null the result is 31, then 961, then 29791.
            result += 31;
            if (mCountryIso != null) {
                result = result * 31 + mCountryIso.hashCode();
            } else {
                result *= 31;
            }
            if (mNumber != null) {
                result = result * 31 + mNumber.hashCode();
            } else {
                result *= 31;
            }
            return result;
        }
    }

    /**
     * number and country
     */
    private static final class NumberWithCountryIso {
        /**
         * number (In fact it can be any other string.)
         */
        private final String mNumber;
        /**
         * Either field may be null; TextUtils.equals treats two nulls as equal.
         */
        private final String mCountryIso;

        NumberWithCountryIso(String number, String countryIso) {
            mNumber = number;
            mCountryIso = countryIso;
        }

        String getCountryIso() {
            return mCountryIso;
        }

        String getNumber() {
            return mNumber;
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || !(other instanceof NumberWithCountryIso)) {
                return false;
            }
            NumberWithCountryIso otherNumberCountryIso = (NumberWithCountryIso) other;
            return TextUtils.equals(mNumber, otherNumberCountryIso.getNumber())
                    && TextUtils.equals(mCountryIso, otherNumberCountryIso.getCountryIso());
        }

        @Override
        public int hashCode() {
            int numberHash = mNumber == null ? 0 : mNumber.hashCode();
            int countryHash = mCountryIso == null ? 0 : mCountryIso.hashCode();
            // Consistent with equals, because null fields hash to 0 and equal strings hash alike.
            return numberHash ^ countryHash;
        }
    }

    /**
     * Runs the idle timer posted by onScrollStateChanged and the delayed enqueue runnables.
     */
    private static class CallLogAdapterHandler extends Handler {
        private final WeakReference<CallLogAdapter> mCallLogAdapterWeakReference;

        CallLogAdapterHandler(CallLogAdapter callLogAdapter) {
            mCallLogAdapterWeakReference = new WeakReference<CallLogAdapter>(callLogAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CallLogAdapter callLogAdapter = mCallLogAdapterWeakReference.get();
            if (callLogAdapter == null) {
                LogUtils.e(TAG, "CallLogAdapterHandler callLogAdapter WeakReference is null");
                return;
            }
            switch (msg.what) {
                case MANAGER_MESSAGE:
                    // The timer fired, so the list has been idle for LARGE_MESSAGE_DELAY_MILLIS. A
                    // change deferred by onContentChanged is fetched now.
                    callLogAdapter.mIsStayInIdle = true;
                    if (callLogAdapter.mIsContentChange) {
                        callLogAdapter.mIsContentChange = false;
                        callLogAdapter.mCallFetcher.fetchCalls();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
