/*
 * Loads the call-log rows for a call detail screen and hands them to a registered listener. The
 * rows are found either for a set of phone numbers or, for an unknown caller opened from the
 * dialer, for calls that share one presentation value. updateCallLogs and the call-log content
 * observer both go through requestUpdateCallLogs, which keeps at most one UpdateContactDetailsTask
 * submitted while mIsLoading is set and folds further requests into one extra run. The task's
 * worker builds PhoneCallDetails from a cursor and may push an early partial batch to the
 * listener. On the main thread it then updates the shared ShareState and starts
 * SetupCallRecordsAsyncTask, which attaches recordings and HiCall device ordinals before notifying
 * the listener again. Deleting call-log rows, recordings and voicemails runs on separate
 * background threads.
 */
package com.android.contacts.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.CallUtil;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.compatibility.ExtendedSubscriptionCursor;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.ShareState;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonConstants;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.contacts.hap.hicall.HiCallContactInfoHelperKt;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.hap.rcs.detail.RcsCallLogDetailHelper;
import com.android.contacts.hap.util.MultiUsersUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.util.AsyncTaskExecutor;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only the application context taken in the constructor, which the background tasks and
 * runnables below use for their queries and deletes against the calls content URI from QueryUtil.
 */
public class CallLogDetailModel implements ICallLogDetailModel {
    /**
     * Contains the asynchronous tasks that this model can perform.
     */
    public enum Tasks {
        MARK_VOICEMAIL_READ, DELETE_VOICEMAIL_AND_FINISH, REMOVE_FROM_CALL_LOG_AND_FINISH,
        UPDATE_PHONE_CALL_DETAILS
    }

    private static final String TAG = "CallLogDetailModel";

    /**
     * Shared screen state: read to decide the unknown-number and dialer handling, and written with
     * whether call-log contact info was found.
     */
    protected ShareState mState;

    /**
     * Call-type feature bits from the intent, default 0; used with mYellowNumber to detect a
     * yellow-page Meetime call log in buildList.
     */
    private long mCallTypeFeatures;

    /**
     * Presentation value from the intent, default 1; for an unknown caller, every call row with
     * this same presentation is loaded.
     */
    private int mPresentation;

    /**
     * Number from the intent extra; drives the yellow-page substitution and Meetime formatting in
     * buildList.
     */
    private String mYellowNumber;

    /**
     * Country ISO per queried number. updateCallLogs replaces it, getCallLogForNumber adds numbers
     * it lacks, and parseCursor uses it to compare numbers.
     */
    private final Map<String, String> mNumbersCountryIsos = new HashMap<String, String>();

    /**
     * Numbers whose call logs are shown; empty selects the unknown-number path. Most accesses lock
     * on the list itself, because the update task reads and rewrites it on a worker thread.
     */
    private final List<String> mNumbers = new ArrayList<String>();

    /**
     * Contact name used for name-or-number matching; after each finished load it is reset from the
     * first result's name, or to empty.
     */
    private String mName;

    /**
     * Set when a reload is requested while one is running; onPostExecute then skips record setup
     * and starts exactly one more load.
     */
    private boolean mIsChanged;

    /**
     * Lock that makes building the selection and rewriting mNumbers in getCallLogForNumber a
     * single step.
     */
    private Object mObject = new Object();

    /**
     * Device type from the intent, default 0; passed to the yellow-page Meetime check.
     */
    private int mDeviceType = 0;

    /**
     * Runs UpdateContactDetailsTask under the UPDATE_PHONE_CALL_DETAILS key.
     */
    private AsyncTaskExecutor mDiscardOldestExecutor = null;

    /**
     * Runs voicemail deletion under the DELETE_VOICEMAIL_AND_FINISH key.
     */
    private AsyncTaskExecutor mAsyncTaskExecutor = null;

    /**
     * True from submitting UpdateContactDetailsTask until its onPostExecute; while true, new
     * requests only set mIsChanged.
     */
    private boolean mIsLoading;

    /**
     * Observer on the calls URI; non-null only between registerCallLogObserver and
     * unregisterCallLogObserver.
     */
    private CallLogTableListener mCallLogChangeObserver = null;

    /**
     * Stays null unless the customisation feature is on and the created object has the expected
     * type; only consulted for hiding geo info.
     */
    private HwCustContactDetailActivity mHwCust = null;

    private ICallLogDetailModel.UpdateCallLogsListener mUpdateCallLogsListener;

    /**
     * Guards mUpdateCallLogsListener, because notifications come from both the worker thread and
     * the main thread.
     */
    private final Object mUpdateCallLogsListenerLocker = new Object();

    private Context mContext;

    private CallLogDetailHelper mCallLogDetailHelper;

    /**
     * Taken from the intent data; its last path segment is also the fallback call id for an
     * unknown caller, and it tells parseCursor whether the contact is a yellow page.
     */
    private Uri mUri; // used to query hicall device ordinal and call id

    private PhoneNumberHelper mPhoneNumberHelper;

    /**
     * Index of the _id column that buildCursor appends to the projection; canAddPhoneCallDetails
     * reads it.
     */
    private int mIndexCallsId;

    public CallLogDetailModel(@NonNull Context context, ShareState state) {
        // The application context outlives the screen, so the tasks that keep this model hold no
        // activity.
        mContext = context.getApplicationContext();
        mCallLogDetailHelper = CallLogDetailHelper.getInstance(mContext);
        mState = state;
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        mDiscardOldestExecutor = AsyncTaskExecutors.createThreadPoolExecutorDiscardOldestPolicy();
        mAsyncTaskExecutor = AsyncTaskExecutors.createThreadPoolExecutor();
        // The customisation object is created only when the product feature is on, and kept only
        // if it has the expected type.
        if (EmuiFeatureManager.isProductCustFeatureEnable()) {
            Object detailActivity = HwCustUtilsF.createObj(HwCustContactDetailActivity.class,
                    mContext);
            if (detailActivity instanceof HwCustContactDetailActivity) {
                mHwCust = (HwCustContactDetailActivity)detailActivity;
            }
        }
    }

