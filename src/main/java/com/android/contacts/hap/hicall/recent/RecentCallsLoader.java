/*
 * Loads the newest HiCall call log rows through a CursorLoader and folds rows that refer to the
 * same contact, number or device into at most 12 RecentCall entries. The entries go to a
 * RecentCallAdapter, and LoadListeners hear beforeLoad when a loader is created and afterLoad with
 * the entry count. Two content observers keep the list current: call log changes restart the
 * loader at once, and contact changes post a debounced message on the handler supplied by the
 * caller. The constructor registers the observers and load() starts the first query. destroy()
 * unregisters them and drops the fragment, so later reload requests only log.
 */
package com.android.contacts.hap.hicall.recent;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.calllog.CallLogDetailHelper;
import com.android.contacts.calllog.CallLogQuery;
import com.android.contacts.calllog.ContactInfo;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.hicall.MyDeviceInfo;
import com.android.contacts.hap.numbermark.NumberMarkUtil;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.UriUtils;
import com.huawei.Caas.CaasUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.util.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentCallsLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    public interface LoadListener {
        void beforeLoad();

        void afterLoad(int count);
    }

    private static final String TAG = RecentCallsLoader.class.getSimpleName();

    private Fragment mFragment;

    private Context mContext;

    /**
     * Called in registration order; duplicates are kept and each copy is called.
     */
    private ArrayList<LoadListener> mListeners = new ArrayList<LoadListener>(8);

    /**
     * Replaced as a whole by every handled cursor, never appended to.
     */
    private List<RecentCall> mRecentCalls = new ArrayList<RecentCall>(8);

    private RecentCallAdapter mRecentCallAdapter;

    private RecyclerView mRecyclerView;

    private HiCallLogObserver mHiCallLogObserver;

    private HiContactsObserver mHiContactsObserver;

    /**
     * The last cursor handled, kept only for the identity check that skips reprocessing the same
     * cursor.
     */
    private Cursor mCursor;

    /**
     * Shared by both observers as their callback handler and used for the debounced contacts
     * message; null after destroy.
     */
    private Handler mHandler;

    public RecentCallsLoader(@NonNull Fragment fragment, Handler handler) {
        mFragment = fragment;
        mContext = fragment.getContext();
        mHandler = handler;
        mRecentCallAdapter = new RecentCallAdapter(fragment);
        registerObserver();
    }

    public void load() {
        HwLog.i(TAG, false, "load");
        startLoading();
    }

    public void addListener(LoadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        } else {
            HwLog.e(TAG, "listener is null");
        }
    }

    public void startCallLogUpdater() {
        if (mRecentCallAdapter != null) {
            mRecentCallAdapter.startCallLogUpdater();
        }
    }

    public void stopCallLogUpdater() {
        if (mRecentCallAdapter != null) {
            mRecentCallAdapter.stopCallLogUpdater();
        }
    }

    /**
     * Observers are unregistered before mContext is cleared, because unregisterObserver needs the
     * context to reach the content resolver.
     */
    public void destroy() {
        unregisterObserver();
        mFragment = null;
        mContext = null;
        mHandler = null;
    }

    /**
     * restartLoader with the fixed id 2001 drops any load running under that id and builds a new
     * one through onCreateLoader. Each observer notification therefore re-queries from scratch
     * instead of reusing a cached result.
     */
    private void startLoading() {
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.getLoaderManager().restartLoader(
                    2001, null, this);
        } else {
            HwLog.e(TAG, "startLoading: fragment is null or not added");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Listeners get beforeLoad here, once per restartLoader, before any data arrives.
        CursorLoader loader = new CursorLoader(mContext);
        configureLoader(loader);
        for (LoadListener listener : mListeners) {
            listener.beforeLoad();
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        HwLog.i(TAG, false, "onLoadFinished: load");
        // Results that arrive after the fragment is detached or its activity is invalid are
        // dropped, so listeners get no matching afterLoad.
        if (mFragment == null || !ActivityHelper.isActivityValid(mFragment.getActivity())
                || !mFragment.isAdded()) {
            HwLog.w(TAG, false, "Fragment or activity is invalid.");
            return;
        }
        handleData(data);
    }

    /**
     * Nothing is released here; mCursor still refers to the old cursor and is only compared by
     * identity.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void configureLoader(CursorLoader loader) {
        configureUri(loader);
        configureProjection(loader);
        configureSelection(loader);
        configureSortOrder(loader);
    }

    /**
     * Configure the Uri for the data loader.
     */
    private void configureUri(CursorLoader loader) {
        loader.setUri(CallLog.Calls.CONTENT_URI);
    }

    /**
     * Configure the projection.
     */
    private void configureProjection(CursorLoader loader) {
        loader.setProjection(CallLogQuery.getProjection(mContext));
    }

    /**
     * Configure the selection.
     */
    private void configureSelection(CursorLoader loader) {
        // Keeps only rows whose component is in the HiCall component list and whose type is not 6.
        // When the Meetime call type feature is supported, the selection ends with "AND
        // (meetime_call_type = 0 OR meetime_call_type = 2)"; in pure mode, the shared exclusion
        // clause is appended instead.
        String selection = "(subscription_component_name in " +
                CallLogDetailHelper.getHicallComponents() + ") AND (type <> 6)";
        if (EmuiFeatureManager.isSupportMeetimeCallTypeFeature(mContext)) {
            selection += " AND (meetime_call_type = 0 OR meetime_call_type = 2)";
        } else if (MeetimeFeatureManager.isMeetimePureMode()) {
            selection += CallLogDetailHelper.SELECTION_EXCLUDE_MEETIME_CALL;
        } else {
            HwLog.d(TAG, false, "configureSelection full mode");
        }
        loader.setSelection(selection);
    }

    /**
     * Configure the sort order.
     */
    private void configureSortOrder(CursorLoader loader) {
        // Produces "date DESC limit 200": newest first, with the row cap carried inside the
        // sort-order argument.
        StringBuilder sortOrder = new StringBuilder(16);
        sortOrder.append("date DESC");
        sortOrder.append(" limit ").append(200);
        loader.setSortOrder(sortOrder.toString());
    }

    /**
     * Register observer for HiCall and HiContact.
     */
    private void registerObserver() {
        mHiCallLogObserver = new HiCallLogObserver(mHandler);
        mHiContactsObserver = new HiContactsObserver(mHandler);
        // notifyForDescendants is true, so changes to individual row URIs under either table also
        // trigger the observers.
        CommonUtilMethods.registerContentObserver(mContext, CallLog.Calls.CONTENT_URI,
                true, mHiCallLogObserver);
        CommonUtilMethods.registerContentObserver(mContext, ContactsContract.Contacts.CONTENT_URI,
                true, mHiContactsObserver);
    }

    private void unregisterObserver() {
        if (mContext != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mHiCallLogObserver);
                mContext.getContentResolver().unregisterContentObserver(mHiContactsObserver);
            } catch (SecurityException se) {
                HwLog.w(TAG, false, "unregisterObserver SecurityException");
            }
        }
    }

    private void handleData(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            HwLog.i(TAG, false, "handleData, cursor is invalid.");
            return;
        }

        if (mCursor == cursor) {
            HwLog.i(TAG, false, "handleData return, new and old cursors are same.");
            return;
        }
        mCursor = cursor;

        // map holds, for each merge key, the latest merged RecentCall; datas holds the display
        // order.
        Map<String, RecentCall> map = new HashMap<>(8);
        List<RecentCall> datas = new ArrayList<>(8);
        if (cursor.moveToFirst()) {
            do {
                RecentCall recentCall = parseCall(cursor);

                // Rows arrive newest first. When a key repeats, the older row's RecentCall takes
                // over the ids, numbers and third-party info gathered so far. It then replaces the
                // earlier object at that object's position in datas, so an entry stays where its
                // newest row first appeared.
                String key = getMergeIdentifyString(recentCall, map);

                // merge calls that share the same identify key into one
                RecentCall lastCall = map.get(key);
                if (lastCall != null) {
                    recentCall.addDeviceComId(lastCall.getDeviceComIds());
                    recentCall.addPhoneNumber(lastCall.getNumbers());
                    // This overwrites the older row's own third-party info with the value carried
                    // by the merged entry, even when that value is empty.
                    recentCall.setThirdCallInfo(lastCall.getThirdCallInfo());
                }

                map.put(key, recentCall);
                // With no earlier entry, lastCall is null; datas never holds null, so indexOf
                // returns -1 and the call is appended.
                int index = datas.indexOf(lastCall);
                if (index > -1) {
                    datas.set(index, recentCall);
                } else {
                    datas.add(recentCall);
                }

            } while (datas.size() < 12 && cursor.moveToNext());
        }

        mRecentCalls = datas;
        loadDataToView();
    }

    /**
     * For private devices the key is the com id plus the lowest call-feature bit, e.g. com id "X"
     * with feature 5 gives "X1". Without a lookup URI, a call that is not from the user's own
     * device keys by number plus that bit instead. With a lookup URI, the key becomes the URI plus
     * the bit, and an entry already stored under the com id key is moved to the URI key. Later
     * rows of that contact then join the same entry.
     */
    private String getMergeIdentifyString(RecentCall recentCall, Map<String, RecentCall> map) {
        long callFeature = recentCall.getCallFeature();
        boolean isPrivate = HiCallUtils.Companion.isDevicePrivate(
                CaasUtils.getDeviceTypeByFeature(callFeature));
        long type = callFeature & 1L;
        ContactInfo contactInfo = recentCall.getCallLogInfo();
        String key;
        if (!isPrivate) {
            key = getMergeIdentifyStringSharedDevice(recentCall, map);
        } else {
            key = recentCall.getDeviceComId() + type;
            if (contactInfo == null || contactInfo.lookupUri == null) {
                if (!MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself(recentCall.getDeviceComId())) {
                    key = recentCall.getNumber() + type;
                } else {
                    HwLog.w(TAG, false, "getMergeIdentifyString: callLogInfo or lookupUri is null.");
                }
            } else {
                String lookupUriKey = contactInfo.lookupUri.toString() + type;
                if (map.containsKey(key)) {
                    map.put(lookupUriKey, map.get(key));
                    map.remove(key);
                }
                key = lookupUriKey;
            }
        }
        return key;
    }

    /**
     * For shared devices, a call with no lookup URI that is not from the user's own device keys by
     * number, device type and the lowest feature bit. When an entry already exists under that key,
     * the call swaps its own com id for the earlier entry's, so the merged entry keeps one com id.
     * Every other call keys by com id plus the bit.
     */
    private String getMergeIdentifyStringSharedDevice(RecentCall recentCall,
                                                      Map<String, RecentCall> map) {
        long callFeature = recentCall.getCallFeature();
        long type = callFeature & 1L;
        ContactInfo contactInfo = recentCall.getCallLogInfo();
        String key;
        if ((contactInfo == null || contactInfo.lookupUri == null)
                && !MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself
                (recentCall.getDeviceComId())) {
            String thiskey = recentCall.getNumber() + CaasUtils.getDeviceTypeByFeature(callFeature)
                    + type;
            if (map.containsKey(thiskey)) {
                RecentCall lastCall = map.get(thiskey);
                if (lastCall != null) {
                    recentCall.removeComId(recentCall.getDeviceComId());
                    recentCall.setDeviceComId(lastCall.getDeviceComId());
                }
            }
            key = recentCall.getNumber() + CaasUtils.getDeviceTypeByFeature(callFeature) + type;
        } else {
            key = recentCall.getDeviceComId() + type;
        }
        return key;
    }

    /**
     * Listeners get afterLoad with the entry count whether or not the adapter received the new
     * data.
     */
    private void loadDataToView() {
        HwLog.i(TAG, false, "loadDataToView");
        if (mRecentCallAdapter != null && mRecyclerView != null) {
            mRecentCallAdapter.setData(mRecentCalls);
        } else {
            HwLog.e(TAG, "handleData: data is empty");
        }
        for (LoadListener loadListener : mListeners) {
            loadListener.afterLoad(mRecentCalls.size());
        }
    }

    /**
     * Parse call log info from cursor.
     *
     * @param cursor cursor positioned at a call log row
     * @return call log object
     */
    private RecentCall parseCall(Cursor cursor) {
        // The name comes from column 8. If it is empty, a brand number-mark label is tried. If it
        // is still empty, a call from a non-private device falls back to a device name looked up
        // by number, with the number forced left-to-right in RTL layouts.
        String displayName = CursorHelperKt
                .getStringSafely(cursor, 8, "");
        String number = CursorHelperKt
                .getStringSafely(cursor, 1, "");
        if (TextUtils.isEmpty(displayName)) {
            displayName = getNumberMark(cursor, number);
        }

        String deviceComId = "";
        // Optional columns are looked up by name; a missing column (-1) leaves the field empty.
        int comIdNum = cursor.getColumnIndex("hicall_device_com_id");
        if (comIdNum != -1) {
            deviceComId = CursorHelperKt
                    .getStringSafely(cursor, comIdNum, "");
        }

        String thirdCallInfo = "";
        int thirdCallInfoNum = cursor.getColumnIndex(
                "data5");
        if (thirdCallInfoNum != -1) {
            thirdCallInfo = CursorHelperKt
                    .getStringSafely(cursor, thirdCallInfoNum, "");
        }

        // The call feature in column 20 is read as an int and widened; getContactInfoFromCallLog
        // reads the same column with getLongSafely.
        long callProperties = CursorHelperKt.getIntSafely(
                cursor, 20, 0);
        if (!HiCallUtils.Companion.isDevicePrivate(CaasUtils.getDeviceTypeByFeature(callProperties))
                && TextUtils.isEmpty(displayName)) {
            String displayNumber = number;
            if (CommonUtilMethods.isLayoutRTL()) {
                displayNumber = FormatUtils.forceLeftToRight(number);
            }
            String deviceName = HiCallUtils.Companion.getContactsDeviceName(mContext, displayNumber,
                    CaasUtils.getDeviceTypeByFeature(callProperties));
            displayName = deviceName;
        }
        String outgoingNum = "";
        int mediaFeature = cursor.getColumnIndex("meetime_default_number");
        if (mediaFeature != -1) {
            String tmpOutgoingNum = CursorHelperKt
                    .getStringSafely(cursor, mediaFeature, "");
            if (tmpOutgoingNum != null) {
                outgoingNum = tmpOutgoingNum;
            }
        }
        String countryIso = CursorHelperKt
                .getStringSafely(cursor, 5, "");
        HiCallUtils.RecentCallParam recentCallParam = new HiCallUtils.RecentCallParam(displayName,
                number, countryIso != null ? countryIso : "", deviceComId, outgoingNum);
        RecentCall call = new RecentCall(recentCallParam, callProperties,
                getContactInfoFromCallLog(cursor, recentCallParam));
        call.setThirdCallInfo(thirdCallInfo);
        return call;
    }

    /**
     * Returns a label only when the number-mark feature is on, the current user is the owner, and
     * the mark is brand info with non-empty text. Every other case yields "", so plain marks never
     * become a display name.
     */
    private String getNumberMark(Cursor cursor, String number) {
        String markStr = "";
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()) {
            Context context = mFragment.getContext();

            boolean isCloudMark = CursorHelperKt
                    .getIntSafely(cursor, CallLogQuery.getIsCloudMarkColumnIndex(), 0) == 1;
            NumberMarkInfo numberMarkInfo = new NumberMarkInfo(number,
                    CursorHelperKt
                            .getStringSafely(cursor, CallLogQuery.getMarkContentColumnIndex(), ""),
                    CursorHelperKt
                            .getStringSafely(cursor, CallLogQuery.getMarkTypeColumnIndex(), ""),
                    CursorHelperKt
                            .getIntSafely(cursor, CallLogQuery.getMarkCountColumnIndex(), 0),
                    isCloudMark);
            // orElse(null) can give null here; the isEmpty check below treats that like an empty
            // label.
            markStr = NumberMarkUtil.getMarkLabel(context, numberMarkInfo).orElse(null);
            if (numberMarkInfo != null && numberMarkInfo.isBrandInfo()
                    && !TextUtils.isEmpty(markStr)) {
                return markStr;
            }
            markStr = "";
        }
        return markStr;
    }

    /**
     * Every call log change reloads at once, with no debouncing.
     */
    private class HiCallLogObserver extends ContentObserver {
        HiCallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog.d(TAG, "HiCallLogObserver Call log changed.");
            startLoading();
        }
    }

    private class HiContactsObserver extends ContentObserver {
        HiContactsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog.d(TAG, "HiContactsObserver Call log changed.");
            if (mHandler == null) {
                HwLog.w(TAG, false, "mHandler is null.");
                return;
            }

            // Removing the pending message before re-sending collapses a burst of contact changes
            // into one message, 500 ms after the last change.
            if (mHandler.hasMessages(102037)) {
                mHandler.removeMessages(102037);
            }
            mHandler.sendEmptyMessageDelayed(102037, 500L);
        }
    }

    /**
     * Builds a ContactInfo from the cached contact columns of the call log row, so no contact
     * lookup is needed. The number is the cached matched number when present. Otherwise it is the
     * raw number followed by the post-dial digits; for example, "123" with ",4" gives "123,4".
     */
    private ContactInfo getContactInfoFromCallLog(Cursor cursor, HiCallUtils.RecentCallParam recentCallParam) {
        ContactInfo info = new ContactInfo();
        info.cachedLookUpUriString = CursorHelperKt.getStringSafely(cursor, 11, "");
        info.lookupUri = UriUtils.parseUriOrNull(info.cachedLookUpUriString);
        info.name = CursorHelperKt.getStringSafely(cursor, 8, "");
        info.type = CursorHelperKt.getIntSafely(cursor, 9, 2);
        info.label = CursorHelperKt.getStringSafely(cursor, 10, "");
        final String matchedNumber = CursorHelperKt.getStringSafely(cursor, 12, "");
        info.cachedMatchedNumber = matchedNumber;
        final String postDialDigits = CursorHelperKt.getStringSafely(cursor, CallLogQuery.POST_DIAL_DIGITS, "");

        if (TextUtils.isEmpty(matchedNumber)) {
            String number = recentCallParam.getNumber();
            info.number = number == null ? postDialDigits : number + postDialDigits;
        } else {
            info.number = matchedNumber;
        }

        info.normalizedNumber = CursorHelperKt.getStringSafely(cursor, 13, "");
        info.photoId = CursorHelperKt.getLongSafely(cursor, 14, -1L);
        info.photoUri = null;
        info.formattedNumber = CursorHelperKt.getStringSafely(cursor, 15, "");
        info.geoLocation = CursorHelperKt.getStringSafely(cursor, 7, "");
        // A row counts as new when column 16 holds 0, which is also the default when it cannot be
        // read.
        info.isNew = CursorHelperKt.getIntSafely(cursor, 16, 0) == 0;

        String recentRemarkName = null;
        int remarkNameIndex = cursor.getColumnIndex("data4");
        if (remarkNameIndex != -1) {
            recentRemarkName = CursorHelperKt.getStringSafely(cursor, remarkNameIndex, "");
        }

        // HiCall device data is attached only when the row has a com id, and isProfile is set only
        // in that case, from the own-device check.
        if (!TextUtils.isEmpty(recentCallParam.getComId())) {
            long recentCallFeature = CursorHelperKt.getLongSafely(cursor,
                    20, 0L);
            info.addHiCallDevice(null, recentRemarkName, recentCallParam.getComId(),
                    CaasUtils.getDeviceTypeByFeature(recentCallFeature));
            info.isProfile = MyDeviceInfo.Companion.getInstance().isMyDeviceOrMyself(recentCallParam.getComId());
        }
        info.setData1(CursorHelperKt.getStringSafely(cursor, CallLogQuery.getData1ColumnIndex(), ""));
        info.setCallId(CursorHelperKt.getLongSafely(cursor, 0, -1L));
        info.setOutgoingNum(getOutgoingNumFromCursor(cursor));
        info.setHwAccountId(getHwAccountIdFromCursor(cursor));
        return info;
    }

    /**
     * A missing column or a null value both come back as "".
     */
    private String getOutgoingNumFromCursor(Cursor cursor) {
        int outgoingNumIndex = cursor.getColumnIndex("meetime_default_number");
        String outgoingNum = "";
        if (outgoingNumIndex != -1) {
            outgoingNum = CursorHelperKt.getStringSafely(cursor, outgoingNumIndex, "");
        }
        return outgoingNum != null ? outgoingNum : "";
    }

    private String getHwAccountIdFromCursor(Cursor cursor) {
        int hwAccountIdIndex = cursor.getColumnIndex("hw_account_id");
        String hwAccountId = "";
        if (hwAccountIdIndex != -1) {
            hwAccountId = CursorHelperKt.getStringSafely(cursor, hwAccountIdIndex, "");
        }
        return hwAccountId != null ? hwAccountId : "";
    }
}
