/*
 * Does the background work behind a contact detail screen. It checks whether a contact's numbers
 * have message threads or data-usage rows, looks up number marks, refreshes call-log cache
 * columns, erases a contact's messages and caches, splits joined contacts, and chooses copy
 * targets and one quick fix. Query methods run on ContactsThreadPool and post their result to
 * mHandler, which hands it to IContactInfoLoadedListener under message code 1004, 1005 or 1006.
 * The copy flow shares mAccountWithDataSet and mTargetAccount: getAccountSize or setTargetAccount
 * must set a target before copyContact, which clears it. configureQuickFix must run before
 * doQuickFix, which otherwise does nothing.
 */
package com.android.contacts.detail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Directory;
import android.provider.Telephony.MmsSms;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GroupMetaData;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.detail.ContactInfoPresenter.QuickFixListener;
import com.android.contacts.detail.IContactInfoPresenter.ContactType;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.AccountsDataManager;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.copy.CopyContactService;
import com.android.contacts.hap.numbermark.NumberMarkManager;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkUtil;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.utils.EraseContactMarkUtils;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.Contact;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.RawContactModifier;
import com.android.contacts.model.ValuesDelta;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.model.dataitem.DataItem;
import com.android.contacts.model.dataitem.DataKind;
import com.android.contacts.model.dataitem.GroupMembershipDataItem;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HiCloudUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.UriUtils;
import com.google.common.collect.Iterables;
import com.huawei.contacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.rcs.RcsContactUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContactInfoModel implements IContactInfoModel {
    private static final String TAG = ContactInfoModel.class.getSimpleName();

    /**
     * Makes mark lookups in queryNumMarkInfoInNewThread run one at a time, so two pool tasks never
     * fill Intent extras and post them at the same moment.
     */
    private final Object mLock = new Object();

    private Context mContext;
    /**
     * Holds the first applicable fix chosen by configureQuickFix, or null when none applies;
     * doQuickFix runs it.
     */
    private QuickFix mQuickFix;
    /**
     * The account copyContact copies into. It is set by getAccountSize when exactly one other
     * writable account exists, or by setTargetAccount, and it is reset to null after each copy.
     */
    private AccountWithDataSet mTargetAccount;
    /**
     * Holds the account of the contact's first raw contact. isCopyEnabledForCurrentContact fills
     * it only while it is null, and every getAccountSize call overwrites it.
     */
    private AccountWithDataSet mAccountWithDataSet;
    /**
     * Receives the account decision from MakeLocalCopyQuickFix; each configureQuickFix call
     * replaces it.
     */
    private QuickFixListener mQuickFixListener;

    private IContactInfoLoadedListener mContactInfoLoadedListener;

    /**
     * Built with the no-argument Handler constructor while the model is being constructed, so it
     * binds to the constructing thread's Looper. Listener callbacks therefore run there, not on
     * the pool threads that post the results.
     */
    private Handler mHandler = new ContactInfoModelHandler(this);

    /**
     * Holds the model only through a WeakReference, so queued messages do not keep a discarded
     * model reachable; once the model is collected, handleMessage logs and drops each message.
     */
    private static final class ContactInfoModelHandler extends Handler {
        private WeakReference<ContactInfoModel> mModelRef;

        ContactInfoModelHandler(ContactInfoModel contactInfoModel) {
            super();
            mModelRef = new WeakReference<>(contactInfoModel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ContactInfoModel contactInfoModel = mModelRef.get();
            if (contactInfoModel == null) {
                HwLog.i(TAG, false, "Skipping ContactInfoModelHandler due to invalid state.");
                return;
            }
            // Each code carries one result type in msg.obj: 1004 a filled Intent, 1005 and 1006 a
            // Boolean. An obj of any other type is dropped without calling the listener.
            switch (msg.what) {
                case 1004:
                    Object objIntent = msg.obj;
                    if (objIntent instanceof Intent) {
                        Intent lNewIntent = (Intent) objIntent;
                        contactInfoModel.mContactInfoLoadedListener.onNumberMarkInfoLoaded(lNewIntent);
                    }
                    break;
                case 1005:
                    Object objIsHasMms = msg.obj;
                    if (objIsHasMms instanceof Boolean) {
                        Boolean isHasMmsConInfo = (Boolean) objIsHasMms;
                        contactInfoModel.mContactInfoLoadedListener.onMmsLoaded(isHasMmsConInfo);
                    }
                    break;
                case 1006:
                    Object objIsHasFrequent = msg.obj;
                    if (objIsHasFrequent instanceof Boolean) {
                        Boolean isHasFrequent = (Boolean) objIsHasFrequent;
                        contactInfoModel.mContactInfoLoadedListener.onFrequentLoaded(isHasFrequent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener is stored as given and is called from mHandler for every result that gets
     * delivered.
     */
    public ContactInfoModel(@NonNull Context context, IContactInfoLoadedListener listener) {
        mContext = context;
        mContactInfoLoadedListener = listener;
    }

    @Override
    public void asyncQueryIfHasMmsInfo(final String primaryNum, final Contact contactData) {
        // Collects the primary number and every formatted number of the contact in normalized
        // form; the HashSet removes duplicates. It then probes the provider for each number until
        // one matches, and posts the Boolean once under code 1005.
        ContactsThreadPool.getInstance().execute(() -> {
            Set<String> numbers = new HashSet<>();
            numbers.add(PhoneNumberUtils.normalizeNumber(primaryNum));
            // Add the contact's normalized numbers.
            if (contactData != null) {
                ArrayList<String> lContactNumbers = contactData.getAllFormattedPhoneNumbers();
                final int lSizeNumbers = lContactNumbers.size();
                for (int i = 0; i < lSizeNumbers; i++) {
                    numbers.add(PhoneNumberUtils.normalizeNumber(lContactNumbers.get(i)));
                }
            }
            // A number with nothing left after normalizing adds an empty entry; removing it keeps
            // an empty recipient out of the queries below.
            numbers.remove("");
            Cursor cursor = null;
            boolean isHasMmsConInfo = false;
            for (String data : numbers) {
                // The recipient and queryOnly parameters go on the mms-sms threadID path. Any
                // returned row counts as existing message info and ends the loop early.
                Builder builder = Uri.parse("content://mms-sms/threadID").buildUpon();
                builder.appendQueryParameter("recipient", data);
                builder.appendQueryParameter("queryOnly", String.valueOf(true));
                try {
                    cursor = mContext.getContentResolver().query(builder.build(),
                            new String[]{"_id"}, null, null, null);
                    isHasMmsConInfo = cursor != null && cursor.getCount() > 0;
                    if (isHasMmsConInfo) {
                        break;
                    }
                } catch (SQLException e) {
                    // A failed query for one number is only logged and the loop moves on, so the
                    // posted result is false only if no number produced a row.
                    HwLog.e(TAG, false, "Query Mms "+ExceptionMapping.getMappedException("SQLException"));
                } catch (RuntimeException e) {
                    HwLog.e(TAG, false, "Query Mms, RuntimeException occurred.");
                } catch (Exception e) {
                    HwLog.e(TAG, false, "Query Mms, Exception occurred.");
                } finally {
                    // Closes this iteration's cursor before the variable is reused for the next
                    // number.
                    CloseUtils.closeQuietly(cursor);
                }
            }
            // Removes any earlier 1005 result that is still pending, so overlapping requests
            // deliver only the newest answer to the listener.
            if (mHandler.hasMessages(1005)) {
                mHandler.removeMessages(1005);
            }

            // The boolean is autoboxed into msg.obj; handleMessage checks it with instanceof
            // Boolean before passing it on.
            Message msg = mHandler.obtainMessage();
            msg.obj = isHasMmsConInfo;
            msg.what = 1005;
            mHandler.sendMessage(msg);
            HwLog.i(TAG, "asyncQueryIfHasMmsInfo, has mms info:" + isHasMmsConInfo);
        });
    }

    @Override
    public void asynchronousQueryFrequent(final Contact contactData, final boolean isHasNumber) {
        // When isHasNumber is false the usage query is skipped and false is posted, so the
        // listener still gets exactly one 1006 callback per request.
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isHasDataStatInfo = false;
            if (isHasNumber) {
                isHasDataStatInfo = isQueryFrequent(contactData);
            }

            // Same replacement of a pending result as for 1005, here for the frequent-contact
            // answer.
            if (mHandler.hasMessages(1006)) {
                mHandler.removeMessages(1006);
            }

            Message msg = mHandler.obtainMessage();
            msg.obj = isHasDataStatInfo;
            msg.what = 1006;
            mHandler.sendMessage(msg);
        });
    }

    /**
     * Returns true when EraseContactMarkUtils reports at least one data-usage row for the contact
     * id. A null contact, a null context, an id of zero or below, or a null cursor all give false.
     */
    private boolean isQueryFrequent(Contact contactData) {
        boolean isQuerySuccess = false;
        Cursor statusCursor = null;
        if (contactData == null || mContext == null) {
            return isQuerySuccess;
        }

        long lContactId = contactData.getId();
        if (lContactId > 0) {
            try {
                statusCursor = EraseContactMarkUtils.getDataUsageState(mContext, lContactId);
                if (statusCursor !=  null) {
                    isQuerySuccess = statusCursor.getCount() > 0;
                }
            } finally {
                CloseUtils.closeQuietly(statusCursor);
            }
        }
        return isQuerySuccess;
    }

    @Override
    public void updateCallLogCacheData(final ContactInfoHelper contactInfoHelper, final String number, final String countryIso) {
        // This Thread object is never started. Only its run body and its uncaught-exception
        // handler are used, and they are invoked directly from a pool task below.
        Thread firstTread = new Thread("updateCallLogCacheData") {
            public void run() {
                // The lookup and the update's where clause both use this stripped form, so the
                // cache columns are written for rows whose number column equals it.
                String newNumber = ContactsUtils.removeDashesAndBlanks(number);
                ContentValues values = new ContentValues();
                Map<String, ContactsUtils.PredefinedNumbers> mSpecialNumbersMap = ContactsUtils.getPredefinedMap(mContext);
                // Numbers found in the predefined map return at once and leave their call-log
                // cache columns untouched.
                if (mSpecialNumbersMap != null && mSpecialNumbersMap.containsKey(newNumber)) {
                    return;
                }
                ContactInfo info = contactInfoHelper.lookupNumber(newNumber, countryIso);
                // A null lookup result writes nothing, so the existing cached values stay in
                // place.
                if (info != null) {
                    values.put(Calls.CACHED_NAME, info.name);
                    values.put(Calls.CACHED_NUMBER_TYPE, info.type);
                    values.put(Calls.CACHED_NUMBER_LABEL, info.label);

                    // ContentValues cannot hold a Uri, so the lookup URI is stored as its string
                    // form.
                    values.put(Calls.CACHED_LOOKUP_URI, UriUtils.uriToString(info.lookupUri));
                    values.put(Calls.CACHED_MATCHED_NUMBER, info.number);
                    values.put(Calls.CACHED_NORMALIZED_NUMBER, info.normalizedNumber);
                    values.put(Calls.CACHED_PHOTO_ID, info.photoId);
                    values.put(Calls.CACHED_FORMATTED_NUMBER, info.formattedNumber);
                    try {
                        mContext.getContentResolver().update(QueryUtil.getCallsContentUri(), values, "number = ?",
                                new String[]{newNumber});
                    } catch (SQLException e) {
                        HwLog.w(TAG, false, "updateCallLogCacheData "+ExceptionMapping.getMappedException("SQLException"));
                    } catch (Exception e) {
                        HwLog.w(TAG, false, "updateCallLogCacheData, Exception occurred.");
                    }
                }

            }
        };
        // Only logs, so any RuntimeException from the update body ends without reaching the pool.
        firstTread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread arg0, Throwable arg1) {
                HwLog.e(TAG, false, "uncaughtException while update CallLog CacheData");
            }
        });
        // Calls run() synchronously on a pool thread. A direct run() call does not trigger the
        // thread's uncaught-exception dispatch, so a RuntimeException is passed to the handler by
        // hand.
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                firstTread.run();
            } catch (RuntimeException e) {
                firstTread.getUncaughtExceptionHandler().uncaughtException(firstTread, e);
            }
        });
    }

    @Override
    public void queryNumMarkInfoInNewThread(Context context, Intent intent) {
        // Reads the number, location and formatted-number extras and looks up the mark. It writes
        // the result back into the same Intent as extras and posts that Intent under code 1004.
        // Nothing is posted for a null intent, a result that does not have four entries, or an
        // empty name entry.
        ContactsThreadPool.getInstance().execute(() -> {
            synchronized (mLock) {
                if (intent != null) {
                    String markNum = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
                    String markGeo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_GEO");
                    String markFormatNum = IntentHelper
                            .getStringExtra(intent, "EXTRA_CALL_LOG_FORMATTED_NUM");
                    Object[] callLogInfo = queryNumMarkInfo(context, markNum, markGeo, markFormatNum);
                    // queryNumMarkInfo returns an empty array for a null context, so this length
                    // check also filters that case.
                    if (callLogInfo != null && callLogInfo.length == 4) {
                        String name = (String) callLogInfo[0];
                        String markInfo = (String) callLogInfo[1];
                        if (!TextUtils.isEmpty(name)) {
                            int type = (Integer) callLogInfo[2];
                            // Type 2 is what queryNumMarkInfo returns when no local mark row
                            // exists. For example, an unmarked number formatted as "+1 555" yields
                            // {"+1 555", null, 2, null}: the label becomes "+1 555", the mark info
                            // is an empty string and the origin mark info is null.
                            if (type == 2) {
                                intent.putExtra("EXTRA_CALL_LOG_MARKINFO", "");
                            } else {
                                intent.putExtra("EXTRA_CALL_LOG_MARKINFO", markInfo);
                            }
                            intent.putExtra("EXTRA_CALL_LOG_MARKLABEL", name);
                            String originMarkInfo = (String) callLogInfo[3];
                            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", originMarkInfo);
                            if (mHandler.hasMessages(1004)) {
                                mHandler.removeMessages(1004);
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.obj = intent;
                            msg.what = 1004;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Get the number marked info by the mark number.
     *
     * @param context Context
     * @param markNum the mark number
     * @return Name, markInfo, MarkType and origin mark name
     */
    @Override
    public Object[] queryNumMarkInfo(Context context, String markNum, String markGeo, String markFormatNum) {
        if (context == null) {
            return new Object[]{};
        }
        Object[] info = new Object[4];
        info[0] = markFormatNum;
        Cursor cursor = null;
        // The branch depends on the local mark cursor's row count. Two rows go to the
        // child-category reader and one row to the single-row reader. Any other positive count
        // yields type 1 with all text null, and no rows yields type 3 for maritime satellite
        // numbers or type 2 otherwise.
        try {
            cursor = NumberMarkManager.getLocalMarkCursor(context, markNum);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() == 2) {
                    info = getNumMarkInfoWhenCursorCountTwo(context, markFormatNum, cursor);
                } else if (cursor.getCount() == 1) {
                    info = getNumMarkInfoWhenCursorCountOne(context, markFormatNum, cursor);
                } else {
                    HwLog.d(TAG, false, "Do nothing.");
                    // With three or more rows the name entry is null, so
                    // queryNumMarkInfoInNewThread posts nothing for such a number.
                    info = new Object[]{null, null, 1, null};
                }
            } else {
                // Add maritime satellite number mark info
                if (IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(markNum)) {
                    // The maritime result keeps the formatted number at index 0 and puts the
                    // localized maritime label at index 1 as the mark text.
                    info[2] = 3;
                    info[1] = context.getString(R.string.contacts_str_filter_Maritime_Satellite_calls);
                    return info;
                }
                info[2] = 2;
                return info;
            }
        } finally {
            // The finally block also closes the cursor on the early returns in the no-row branch.
            CloseUtils.closeQuietly(cursor);
        }
        return info;
    }

    @NonNull
    private Object[] getNumMarkInfoWhenCursorCountOne(Context context, String markFormatNum, Cursor cursor) {
        Object[] info = new Object[4];
        info[2] = 1;
        cursor.moveToFirst();

        String name = CursorHelperKt.getStringSafely(cursor, 2, "");
        String supplier = CursorHelperKt.getStringSafely(cursor, 8, "");
        String classify = CursorHelperKt.getStringSafely(cursor, 3, "");
        String detailType = NumberMarkUtil.revertMarkTypeToMarkName(classify, context);

        // When the classification maps to a mark name, that name replaces column 2's name;
        // otherwise column 2's name is kept. Index 3 and all later formatting use the same
        // resulting value.
        if (TextUtils.isEmpty(detailType)) {
            detailType = name;
        } else {
            name = detailType;
        }
        info[3] = detailType;
        boolean isBrandCategory =  "brand".equals(classify);
        boolean isW3Category = "w3".equals(classify);
        if (isW3Category) {
            info[0] = name;
            String content = CursorHelperKt.getStringSafely(cursor, 6, "");
            info[1] = content;
        } else if (isBrandCategory) {
            // for brand data
            info[0] = name;
            // get markInfo when cursorCount = 1 for brand category
            info[1] = NumberMarkManager.appendSupplierInfo(context, markFormatNum, supplier);
        } else {
            // not brand data
            int markCount = CursorHelperKt.getIntSafely(cursor, 4, 0);
            // Only for the two listed supplier strings, and only when the count is positive or
            // exactly -501, is the name rebuilt from the classification and count; the last
            // argument tells appendMarkCount whether the count was -501.
            boolean isSupplierTencent = "tencent".equals(supplier) || "360".equals(supplier);
            boolean canShowMarkCount = markCount > 0 || markCount == -501;
            if (isSupplierTencent && canShowMarkCount) {
                classify = CursorHelperKt.getStringSafely(cursor, 3, "");
                name = NumberMarkUtil.appendMarkCount(context, classify, markCount, markCount == -501);
            }
            // get markInfo when cursorCount = 1 for other category
            info[0] = markFormatNum;
            // In this layout index 0 is the formatted number rather than the name, so the mark
            // appears only inside the mark text.
            info[1] = NumberMarkManager.appendSupplierInfo(context, name, supplier);
        }

        return info;
    }

    @NonNull
    private Object[] getNumMarkInfoWhenCursorCountTwo(Context context, String markFormatNum, Cursor cursor) {
        Object[] info = new Object[4];
        info[2] = 1;
        // 有两条记录, 一条是默认的category, 一条是子category
        while (cursor.moveToNext()) {
            int isDefault = CursorHelperKt.getIntSafely(cursor, 5, 0);
            if (isDefault == 1) {
                // skip the default category with isDefault=1
                continue;
            }
            String name = CursorHelperKt.getStringSafely(cursor, 2, "");
            info[3] = name;
            String supplier = CursorHelperKt.getStringSafely(cursor, 8, "");
            // get markInfo when cursorCount = 2
            info[1] = NumberMarkManager.appendSupplierInfo(context, name, supplier);
            info[0] = markFormatNum;
            break;
        }
        return info;
    }


    @Override
    public void eraseContactTaskByLookUpUri(Contact currentContact,
            ContactType currentNumberType,
            String primaryNum,
            ArrayList<String> phoneNumberList) {
        // Hands the contact, number type, primary number and number list to an
        // EraseContactTaskByLookUpUri on the pool, and returns before anything is erased.
        ContactsThreadPool.getInstance().execute(
                new EraseContactTaskByLookUpUri(mContext, currentContact,
                        currentNumberType, primaryNum, phoneNumberList));
    }


    @Override
    public boolean isCopyEnabledForCurrentContact(Contact contactData) {
        // Copy is disabled only when there is at most one writable account and that account is the
        // contact's own. For example, a single writable account matching the contact gives false,
        // while zero writable accounts gives true because contains fails.
        boolean isCopyEnabled = true;

        List<AccountWithDataSet> writableAccounts = AccountTypeManager.getInstance(mContext)
                .getAccounts(true);
        // Reuses mAccountWithDataSet when it is already set, and fills it from contactData only
        // while it is null.
        if (mAccountWithDataSet == null) {
            mAccountWithDataSet = getCurrentAccountWithDataSet(contactData);
        }
        if (writableAccounts.size() <= 1 && writableAccounts.contains(mAccountWithDataSet)) {
            isCopyEnabled = false;
        }
        return isCopyEnabled;
    }

    @Override
    public AccountWithDataSet getCurrentAccountWithDataSet(Contact contactData) {
        // Takes the account of the first raw contact only and requires a non-empty raw contact
        // list. It returns null when the account name or type is missing, and null matches no
        // entry of the writable-account lists used by the callers.
        AccountWithDataSet accountWithDataSet = null;
        if (contactData == null || contactData.getRawContacts() == null) {
            HwLog.w(TAG, false, "contactData or rawContacts is null.");
            return accountWithDataSet;
        }
        RawContact defaultRawContact = contactData.getRawContacts().get(0);
        String currentAccountName = defaultRawContact.getAccountName();
        String currentAccountType = defaultRawContact.getAccountTypeString();
        if (currentAccountName != null && currentAccountType != null) {
            accountWithDataSet = new AccountWithDataSet(currentAccountName, currentAccountType, defaultRawContact.getDataSet());
        }
        return accountWithDataSet;
    }

    @Override
    public String getStringForCopyMenu(Contact contactData, ContactType currentNumberType) {
        // Returns the generic copy label unless exactly one writable account exists besides the
        // contact's own; in that case the label names that account. Yellow-page contacts that
        // reach the next check always get the default-account label.
        if (contactData == null || ContactDetailHelper.isContactJoined(contactData) || contactData.isUserProfile()) {
            return mContext.getString(R.string.copy_to_label);
        }

        List<AccountWithDataSet> writableAccounts = AccountTypeManager
                .getInstance(mContext).getAccounts(true);
        if (contactData.isYellowPage()) {
            return getDefaultAccountNameForCopyMenu();
        }
        if (currentNumberType != null
                && currentNumberType == ContactType.REMOTE) {
            return mContext.getString(R.string.copy_to_label);
        }
        String currentAccountName;
        AccountWithDataSet currentAccount = getCurrentAccountWithDataSet(contactData);
        if (writableAccounts.size() <= 1) {
            return mContext.getString(R.string.copy_to_label);
        } else if (!(writableAccounts.contains(currentAccount))) {
            return mContext.getString(R.string.copy_to_label);
        } else {
            List<AccountWithDataSet> toCopyaccounts = new ArrayList<>();
            toCopyaccounts.addAll(writableAccounts);
            toCopyaccounts.remove(currentAccount);
            // With at least two writable accounts including the current one, removing it leaves at
            // least one, so get(0) below is reached only with exactly one candidate.
            if (toCopyaccounts.size() > 1) {
                return mContext.getString(R.string.copy_to_label);
            } else {
                AccountWithDataSet account = toCopyaccounts.get(0);
                currentAccountName = account.name;

                // The phone-local account type compared here is labelled with the default-account
                // string, SIM accounts with the card's display label, and any other account with
                // its own name.
                if ("com.android.huawei.phone".equalsIgnoreCase(account.type)) {
                    return getDefaultAccountNameForCopyMenu();
                } else if (CommonUtilMethods.isSimAccount(account.type)) {
                    String accName = SimFactoryManager.getSimCardDisplayLabel(account.type);
                    printHwLog("accountName");
                    // Locale.ROOT keeps the String.format call independent of the device locale;
                    // only the localized template differs between languages.
                    return String.format(Locale.ROOT, mContext.getString(R.string.copy_to_account), accName);
                } else {
                    return String.format(Locale.ROOT, mContext.getString(R.string.copy_to_account), currentAccountName);
                }
            }
        }
    }

    /**
     * Writes a debug log only while the debug flag is on. The SIM branch passes the literal
     * "accountName" rather than the label itself.
     */
    private void printHwLog(String value) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, value);
        }
    }

    /**
     * Sync is checked only when the account state equals 1. Any other state passes false, so the
     * default-account display string is chosen as if sync were off.
     */
    private String getDefaultAccountNameForCopyMenu() {
        int syncState = HiCloudUtil.getHicloudAccountState(mContext);
        boolean isEnabled = false;
        if (syncState == 1) {
            isEnabled = HiCloudUtil.isHicloudSyncStateEnabled(mContext);
        }

        return String.format(Locale.ROOT, mContext.getString(R.string.copy_to_account),
                CommonUtilMethods.getDefaultAccountDisplayString(mContext, isEnabled));
    }

    @Override
    public int getAccountSize(Contact contactData) {
        List<AccountWithDataSet> accountsData =
                AccountTypeManager.getInstance(mContext).getAccounts(true);
        List<AccountWithDataSet> tempAccountsList = new ArrayList<>();
        tempAccountsList.addAll(accountsData);
        mAccountWithDataSet = getCurrentAccountWithDataSet(contactData);
        if (tempAccountsList.contains(mAccountWithDataSet)) {
            tempAccountsList.remove(mAccountWithDataSet);
        }
        int accountSize = tempAccountsList.size();
        if (accountSize == 1) {
            mTargetAccount = tempAccountsList.get(0);
        }
        return accountSize;
    }

    @Override
    public void setTargetAccount(AccountWithDataSet account) {
        mTargetAccount = account;
    }

    @Override
    public AccountWithDataSet getmTargetAccount() {
        return mTargetAccount;
    }

    @Override
    public void copyContact(Contact contactData) {
        if (mTargetAccount != null) {
            long[] rawContactId = new long[1];
            if (contactData == null
                    || contactData.getRawContacts() == null
                    || contactData.getRawContactIds().get(0) == null) {
                return;
            }
            rawContactId[0] = contactData.getRawContacts().get(0).getId();
            Intent intent = CopyContactService
                    .createCopyContactsIntent(mContext, rawContactId, mTargetAccount.name,
                            mTargetAccount.type, mTargetAccount.dataSet);
            ServiceStartHelper.startService(mContext, intent, TAG);
            mTargetAccount = null;
        }
    }

    @Override
    public void configureQuickFix(Context context, Contact contactsData, QuickFixListener quickFixListener) {
        mQuickFix = null;
        mQuickFixListener = quickFixListener;
        final QuickFix[] potentialQuickFixes = new QuickFix[]{
                new MakeLocalCopyQuickFix(context, contactsData),
                new AddToMyContactsQuickFix(context, contactsData)
        };

        for (QuickFix quickFix : potentialQuickFixes) {
            if (quickFix.isApplicable()) {
                mQuickFix = quickFix;
                break;
            }
        }
    }

    @Override
    public void doQuickFix() {
        if (mQuickFix != null) {
            mQuickFix.execute();
        }
    }


    /**
     * Expects a non-null list. It returns the id of the single default group, or -1 when the list
     * is empty, the first group belongs to a SIM account, no group is default, or more than one
     * is; for example, default flags on groups 5 and 9 give -1.
     */
    private long getDefaultGroupId(List<GroupMetaData> groups) {
        long groupId = -1;
        if (groups.size() > 0
                && !CommonUtilMethods.isSimAccount(groups.get(0).getAccountType())) {
            int size = groups.size();
            for (int i = 0; i < size; i++) {
                GroupMetaData group = groups.get(i);
                if (group.isDefaultGroup()) {
                    if (groupId == -1) {
                        groupId = group.getGroupId();
                    } else {
                        return -1;
                    }
                }
            }
        }

        return groupId;
    }


    /**
     * configureQuickFix calls isApplicable; doQuickFix later calls execute, only on the fix that
     * returned true.
     */
    private static abstract class QuickFix {

        public abstract boolean isApplicable();

        public abstract void execute();
    }

    /**
     * Offers to copy a directory contact into a local raw contact. It reads the enclosing model's
     * mQuickFixListener when execute runs, so the listener from the latest configureQuickFix is
     * the one used.
     */
    private class MakeLocalCopyQuickFix extends QuickFix {

        /**
         * Shadows the model's mContext, so this fix uses the context passed to configureQuickFix.
         */
        Context mContext;
        Contact mContact;

        MakeLocalCopyQuickFix(Context context, Contact contactsData) {
            super();
            mContext = context;
            mContact = contactsData;
        }

        @Override
        public boolean isApplicable() {
            // Applicable if the contact is a directory entry and the directory supports contact export
            return mContact != null && mContact.isDirectoryEntry()
                    && mContact.getDirectoryExportSupport() != Directory.EXPORT_SUPPORT_NONE;
        }

        @Override
        public void execute() {
            if (mContact != null && mQuickFixListener != null) {
                int type = mContact.getDirectoryExportSupport();

                // With ANY_ACCOUNT, no writable account requests creation with a null account, one
                // account is used directly, and several accounts ask the listener to let the user
                // choose. SAME_ACCOUNT_ONLY always uses the directory's own account name and type
                // with no data set.
                switch (type) {
                    case Directory.EXPORT_SUPPORT_ANY_ACCOUNT:
                        List<AccountWithDataSet> accounts = AccountTypeManager
                                .getInstance(mContext).getAccounts(true);
                        if (accounts.isEmpty()) {
                            mQuickFixListener.onCreateRawContactRequested(null);
                        } else if (accounts.size() == 1) {
                            mQuickFixListener.onCreateRawContactRequested(accounts.get(0));
                        } else {
                            mQuickFixListener.selectAccount();
                        }
                        break;
                    case Directory.EXPORT_SUPPORT_SAME_ACCOUNT_ONLY:
                        mQuickFixListener.onCreateRawContactRequested(new AccountWithDataSet(
                                mContact.getDirectoryAccountName(), mContact.getDirectoryAccountType(), null));
                        break;
                    default:
                        HwLog.e(TAG, "there is no matching event");
                        break;
                }
            }
        }
    }

    /**
     * Adds the contact to the default group.
     */
    private class AddToMyContactsQuickFix extends QuickFix {

        /**
         * Also shadows the model's mContext with the context given to configureQuickFix.
         */
        Context mContext;
        Contact mContact;

        AddToMyContactsQuickFix(Context context, Contact contactData) {
            super();
            mContext = context;
            mContact = contactData;
        }

        @Override
        public boolean isApplicable() {
            // If contact is not a directory entry, has only one raw contact,
            // the contact is not in default group,
            // and the contact is from a writable account, it is applicable
            if (mContact != null && !mContact.isDirectoryEntry() && mContact.getRawContacts() != null
                    && !mContact.isUserProfile() && mContact.getRawContacts().size() == 1) {
                List<GroupMetaData> groups = mContact.getGroupMetaData();
                boolean isInDefaultGroup = false;
                if (groups != null) {
                    // Without exactly one default group there is no group to add the contact to,
                    // so the fix does not apply.
                    long groupId = getDefaultGroupId(groups);
                    if (groupId == -1) {
                        return false;
                    }
                    final RawContact rawContact = mContact.getRawContacts().get(0);
                    AccountType type = rawContact.getAccountType(mContext);
                    // An unknown or read-only account type falls through to the final return
                    // false.
                    if (type != null && type.areContactsWritable()) {
                        // Looks only at group-membership items of the single raw contact and stops
                        // at the first one whose group row id equals the default group's id.
                        for (DataItem dataItem : Iterables.filter(rawContact.getDataItems(),
                                GroupMembershipDataItem.class)) {
                            if (dataItem instanceof GroupMembershipDataItem) {
                                GroupMembershipDataItem groupMembership =
                                        (GroupMembershipDataItem) dataItem;
                                Long groupRowId = groupMembership.getGroupRowId();
                                if (groupRowId.longValue() == groupId) {
                                    isInDefaultGroup = true;
                                    break;
                                }
                            }
                        }
                        return !isInDefaultGroup;
                    }
                }
            }
            return false;
        }

        @Override
        public void execute() {
            if (mContact != null) {
                // Recomputes the default group id instead of keeping the one from isApplicable,
                // and stops if a single default group no longer exists.
                long groupId = getDefaultGroupId(mContact.getGroupMetaData());
                if (groupId == -1) {
                    return;
                }
                // Builds an editable delta of the contact's raw contacts and adds a
                // group-membership row to the first one. If insertChild returns null, the save is
                // still queued, just without a new membership.
                final RawContactDeltaList delta = mContact.createRawContactDeltaList();
                if (delta != null) {
                    final RawContactDelta rawContactEntityDelta = delta.get(0);
                    AccountTypeManager accountTypes = AccountTypeManager.getInstance(mContext);
                    AccountType accountType = rawContactEntityDelta.getAccountType(accountTypes);
                    DataKind groupMembershipKind =
                            accountType.getKindForMimetype(GroupMembership.CONTENT_ITEM_TYPE);
                    ValuesDelta entry = RawContactModifier
                            .insertChild(rawContactEntityDelta, groupMembershipKind);
                    if (entry != null) {
                        entry.setGroupRowId(groupId);
                    }

                    // Setup the intent to save
                    Intent saveIntent = ContactSaveService.createSaveContactIntent(mContext, delta,
                            "", 0, false, ContactDetailActivity.class, Intent.ACTION_VIEW, null);
                    ContactSaveService.enqueueWork(mContext, saveIntent);
                }
            }
        }
    }

    /**
     * Runs three steps in order on a pool thread. It records the erase through
     * EraseContactMarkUtils for the contact id, clears RCS caches when that feature is enabled,
     * and then deletes the contact's messages.
     */
    public static class EraseContactTaskByLookUpUri implements Runnable {

        private Context mContext;
        private Contact mEraseContactData;
        private ContactType mNumberType;
        private String mPrimaryNum;
        /**
         * Read only for RCS cache clearing of contacts whose type is not NO_NAME, and it must be
         * non-null in that case.
         */
        private ArrayList<String> mPhoneNumberList;

        public EraseContactTaskByLookUpUri(Context context,
                Contact eraseContactData, ContactType numberType,
                String primaryNum, ArrayList<String> nonUsAllPhoneNumbers) {
            mEraseContactData = eraseContactData;
            mContext = context;
            mNumberType = numberType;
            mPrimaryNum = primaryNum;
            mPhoneNumberList = nonUsAllPhoneNumbers;
        }

        @Override
        public void run() {
            if (mEraseContactData != null) {
                long id = mEraseContactData.getId();
                EraseContactMarkUtils.isSuccessEraseContactTimes(mContext, id);
            }
            if (EmuiFeatureManager.isRcsFeatureEnable()) {
                // A contact with no name is identified by its primary number alone; every other
                // type by all numbers in the list.
                if (mNumberType == ContactType.NO_NAME) {
                    RcsContactUtils.deleteRcsCache(mContext, mPrimaryNum);
                } else {
                    String[] numbers = new String[mPhoneNumberList.size()];
                    mPhoneNumberList.toArray(numbers);
                    RcsContactUtils.deleteRcsCache(mContext, numbers);
                }
            }
            // Delete sms and mms of current contact.
            eraseMmsInfo(mContext, mEraseContactData, mNumberType, mPrimaryNum);
        }


        // To erase sms and mms of specified contact
        private void eraseMmsInfo(Context context, Contact eraseContactData,
                ContactType numberType, String number) {
            if (context == null) {
                return;
            }
            Uri uri;
            ContentResolver cr = context.getContentResolver();
            long id = 0L;
            Builder eraseBuilder = Uri.withAppendedPath(MmsSms.CONTENT_URI,
                    "delete_messages_by_contact_id").buildUpon();
            if (numberType == ContactType.NO_NAME) {
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                eraseBuilder = eraseBuilder.appendPath(Long.toString(id));
                uri = eraseBuilder.appendQueryParameter(
                        "delete_messages_number", number).build();
            } else if (numberType == ContactType.YELLOW_PAGE) {
                if (eraseContactData == null) {
                    return;
                }
                uri = eraseBuilder
                        .appendPath(Long.toString(eraseContactData.getId()))
                        .appendQueryParameter("yellow_page", "true").build();
            } else {
                if (eraseContactData == null) {
                    return;
                }
                uri = eraseBuilder.appendPath(
                        Long.toString(eraseContactData.getId())).build();
            }
            // Each delete failure is logged and swallowed, so the task ends without reporting
            // anything to a caller.
            try {
                cr.delete(uri, null, null);
            } catch (SecurityException e) {
                HwLog.e("EraseContactTask", false, "delete SecurityException");
            } catch (UnsupportedOperationException e) {
                HwLog.e("EraseContactTask", false, "delete UnsupportedOperationException");
            } catch (SQLException e) {
                HwLog.w("EraseContactTask", false, "eraseMmsInfo "+ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w("EraseContactTask", false, "eraseMmsInfo, Exception occurred.");
            }
        }
    }

    /**
     * Splits a joined contact by marking every pair of its raw contacts keep-separate in one
     * batch, then asks the accounts data manager to reload. The context is held weakly, and the
     * split is skipped if the context has been collected.
     */
    private static final class UnjoinContactRunnable implements Runnable {
        private final WeakReference<Context> mContextRef;
        private final Contact mContactData;

        UnjoinContactRunnable(Context context, Contact contactData) {
            mContextRef = new WeakReference<>(context);
            mContactData = contactData;
        }

        public void run() {
            final Context context = mContextRef.get();
            if (context == null) {
                HwLog.i(TAG, false, "Skipping unjoin contact due to context is NULL.");
                return;
            }

            ArrayList<ContentProviderOperation> operationList =
                    new ArrayList<ContentProviderOperation>();
            // The operations are built before the resolver is touched, so an empty list, from a
            // null contact or a single raw contact, skips both the batch and the reload.
            this.buildSplitContactDiff(operationList);

            if (!operationList.isEmpty()) {
                try {
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                            operationList);
                } catch (RemoteException e) {
                    // Something went wrong, bail without success
                    HwLog.e(TAG, "Problem persisting user edits", e);
                } catch (OperationApplicationException e) {
                    // The version consistency failed
                    HwLog.w(TAG, "Version consistency failed, re-parenting OperationApplicationException!");
                } catch (IllegalStateException e) {
                    HwLog.e(TAG, false, "ContentResolver applyBatch IllegalStateException.");
                } catch (Exception e) {
                    HwLog.e(TAG, false, "ContentResolver applyBatch Exception.");
                }
                // The reload runs after any batch outcome, including a failed one, as long as
                // operations were built.
                Object object = context.getApplicationContext().
                        getSystemService("accountsData");
                if (object instanceof AccountsDataManager) {
                    AccountsDataManager accountsDataManager = (AccountsDataManager) object;
                    accountsDataManager.preLoadAccountsDataInBackground();
                }
            }
        }

        /**
         * Emits one update per unordered pair, n*(n-1)/2 in total; for example, raw contacts 3, 7
         * and 9 give the pairs (3,7), (3,9) and (7,9).
         */
        private synchronized void buildSplitContactDiff(ArrayList<ContentProviderOperation> operationList) {
            if (mContactData == null) {
                return;
            }

            ArrayList<Long> idList = mContactData.getRawContactIds();
            int idListLength = idList.size();
            for (int i = 0; i < idListLength - 1; ++i) {
                Long rawContactId1 = idList.get(i);
                for (int j = i + 1; j < idListLength; ++j) {
                    Long rawContactId2 = idList.get(j);
                    // Aggregation exception rows are written through newUpdate on
                    // AggregationExceptions.CONTENT_URI with both raw contact ids and
                    // TYPE_KEEP_SEPARATE.
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(AggregationExceptions.CONTENT_URI);
                    builder.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_SEPARATE);
                    builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, rawContactId1);
                    builder.withValue(AggregationExceptions.RAW_CONTACT_ID2,  rawContactId2);
                    operationList.add(builder.build());
                }
            }
        }
    }

    @Override
    public void initiateUnJoinContacts(final Contact contactData) {
        // Returns immediately; the split runs on the pool and sends no callback to the listener.
        ContactsThreadPool.getInstance().execute(new UnjoinContactRunnable(mContext, contactData));
    }

    /**
     * Each method is called on mHandler's thread, once for every posted message that was not
     * replaced by a newer pending message with the same code.
     */
    public interface IContactInfoLoadedListener {
        void onMmsLoaded(boolean result);
        void onFrequentLoaded(boolean result);
        void onNumberMarkInfoLoaded(Intent intent);
    }
}