    /**
     * Set username to retrieve the call logs.
     *
     * @param name username
     */
    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Observe call log table changes from CallLogDetailActivity.
     */
    @Override
    public void registerCallLogObserver() {
        // A handler on the main looper makes onChange, and so requestUpdateCallLogs, run on the
        // main thread.
        mCallLogChangeObserver = new CallLogTableListener(new Handler(Looper.getMainLooper()));
        CommonUtilMethods.registerContentObserver(mContext, QueryUtil.getCallsContentUri(), true,
                mCallLogChangeObserver);
    }

    /**
     * Unregister call log table changes observer from CallLogDetailActivity.
     */
    @Override
    public void unregisterCallLogObserver() {
        // Does nothing when no observer is registered; clearing the field lets a later register
        // start fresh.
        if (mCallLogChangeObserver != null) {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.unregisterContentObserver(mCallLogChangeObserver);
            mCallLogChangeObserver = null;
        }
    }

    /**
     * Sets up the listener to be notified when the CallDetailsList is ready to display.
     *
     * @param listener The listener to be notified once the CallDetailsList is ready.
     */
    @Override
    public void setUpdateCallLogsListener(ICallLogDetailModel.UpdateCallLogsListener listener) {
        // Written under the same lock that notifyUpdateCallLogsCompleted and onPostExecute read
        // with.
        synchronized (mUpdateCallLogsListenerLocker) {
            mUpdateCallLogsListener = listener;
        }
    }

    /**
     * Notifies the listener that the call logs have been updated.
     *
     * @param phoneCallDetails phoneCallDetails for number
     */
    private void notifyUpdateCallLogsCompleted(PhoneCallDetails[] phoneCallDetails) {
        // Reached from parseCursor on the worker thread for the early batch and from
        // SetupCallRecordsAsyncTask on the main thread, so the listener is read under its lock.
        synchronized (mUpdateCallLogsListenerLocker) {
            if (mUpdateCallLogsListener != null) {
                if (HwLog.IS_HWDBG_ON) {
                    int size = 0;
                    if (phoneCallDetails != null) {
                        size = phoneCallDetails.length;
                    }
                    HwLog.w(TAG, false, "notifyUpdateCallLogsCompleted size=" + size);
                }
                mUpdateCallLogsListener.onUpdateCallLogsCompleted(phoneCallDetails);
            }
        }
    }

    /**
     * Update the call logs according to the phone numbers.
     *
     * @param phoneNums phone number
     * @param numbersCountryIsos country isos of the phone numbers
     * @param intent intent
     */
    @Override
    public void updateCallLogs(List<String> phoneNums, Map<String, String> numbersCountryIsos,
            Intent intent) {
        if (HwLog.IS_HWDBG_ON) {
            int size = 0;
            if (phoneNums != null) {
                size = phoneNums.size();
            }
            HwLog.i(TAG, "updateCallLogs phoneNums size =" + size);
        }
        // The map and the number list are replaced, not merged; a null phoneNums leaves mNumbers
        // empty, which later selects the unknown-number path.
        mNumbersCountryIsos.clear();
        mNumbersCountryIsos.putAll(numbersCountryIsos);
        synchronized (mNumbers) {
            mNumbers.clear();
            if (phoneNums != null) {
                mNumbers.addAll(phoneNums);
            }
        }

        // Without an intent, the previous presentation, yellow number, feature bits, device type
        // and URI are kept.
        if (intent != null) {
            mPresentation = IntentHelper.getIntExtra(intent, "EXTRA_CALL_LOG_PRESENTATION", 1);
            mYellowNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
            mCallTypeFeatures = IntentHelper.getLongExtra(intent, "EXTRA_CALLS_TYPE_FEATURES", 0);
            mDeviceType = IntentHelper.getIntExtra(intent, "EXTRA_DEVICE_TYPE", 0);
            mUri = intent.getData();
        }

        requestUpdateCallLogs();
    }

    protected List<String> getNumbers() {
        // return a copied list so callers can use it safely on another thread.
        return new ArrayList<String>(mNumbers);
    }

    protected CallLogDetailHelper getCallLogDetailHelper() {
        return mCallLogDetailHelper;
    }

    protected PhoneNumberHelper getPhoneNumberHelper() {
        return mPhoneNumberHelper;
    }

    private void requestUpdateCallLogs() {
        HwLog.w(TAG, false, "requestUpdateCallLogs");
        // Nothing loads until a listener is set and reports its fragment valid. While a load runs,
        // any number of requests collapse into mIsChanged, and onPostExecute then starts one more
        // load.
        if (mUpdateCallLogsListener != null && mUpdateCallLogsListener.isCallLogDetailFragmentValid()) {
            if (mIsLoading) {
                mIsChanged = true;
                return;
            }
            mIsLoading = true;
            UpdateContactDetailsTask updateContactDetailsTask = new UpdateContactDetailsTask(this);
            mDiscardOldestExecutor.submit(Tasks.UPDATE_PHONE_CALL_DETAILS,
                    updateContactDetailsTask);
        } else {
            HwLog.i(TAG, false, "mUpdateCallLogsListener is null or CallLogDetailFragment is invalid.");
        }
    }

    private boolean isEmptyName() {
        return mState.isUnknownNumberCall();
    }

    private boolean isFromDialer() {
        return mState.isLaunchFromDialer();
    }

    private long[] getCallIds() {
        // Ids are looked up only for an unknown-number call opened from the dialer; in any other
        // case there are none, and getCallLogForUnknownNumber returns an empty array without a
        // query.
        if (isEmptyName() && isFromDialer()) {
            return getCallLogIdsForUnknowNumber();
        } else {
            return new long[0];
        }
    }

    /**
     * Returns the call log entries, but only for the ids passed.
     */
    private PhoneCallDetails[] getCallLogForUnknownNumber() {
        long[] callIds = getCallIds();
        if (callIds == null || callIds.length == 0) {
            return new PhoneCallDetails[0];
        }
        // Example: ids 7, 12 and 30 give the selection _id IN (7,12,30) AND (type <> 6).
        final StringBuilder callIdsList = new StringBuilder();
        for (long callId : callIds) {
            if (callIdsList.length() != 0) {
                callIdsList.append(",");
            }
            callIdsList.append(callId);
        }
        String selectionString = "_id IN (" + callIdsList + ") AND (type <> 6)";
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(), CallLogDetailHelper.getCallLogProjection(mContext),
                    selectionString, null, "date DESC");
            if (cursor == null) {
                return new PhoneCallDetails[0];
            }
            // The row count is read before any wrapping and sizes the result array; toArray then
            // fills it from the rows read.
            int numCalls = cursor.getCount();
            if (!QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
                cursor = new ExtendedSubscriptionCursor(cursor);
            }
            List<PhoneCallDetails> details = new ArrayList<PhoneCallDetails>(numCalls);
            while (cursor.moveToNext()) {
                final PhoneCallDetails phoneDetails = mCallLogDetailHelper.getPhoneCallDetailsForUri(
                        cursor, mPhoneNumberHelper);
                details.add(phoneDetails);
            }

            mCallLogDetailHelper.clearNumberInfoCache();

            final PhoneCallDetails[] phoneCallDetails = new PhoneCallDetails[numCalls];
            details.toArray(phoneCallDetails);
            return phoneCallDetails;
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber] Permission Denial: READ_CALL_LOG permission is required.");
            return new PhoneCallDetails[0];
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, false, "invalid URI starting call details");
            return new PhoneCallDetails[0];
        } catch (SQLException e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber] " + ExceptionMapping.getMappedException("SQLException"));
            return new PhoneCallDetails[0];
        } catch (Exception e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber], Exception occurred.");
            return new PhoneCallDetails[0];
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Turns mNumbers into query inputs. Each distinct query form goes into dstNumbers and adds one
     * PHONE_NUMBERS_EQUAL(number, ?) clause plus a trailing OR to where, and each distinct stored
     * form goes into srcNumbers. The list is copied under its lock so that the loop runs without
     * holding it.
     */
    private void buildList(StringBuilder where, List<String> srcNumbers, List<String> dstNumbers) {
        String yellowNumber = mYellowNumber;
        String tempNumSub = null;
        String yellowNum = null;
        List<String> numbers = new ArrayList<String>();
        synchronized (mNumbers) {
            numbers.addAll(mNumbers);
        }
        final int count = numbers.size();
        // Yellow-number substitution applies only in the China area, and only when the yellow
        // number is a leading 0, two or three digits, one character of the class [1,9], then
        // exactly four digits.
        boolean isMatch = (EmuiFeatureManager.isChinaArea()
                && !TextUtils.isEmpty(yellowNumber) && yellowNumber
                .matches("^0\\d{2,3}[1,9]\\d{4}$"));
        String phoneNumberEqualsQuery = "PHONE_NUMBERS_EQUAL(number, ?)";
        for (int i = 0; i < count; ++i) {
            String number = numbers.get(i);
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            // sqlEscapeString wraps the number in single quotes and doubles any inside it; the
            // substring drops the outer pair, so 12'3 becomes 12''3.
            number = DatabaseUtils.sqlEscapeString(numbers.get(i));
            if (number != null && number.length() >= 2) {
                number = number.substring(1, number.length() - 1);
                tempNumSub = PhoneNumberHelper.getQueryCallNumber(number);
            } else {
                continue;
            }
            // When the query form is a whole five-character string such as 91234 that matches the
            // class-plus-four-digits pattern and appears inside the yellow number, the full yellow
            // number and its query form take its place.
            if (isMatch && yellowNumber.contains(tempNumSub)
                    && tempNumSub.matches("[1,9]\\d{4}$")) {
                number = yellowNumber;
                yellowNum = PhoneNumberHelper.getQueryCallNumber(yellowNumber);
                tempNumSub = yellowNum;
            }
            // For yellow-page Meetime numbers or call logs, the formatted number serves as both
            // the stored and the query form.
            if (YellowPageMeetimeUtil.isYellowPageMeetime(!TextUtils.isEmpty(mYellowNumber), mDeviceType, mYellowNumber)
                    || YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(mCallTypeFeatures,
                    mYellowNumber)) {
                number = YellowPageMeetimeUtil.formatNumber(number);
                tempNumSub = number;
            }
            // Only a new query form adds a clause, which keeps the count of placeholders equal to
            // the count of selectionArgs.
            if (!dstNumbers.contains(tempNumSub)) {
                dstNumbers.add(tempNumSub);
                where.append(phoneNumberEqualsQuery);
                where.append(" OR ");
            }
            if (srcNumbers.contains(number) == false) {
                srcNumbers.add(number);
            }
        }
    }

    /**
     * Trims the final four-character ' OR ' only when where holds more than that. Example with two
     * numbers: the selection becomes PHONE_NUMBERS_EQUAL(number, ?) OR PHONE_NUMBERS_EQUAL(number,
     * ?), bound to two selectionArgs.
     */
    private Cursor buildCursor(StringBuilder where, String[] selectionArgs) {
        String selection = null;
        if (where.length() > " OR ".length()) {
            selection = where.delete(where.length() - " OR ".length(), where.length()).toString();
        }
        String[] proj = CallLogDetailHelper.getCallLogProjection(mContext);
        // append the _id column of the calls table to the projection.
        String[] projNew = new String[proj.length + 1];
        System.arraycopy(proj, 0, projNew, 0, proj.length);
        // Putting _id last makes its index known without a column lookup; mIndexCallsId keeps that
        // index for canAddPhoneCallDetails.
        projNew[projNew.length - 1] = "_id";
        mIndexCallsId = projNew.length - 1;
        StringBuilder whereNew = new StringBuilder();
        buildSelection(whereNew, selection);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(), projNew,
                    whereNew.toString(), selectionArgs,
                    "date DESC");
            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "getCallLogForNumber,query cursor count=" + (cursor == null ? -1 : cursor.getCount()));
            }
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "[getCallLogForNumber] Permission Denial: READ_CALL_LOG permission is required.");
        } catch (SQLException e) {
            HwLog.w(TAG, false, "[getCallLogForNumber], " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(TAG, false, "[getCallLogForNumber], exception occurred.");
        }
        return cursor;
    }

    private void buildSelection(StringBuilder whereNew, String selection) {
        // The parentheses make the following ANDs apply to all number clauses at once; deleted
        // rows and type 6 are then excluded.
        whereNew.append("(");
        whereNew.append(selection);
        whereNew.append(")");
        whereNew.append(" AND ").append("deleted").append(" = 0");
        whereNew.append(" AND ").append("type").append(" <> ").append(6);
        // With the Meetime call-type feature, only meetime_call_type 0 or 2 is kept; in pure
        // Meetime mode the helper's exclusion clause is added; otherwise there is no Meetime
        // filter.
        if (EmuiFeatureManager.isSupportMeetimeCallTypeFeature(mContext)) {
            whereNew.append(" AND (meetime_call_type = 0 OR meetime_call_type = 2)");
        } else if (MeetimeFeatureManager.isMeetimePureMode()) {
            whereNew.append(CallLogDetailHelper.SELECTION_EXCLUDE_MEETIME_CALL);
        } else {
            HwLog.d(TAG, false, "buildCursor full mode");
        }
        // filter call logs by the preferred sim of the work profile
        if (MultiUsersUtils.isAfwEnable(mContext)) {
            // A work-profile user sees only the preferred subscription, others see it or -1, and
            // type 4 rows pass either way. Example: slot 1 for a non-work user gives AND
            // (subscription_id in (-1, 1)  OR type = 4).
            int preSlotId = MultiUsersUtils.getAFWSimPreference(mContext);
            whereNew.append(" AND (").append("subscription_id");
            if (CommonUtilMethods.isAFWUser(mContext)) {
                whereNew.append(" = ").append(preSlotId);
            } else {
                whereNew.append(" in (").append(-1).append(", ").append(preSlotId)
                        .append(") ");
            }
            whereNew.append(" OR type = 4)");
        }
    }

    private class CallLogTableListener extends ContentObserver {
        private CallLogTableListener(Handler handler) {
            super(handler);
        }

        /**
         * Any change under the calls URI, including changes in descendant paths, triggers a reload
         * request.
         */
        @Override
        public void onChange(boolean selfChange) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "Call log table is changed so re querying for the data.");
            }
            requestUpdateCallLogs();
        }
    }

    /**
     * Attaches recordings for the early batch on the worker thread, once per number in mNumbers,
     * and only when the list has at most 110 entries. The array shares its detail objects with the
     * list, so the recordings appear in both.
     */
    private void parseBatchDetails(List<PhoneCallDetails> list) {
        HwLog.w(TAG, false, "parseBatchDetails begin...");
        if (list.size() <= 110) {
            PhoneCallDetails[] batchDetails = listToArray(list);
            synchronized (mNumbers) {
                final int count = mNumbers.size();
                for (int i = 0; i < count; ++i) {
                    setupCallRecords(batchDetails, mNumbers.get(i), true);
                }
            }
        }
        HwLog.w(TAG, false, "parseBatchDetails end...");
    }

    private void parseCursor(Cursor callsCursor, int count, List<PhoneCallDetails> list, List<String> dstNumbers) {
        HwLog.w(TAG, false, "parseCursor begin...");
        boolean firstReturn = true;
        int num = 0;
        int dstNumberListSize;
        String name, number, countryIso, dstNumber, numberIso;
        boolean isYellowPageContact = YellowPageContactUtil.isYellowPageUri(mUri);
        // count is the row count read before parsing; the loop also stops if getCount later
        // reports a different number.
        while (callsCursor.moveToNext() && count == callsCursor.getCount()) {
            // Without custom number matching, every row is taken as is, with no transcription
            // set.
            if (!CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED) {
                PhoneCallDetails phoneCallDetailsForUri = mCallLogDetailHelper.
                        getPhoneCallDetailsForUri(callsCursor, mPhoneNumberHelper);
                list.add(phoneCallDetailsForUri);
                num++;
                continue;
            }

            // cached name, number and country iso columns of the call log projection
            name = CursorHelperKt.getStringSafely(callsCursor, 11, "");
            number = CursorHelperKt.getStringSafely(callsCursor, 2, "");
            countryIso = CursorHelperKt.getStringSafely(callsCursor, 4, "");
            // For a yellow-page contact, rows that are not Chinese calls are skipped.
            if (isYellowPageContact && !IsPhoneNetworkRoamingUtils.isChinesePhoneCall(number, countryIso)) {
                continue;
            }
            dstNumberListSize = dstNumbers.size();
            // Each row is tested against every query number. It is kept when name-or-number
            // matching passes and the numbers compare equal under their country ISOs, with CN
            // forced on both sides for a yellow-page contact.
            for (int j = 0; j < dstNumberListSize; ++j) {
                dstNumber = dstNumbers.get(j);
                numberIso = mNumbersCountryIsos.get(dstNumber);
                boolean equal = CommonUtilMethods.equalByNameOrNumber(mName, dstNumber, name,
                        number);
                if (equal) {
                    if (isYellowPageContact) {
                        numberIso = "CN";
                    }
                    boolean compareNumber = CommonUtilMethods.compareNumsHw(
                            dstNumber, numberIso, number,
                            isYellowPageContact ? "CN" : countryIso);
                    // num counts kept rows. At the 10th, the partial list gets its recordings and
                    // goes to the listener once, so the first rows can show before the whole
                    // cursor is read.
                    if (compareNumber && canAddPhoneCallDetails(callsCursor, list)) {
                        num++;
                        if (firstReturn && num >= 10) {
                            parseBatchDetails(list);
                            notifyUpdateCallLogsCompleted(listToArray(list));
                            firstReturn = false;
                            num = 0;
                        }
                    }
                }
            }
        }
        // less than 10 items, update once.
        if (list.size() < 10) {
            // With 10 or more rows nothing is sent here; the full list reaches the listener
            // through onPostExecute and SetupCallRecordsAsyncTask.
            parseBatchDetails(list);
            notifyUpdateCallLogsCompleted(listToArray(list));
        }
        mCallLogDetailHelper.clearNumberInfoCache();
    }

    /**
     * Builds the details for the current row, but keeps them only when the _id at mIndexCallsId
     * reads as something other than -1. That id becomes phoneCallDetailId, which both delete
     * methods parse back into a long.
     */
    private boolean canAddPhoneCallDetails(Cursor callsCursor, List<PhoneCallDetails> list) {
        boolean result = false;
        PhoneCallDetails phoneCallDetailsForUri = mCallLogDetailHelper.
                getPhoneCallDetailsForUri(callsCursor, mPhoneNumberHelper);
        long hwCallsId = CursorHelperKt.getLongSafely(callsCursor, mIndexCallsId, -1L);
        if (hwCallsId != -1) {
            phoneCallDetailsForUri.phoneCallDetailId = String.valueOf(hwCallsId);
            // keep the transcription value of the call log.
            phoneCallDetailsForUri.transcription = CursorHelperKt.getStringSafely(callsCursor,
                    callsCursor.getColumnIndex("transcription"), "");

            list.add(phoneCallDetailsForUri);
            result = true;
        }
        return result;
    }

    /**
     * Runs on the worker thread. Under mObject it builds the selection and replaces mNumbers with
     * the deduplicated stored forms, so the later recording lookup uses the same numbers the query
     * used.
     */
    protected PhoneCallDetails[] getCallLogForNumber() {
        HwLog.w(TAG, "getCallLogForNumber begin");
        StringBuilder where = new StringBuilder();
        List<String> srcNumbers = new ArrayList<String>();
        List<String> dstNumbers = new ArrayList<String>();
        String[] selectionArgs;
        synchronized (mObject) {
            buildList(where, srcNumbers, dstNumbers);
            selectionArgs = new String[dstNumbers.size()];
            selectionArgs = dstNumbers.toArray(selectionArgs);
            synchronized (mNumbers) {
                mNumbers.clear();
                mNumbers.addAll(srcNumbers);
            }
        }
        Cursor callsCursor = buildCursor(where, selectionArgs);
        // A null cursor or zero rows give an empty array before any parsing.
        if (callsCursor == null) {
            return new PhoneCallDetails[0];
        } else {
            try {
                if (!QueryUtil.isContainColumn(callsCursor.getColumnNames(), "subscription")) {
                    callsCursor = new ExtendedSubscriptionCursor(callsCursor);
                }
                int count = callsCursor.getCount();
                if (count <= 0) {
                    return new PhoneCallDetails[0];
                }
                List<PhoneCallDetails> list = new ArrayList<PhoneCallDetails>();
                // Numbers without a known country ISO get one derived from the number itself
                // before the comparison list is built.
                for (int i = 0, listSize = srcNumbers.size(); i < listSize; ++i) {
                    String number = srcNumbers.get(i);
                    if (!mNumbersCountryIsos.containsKey(number)) {
                        String iso = CommonUtilMethods.getCountryIsoFromDbNumberHw(number);
                        mNumbersCountryIsos.put(number, iso);
                    }
                }
                List<String> dstNumberList = new ArrayList<String>();
                // parseCursor compares rows against dstNumberList, not against the dstNumbers
                // bound as selectionArgs.
                PhoneNumberHelper.getQueryCallLogNumberList(srcNumbers, mNumbersCountryIsos, dstNumberList);
                // start parse cursor.
                parseCursor(callsCursor, count, list, dstNumberList);
                HwLog.w(TAG, "getCallLogForNumber end");
                return this.listToArray(list);
            } finally {
                // The cursor, possibly wrapped, is closed after parsing and on the zero-row
                // return.
                CloseUtils.closeQuietly(callsCursor);
            }
        }
    }

    /**
     * Copies the references into a new array sized to the list; null gives an empty array.
     */
    private PhoneCallDetails[] listToArray(List<PhoneCallDetails> list) {
        if (list == null) {
            return new PhoneCallDetails[0];
        } else {
            PhoneCallDetails[] detailArray = new PhoneCallDetails[list.size()];
            list.toArray(detailArray);
            return detailArray;
        }
    }

    /**
     * Collects the ids of all calls, newest first, whose presentation equals mPresentation,
     * leaving out type 6; rows whose id reads as -1 are dropped.
     */
    private long[] getCallLogIdsForUnknowNumber() {
        // query the ids of the call logs with the same presentation
        String[] projection = {
                "_id", "presentation"
        };
        String selectionString = "presentation=? AND (type <> 6)";
        String presentation = String.valueOf(mPresentation);
        String[] selectionArgs = new String[]{
                presentation
        };
        Cursor callsCursor = null;
        long[] callIds = null;
        try {
            callsCursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(), projection,
                    selectionString, selectionArgs, "date DESC");
            int count = callsCursor != null ? callsCursor.getCount() : 0;
            if (count > 0) {
                List<Long> callsIdList = new ArrayList<Long>(count);
                int index = 0;
                while (callsCursor.moveToNext()) {
                    long tmp = CursorHelperKt.getLongSafely(callsCursor, 0, -1L);
                    if (tmp != -1) {
                        callsIdList.add(tmp);
                    }
                }
                callIds = new long[callsIdList.size()];
                for (Long l : callsIdList) {
                    callIds[index++] = l;
                }
            }
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber] Permission Denial: READ_CALL_LOG permission is required.");
            // On a permission failure the result, still null, is returned without the URI
            // fallback; other failures fall through to it.
            return callIds;
        } catch (SQLException e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber], " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber], exception occurred.");
        } finally {
            CloseUtils.closeQuietly(callsCursor);
        }

        // No matching rows leave callIds null, so an empty query result also goes to the fallback
        // below.
        if (callIds != null) {
            return callIds;
        }

        // fall back to the call id in the call log uri
        if (mUri != null) {
            try {
                // Example: a URI ending in /42 yields the single id 42; a missing or non-numeric
                // segment throws NumberFormatException and leaves null, which the caller treats as
                // no ids.
                long callId = Long.parseLong(mUri.getLastPathSegment());
                callIds = new long[1];
                callIds[0] = callId;
                return callIds;
            } catch (NumberFormatException e) {
                HwLog.e(TAG, "getCallLogIdsForUnknowNumber: parse uri lastPathSegment to long error.");
            }
        }
        return callIds;
    }

    @Override
    public void deleteAllCallLogs(PhoneCallDetails[] phoneCallDetails, boolean deleteRecords) {
        // Null or empty input does nothing. Otherwise the ids form one comma-separated IN list and
        // the delete runs on the shared thread pool, so this returns before the rows are gone.
        if (phoneCallDetails == null || phoneCallDetails.length == 0) {
            return;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "deleteAllCallLogs size " + phoneCallDetails.length + ", deleteRecords " + deleteRecords);
        }
        final StringBuilder callIds = new StringBuilder();
        for (PhoneCallDetails phoneCallDetail : phoneCallDetails) {
            // Append the ID of the call entry.
            if (callIds.length() != 0) {
                callIds.append(",");
            }
            // An id that does not parse as a long is logged and its value is not appended.
            long tmp = -1;
            try {
                tmp = Long.parseLong(phoneCallDetail.phoneCallDetailId);
            } catch (NumberFormatException e) {
                HwLog.w(TAG, "deleteAllCallLogs parse long error " + phoneCallDetail.phoneCallDetailId);
                continue;
            }
            callIds.append(tmp);
        }

        ContactsThreadPool.getInstance().execute(new DeleteCallRecordRunnable(mContext, callIds, phoneCallDetails, deleteRecords));
    }

    /**
     * Being an inner class, it can also reach the model's mContext field, besides its weak context
     * reference.
     */
    private final class DeleteCallRecordRunnable implements Runnable {
        private WeakReference<Context> mContextRef;

        private StringBuilder mCallIds;

        private PhoneCallDetails[] mPhoneCallDetails;

        private boolean mIsDeleteRecords;

        DeleteCallRecordRunnable(Context context, StringBuilder callIds, PhoneCallDetails[] phoneCallDetails,
                boolean isDeleteRecords) {
            mContextRef = new WeakReference<Context>(context);
            mCallIds = callIds;
            mPhoneCallDetails = phoneCallDetails;
            mIsDeleteRecords = isDeleteRecords;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                HwLog.i(TAG, false, "Skipping DeleteCallRecordRunnable due to context is NULL.");
                return;
            }

            // RCS map and picture data for the ids is removed before the call-log rows.
            if (EmuiFeatureManager.isRcsFeaturePropertiesEnable()) {
                RcsCallLogDetailHelper.deleteRcsMapAndPicture(mContext, mCallIds);
            }
            // Delete failures are only logged; the recording files are still deleted afterwards.
            try {
                mContext.getContentResolver().delete(QueryUtil.getCallsContentUri(), "_id"
                        + " IN (" + mCallIds + ")", null);
            } catch (SecurityException e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs] Permission Denial: READ_CALL_LOG permission is required.");
            } catch (SQLException e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs], " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs], exception occurred.");
            }
            // delete call recordings if needed
            deleteCallRecord(mPhoneCallDetails, mIsDeleteRecords);
        }

        /**
         * Deletes the recording files of every non-null detail when deleteRecords is true; false
         * leaves all files in place.
         */
        private void deleteCallRecord(PhoneCallDetails[] phoneCallDetails, boolean deleteRecords) {
            int length = phoneCallDetails.length;
            PhoneCallDetails phoneCallDetail;
            for (int i = 0; i < length; ++i) {
                phoneCallDetail = phoneCallDetails[i];
                if (phoneCallDetail != null) {
                    if (deleteRecords) {
                        CallRecord.CallRecordItem[] items = phoneCallDetail.callRecordItems;
                        if (items != null && items.length > 0) {
                            for (int j = 0; j < items.length; j++) {
                                CallLogDetailHelper.deleteRecordSafely(items[j].absolutePath);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds only a weak context reference. onPostExecute tells the listener once the delete
     * attempt ends, whether the delete succeeded or a failure was only logged.
     */
    private static final class DeleteVoicemailAsyncTask extends AsyncTask<Void, Void, Void> {
        private static final String TAG = DeleteVoicemailAsyncTask.class.getSimpleName();

        private WeakReference<Context> mContextRef;

        private Uri mVoicemailUri;

        private ICallLogDetailModel.DeleteVoiceMailListener mDeleteListener;

        DeleteVoicemailAsyncTask(Context context,Uri uri,
                ICallLogDetailModel.DeleteVoiceMailListener deleteListener) {
            mContextRef = new WeakReference<Context>(context);
            mVoicemailUri = uri;
            mDeleteListener = deleteListener;
        }

        @Override
        protected Void doInBackground(Void... e) {
            Context context = mContextRef.get();
            if (context == null) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
                // listener is not told.
                cancel(true);
                HwLog.i(TAG, false, "Cancel DeleteVoicemailAsyncTask due to context is NULL.");
                return null;
            }

            try {
                context.getContentResolver().delete(mVoicemailUri, null, null);
            } catch (SecurityException se) {
                HwLog.w(TAG, false, "Permission Denial during deleteVoiceMail()");
            } catch (SQLException ex) {
                HwLog.w(TAG, false, "deleteVoiceMail, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception ex) {
                HwLog.w(TAG, false, "deleteVoiceMail, exception occurred.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Context context = mContextRef.get();
            if (context == null || mDeleteListener == null) {
                HwLog.i(TAG, false, "Skipping DeleteVoicemailAsyncTask.onPostExecute due to invalid state.");
                return;
            }
            mDeleteListener.onVoiceMailDeleted();
        }
    }

    @Override
    public void deleteVoiceMail(Uri uri, ICallLogDetailModel.DeleteVoiceMailListener deleteListener) {
        final DeleteVoicemailAsyncTask task = new DeleteVoicemailAsyncTask(mContext, uri, deleteListener);
        mAsyncTaskExecutor.submit(Tasks.DELETE_VOICEMAIL_AND_FINISH, task, new Void[0]);
    }

    /**
     * Delete a single call log.
     */
    @Override
    public void deleteSingleCallLog(PhoneCallDetails phoneCallDetails, boolean deleteRecord) {
        if (phoneCallDetails == null) {
            HwLog.w(TAG, "deleteSingleCallLog parameter error.");
            return;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "deleteSingleCallLog for id " + phoneCallDetails.phoneCallDetailId + ",deleteRecord " + deleteRecord);
        }
        long mId = 0;
        try {
            // An id that does not parse as a long stops here, before any work is queued.
            mId = Long.parseLong(phoneCallDetails.phoneCallDetailId);
        } catch (NumberFormatException e) {
            HwLog.w(TAG, "deleteSingleCallLog parse long error " + phoneCallDetails.phoneCallDetailId);
            return;
        }

        ContactsThreadPool.getInstance().execute(new DeleteSingleCallLogRunnable(mContext, phoneCallDetails, deleteRecord, mId));
    }

    /**
     * Deletes one row through a bound _id argument, then that call's recording files when
     * requested.
     */
    private static final class DeleteSingleCallLogRunnable implements Runnable {
        private WeakReference<Context> mContextRef;

        private PhoneCallDetails mPhoneCallDetails;

        private boolean mIsDeleteRecord;

        private long mId;

        DeleteSingleCallLogRunnable(Context context, PhoneCallDetails phoneCallDetails,
                boolean isDeleteRecord, long id) {
            mContextRef = new WeakReference<Context>(context);
            mPhoneCallDetails = phoneCallDetails;
            mIsDeleteRecord = isDeleteRecord;
            mId = id;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                HwLog.i(TAG, false, "Skipping DeleteSingleCallLog due to context is NULL.");
                return;
            }

            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                RcsCallLogDetailHelper.deleteRcsMapAndPicture(context, mId);
            }
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("_id").append("=?");

                context.getContentResolver().delete(QueryUtil.getCallsContentUri(),
                        builder.toString(), new String[] {
                            Long.toString(mId)
                        });
            } catch (SecurityException e) {
                HwLog.w(TAG, "[deleteSingleCallLog] Permission Denial: READ_CALL_LOG permission is required.");
            } catch (SQLException e) {
                HwLog.w(TAG, false, "deleteSingleCallLog, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w(TAG, false, "deleteSingleCallLog, exception occurred.");
            }

            if (mIsDeleteRecord) {
                CallRecord.CallRecordItem[] items = mPhoneCallDetails.callRecordItems;
                if (items != null && items.length > 0) {
                    int length = items.length;
                    for (int i = 0; i < length; i++) {
                        CallLogDetailHelper.deleteRecordSafely(items[i].absolutePath);
                    }
                }
            }
        }
    }

    /**
     * Builds a phone detail entry for a number that has no contact name.
     *
     * @param context context used to load resources
     * @param formatNum formatted phone number
     * @param geo geographic description of the number
     * @param countryIso country iso of the number
     * @return the detail entry
     */
    @Override
    public ContactDetailEntry.DetailViewEntry buildNoNameDetailEntry(Context context, String formatNum, String geo, String countryIso) {
        ContactDetailEntry.DetailViewEntry entry = new ContactDetailEntry.DetailViewEntry();
        // Id 0 and the phone item mime type mark a made-up phone row for a number with no contact.
        entry.id = 0L;
        entry.mimetype = "vnd.android.cursor.item/phone_v2";
        entry.isFromNoNameCall = true;
        // typeString order: the customisation's hide flag gives empty; otherwise a non-empty geo
        // is used; otherwise it is empty when unknown geo is hidden or no context is given, and
        // else the unknown-location string.
        if (mHwCust != null && mHwCust.isCustHideGeoInfo()) {
            entry.typeString = "";
        } else if (TextUtils.isEmpty(geo) == false) {
            entry.typeString = geo;
        } else {
            if (EmuiFeatureManager.isHideUnknownGeo() || (context == null)) {
                entry.typeString = "";
            } else {
                entry.typeString = context.getResources().getString(
                        R.string.numberLocationUnknownLocation2);
            }
        }
        entry.data = formatNum;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "bindHeaderDataWithOnlyNumber formatNum");
        }
        // A call intent is attached only when a formatted number exists.
        if (entry.data != null) {
            HwLog.w(TAG, "entry.data is null");
            entry.intent = CallUtil.getCallIntent(entry.data);
        }
        entry.isPrimary = false;
        return entry;
    }

    /**
     * Chooses the numbers to look recordings up for: mNumbers, or the marker unknown for an
     * unknown caller from the dialer, or none. The array is copied by reference before it goes to
     * the background task.
     */
    private void setupCallRecords(PhoneCallDetails[] phoneCallDetails) {
        HwLog.w(TAG, "setupCallRecords size=" + phoneCallDetails.length);
        List<String> numberList = new ArrayList<String>();
        synchronized (mNumbers) {
            if (mNumbers.size() > 0) {
                numberList.addAll(mNumbers);
            } else if (isEmptyName() && isFromDialer()) {
                String numberForCallLogs = "unknown";
                numberList.add(numberForCallLogs);
            } else {
                HwLog.i(TAG, false, "setupCallRecords do nothing.");
            }
        }
        PhoneCallDetails[] details = new PhoneCallDetails[phoneCallDetails.length];
        System.arraycopy(phoneCallDetails, 0, details, 0, details.length);
        setupCallRecords(details, numberList);
    }

    /**
     * Looks up recordings for one number and gives each matching call the items inside its time
     * window; the marker unknown matches every call. Example: date 1,000,000 ms and duration 30 s
     * give the window 1,000,000 to 1,030,000 ms.
     */
    private void setupCallRecords(PhoneCallDetails[] phoneCallDetails, String number, boolean isParseCursor) {
        if (number == null || "".equals(number)) {
            return;
        }
        CallRecord callRecord = new CallRecord(mContext, number);
        callRecord.setup(isParseCursor);
        boolean compared;
        for (int i = 0; i < phoneCallDetails.length; i++) {
            PhoneCallDetails callDetails = phoneCallDetails[i];
            if (callDetails != null) {
                compared = PhoneNumberUtils
                        .compare(number, callDetails.number.toString());
                if (compared || "unknown".equals(number)) {
                    long beginTime = callDetails.date;
                    long endTime = beginTime + callDetails.duration * 1000L;
                    callDetails.callRecordItems = callRecord.getCallRecordItems(beginTime, endTime, number);
                }
            }
        }
    }

    private void setupCallRecords(PhoneCallDetails[] phoneCallDetails, List<String> numberList) {
        // Skipped when no listener is set, because the task's only outcome is a listener
        // notification.
        if (mUpdateCallLogsListener != null) {
            // Start async query to get call records
            new SetupCallRecordsAsyncTask(this, phoneCallDetails, numberList)
                    .executeOnExecutor(AsyncTaskExecutors.SERIAL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Holds the model weakly. Its background step adds recordings for each number, then HiCall
     * device ordinals, to the same array that onPostExecute sends to the listener.
     */
    private static final class SetupCallRecordsAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CallLogDetailModel> mModelRef;

        private PhoneCallDetails[] mDetails;

        private List<String> mNumbers;

        SetupCallRecordsAsyncTask(CallLogDetailModel callLogDetailModel, PhoneCallDetails[] details,
                List<String> numbers) {
            mModelRef = new WeakReference<CallLogDetailModel>(callLogDetailModel);
            mDetails = details;
            mNumbers = numbers;
        }

        @Override
        protected Void doInBackground(Void... e) {
            CallLogDetailModel model = mModelRef.get();
            // When the model is gone the task cancels itself, so onPostExecute does not run.
            if (model == null) {
                HwLog.i(TAG, false, "Skipping SetupCallRecordsAsyncTask.doInBackground due to model is invalid.");
                cancel(true);
                return null;
            }

            HwLog.w(TAG, false, "SetupCallRecordsAsyncTask.doInBackground...");
            int size = mNumbers.size();
            for (int i = 0; i < size; i++) {
                model.setupCallRecords(mDetails, mNumbers.get(i), false);
            }

            HiCallContactInfoHelperKt.queryHiCallDeviceOrdinal(model.mContext, model.mUri, mDetails);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HwLog.w(TAG, false, "SetupCallRecordsAsyncTask.onPostExecute.");
            super.onPostExecute(aVoid);

            CallLogDetailModel callLogDetailModel = mModelRef.get();
            if (callLogDetailModel != null) {
                HwLog.w(TAG, false, "SetupCallRecordsAsyncTask_requestUpdateCallLogs");
                callLogDetailModel.notifyUpdateCallLogsCompleted(mDetails);
            }
        }
    }

    /**
     * One load: the background step picks the unknown-number path or the number path from
     * mNumbers, and onPostExecute publishes the outcome and clears the loading flags.
     */
    private static final class UpdateContactDetailsTask extends
            AsyncTask<Void, Void, PhoneCallDetails[]> {
        private WeakReference<CallLogDetailModel> mModelRef;

        /**
         * True when the number path produced the result; it keeps the unknown-number state from
         * forcing hasContact to false.
         */
        private boolean isFromCommonCallLog = false;

        UpdateContactDetailsTask(CallLogDetailModel callLogDetailModel) {
            mModelRef = new WeakReference<CallLogDetailModel>(callLogDetailModel);
        }

        @Override
        public PhoneCallDetails[] doInBackground(Void... args) {
            PhoneCallDetails[] ret = null;
            CallLogDetailModel detailModel = mModelRef.get();
            if (detailModel == null) {
                HwLog.w(TAG, "UpdateContactDetailsTask detailModel == null");
            } else {
                HwLog.w(TAG, "UpdateContactDetailsTask.doInBackground,mNumbers count=" + (detailModel.mNumbers == null ? -1 : detailModel.mNumbers.size()));
                // An empty mNumbers selects the lookup by presentation and call ids.
                if (detailModel.mNumbers == null || detailModel.mNumbers.isEmpty()) {
                    ret = detailModel.getCallLogForUnknownNumber();
                } else {
                    ret = detailModel.getCallLogForNumber();
                    if (ret == null) {
                        ret = new PhoneCallDetails[0];
                    }
                    isFromCommonCallLog = true;
                }
                // HiCall device ordinals are queried for whichever array was produced, an empty
                // one included.
                HiCallContactInfoHelperKt.queryHiCallDeviceOrdinal(detailModel.mContext, detailModel.mUri, ret);
                HwLog.w(TAG, "UpdateContactDetailsTask doInBackground end");
            }
            return ret;
        }

        @Override
        public void onPostExecute(PhoneCallDetails[] result) {
            CallLogDetailModel detailModel = mModelRef.get();
            if (detailModel == null) {
                HwLog.w(TAG, false, "Skipping UpdateContactDetailsTask.onPostExecute due to invalid state.");
                return;
            }

            HwLog.w(TAG, "UpdateContactDetailsTask.onPostExecute,details size=" + (result == null ? -1 : result.length));

            // record whether the call log contact information is available.
            boolean hasContact = true;
            // Example: an empty result gives hasContact false, so the listener receives
            // onDataResult(true).
            if (result == null || result.length == 0 || result[0] == null) {
                hasContact = false;
            }
            // The unknown-number state forces false only for results from the unknown-number path.
            if (!isFromCommonCallLog && detailModel.mState.isUnknownNumberCall()) {
                hasContact = false;
            }
            detailModel.mState.setHasCalllogConInfo(hasContact);

            synchronized (detailModel.mUpdateCallLogsListenerLocker) {
                if (detailModel.mUpdateCallLogsListener != null) {
                    detailModel.mUpdateCallLogsListener.onDataResult(!hasContact);
                }
            }

            // When a change arrived during the load, the name and recordings are left alone, since
            // the reload below replaces this result.
            if (!detailModel.mIsChanged) {
                if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].name)) {
                    detailModel.mName = result[0].name.toString();
                } else {
                    detailModel.mName = "";
                }
                detailModel.setupCallRecords(result == null ? new PhoneCallDetails[0] : result);
            }
            // mIsLoading must clear before the new request, or that request would only set
            // mIsChanged again and no reload would start.
            detailModel.mIsLoading = false;
            if (detailModel.mIsChanged) {
                detailModel.mIsChanged = false;
                detailModel.requestUpdateCallLogs();
            }
        }
    }
}
