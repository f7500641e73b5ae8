/*
 * Moves a set of contacts from one contacts store to another. The two stores are the context
 * returned by PrivacyUtil.getMainSpaceContext and this service's own context, and the exchange
 * type from the bind intent sets which one is the source. Once onBind has stored the client
 * Messenger, the type and the contact ids, exchangeContacts splits the ids into batches of twenty
 * and runs them on a five-thread pool. Each batch reads raw contacts, data rows and photo URIs
 * from the source, inserts copies into the target while holding the service lock, and then deletes
 * the copied contacts and their SIM entries from the source. The first ten batches are queued at
 * once, and each finished batch posts a handler message that queues the next one, so the counters,
 * the index into the id array and the stop and storage-full flags are shared by the pool threads
 * and the handler thread.
 */
package com.huawei.privacyspace;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.delete.ExtendedContactSaveService.EfidIndexObject;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.ContactPhotoUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.util.HelpUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class PrivacyContactsExchangeService extends Service {

    /**
     * Batch size for every pool task, whether queued by exchangeContactsByIds or by InnerHandler;
     * for example 45 ids become batches of 20, 20 and 5.
     */
    private static final int REQUEST_NUM_PER_TIME = 20;

    /**
     * Columns read for each source raw contact. _ID and CONTACT_ID are used for grouping and
     * lookups and are removed before insert, and ACCOUNT_TYPE, SYNC1 and SYNC2 are read for SIM
     * entries and then stripped by generateEfidIndexObject.
     */
    private static final String[] PROJECTION_RAWCONTACT_FOR_INSERT = {
            RawContacts._ID,
            RawContacts.DATA_SET,
            RawContacts.AGGREGATION_MODE,
            RawContacts.CONTACT_ID,
            RawContacts.CUSTOM_RINGTONE,
            RawContacts.ACCOUNT_TYPE,
            RawContacts.SYNC1,
            RawContacts.SYNC2
    };
    /**
     * Columns read for each data row. RAW_CONTACT_ID is rewritten to the new raw contact, and _ID
     * is read for call-log marking and then removed before bulkInsert.
     */
    private static final String[] PROJECTION_DATA_FOR_INSERT = {
            Data._ID,
            Data.RAW_CONTACT_ID,
            Data.MIMETYPE,
            Data.IS_SUPER_PRIMARY,
            Data.DATA1,
            Data.DATA2,
            Data.DATA3,
            Data.DATA4,
            Data.DATA5,
            Data.DATA6,
            Data.DATA7,
            Data.DATA8,
            Data.DATA9,
            Data.DATA10,
            Data.DATA11,
            Data.DATA12,
            Data.DATA13,
            Data.DATA14,
            Data.DATA15
    };
    /**
     * In getAllPhotoUriByContactIds column 0 becomes the map key and column 1 the value, so a
     * photo can be matched only to the raw contact that supplies the contact's name.
     */
    private static final String[] PROJECTION_PHOTO_URI = {
    "name_raw_contact_id", "photo_uri" };
    private static final Uri PRIVACY_CONTACTS_BACKUPS_URI = PrivacyUtil.PRIVACY_CONTACTS_BACKUPS_URI;

    //数据库里图片url路径
    private static final String PRIVACY_DATA_URI = "content://com.android.contacts/display_photo";

    //call sync字段
    private static final String STR_CALL_SYNC_KEY = "calls_synced";

    //call sync标记为已备份过
    private static final int CALL_SYNC_CALLOG_BACKUPED = 2;

    /**
     * Holds calls_synced=2 only after exchangeContacts has run with a nonzero type; it is static
     * and never cleared, and updateCalllog writes nothing while it is empty.
     */
    private static final ContentValues
            CONTENT_VALUES_FOR_CALL_SYNC = new ContentValues();

    /**
     * Static pool replaced by each constructor call, then shut down and cleared in onUnbind;
     * executeThread queues nothing once it is null.
     */
    private static ThreadPoolExecutor sFixedThreadExecutor = null;

    private PrivacyContactsExchangeBinder mBinder = null;

    /**
     * Client Messenger taken from the bind intent; every notice from sendMessage goes through it.
     */
    private Messenger mProgressMessage = null;

    /**
     * Contacts counted as done, including requested ids that had no raw contacts; changed only
     * inside insertContact under the service lock.
     */
    private int mFinishedCount = 0;

    /**
     * Last percentage stored by updateProgress, computed from the finished count only and used to
     * throttle progress messages.
     */
    private int mProgressValue = 0;

    private int mCountException = 0; //出现异常的条数

    /**
     * Number of ids in the bind intent, or zero when the array is absent; it is the denominator of
     * every percentage.
     */
    private int mTotalCount = 0;

    /**
     * 0 copies from the main-space context into this service, and any other value copies the other
     * way; -1 means the bind intent carried no type, and exchangeContacts then refuses to start.
     */
    private int mContactExchangeType = -1;

    /**
     * Position in mContactIds of the first id not yet queued; the initial loop in
     * exchangeContactsByIds advances it, then InnerHandler does.
     */
    private int mCurrenrIndex = 0;

    private long[] mContactIds = null;

    /**
     * Set by stopExchange, or by onUnbind while ids remain; after that, queued tasks skip their
     * batch, insertRawContact returns false and InnerHandler queues nothing more.
     */
    private boolean mIsShutDown = false;  //启用异常中途停止交易联系人指示

    /**
     * Set when an insert throws SQLiteFullException; after that, insertContact returns at once and
     * executeThread queues nothing.
     */
    private boolean mIsSpaceFull = false;  //启用异常交易过程存储空间不足的指示

    /**
     * Keeps message 4 to a single send even when several pool threads see the full flag.
     */
    private boolean mIsShowSpaceFullDialog = false;  //启用异常交易过程存储空间不足显示弹框指示

    /**
     * True once every id has been handed to executeThread; finished batches then stop posting
     * handler messages.
     */
    private boolean mIsAllThreadExecute = false;

    private Context mSourceContext = null;

    private Context mTargetContext = null;

    /**
     * Built during construction, so it handles messages on the thread that constructed the
     * service; only message 1 is acted on.
     */
    private Handler mHandler = new InnerHandler(this);

    /**
     * Blocks a second exchangeContacts while one is running; it is reset only in onUnbind.
     */
    private boolean mIsWorking = false;

    /**
     * One batch's data: raw contact rows keyed by contact id, data rows and phone rows keyed by
     * raw contact id, photo URIs keyed by name raw contact id, and a list that insertContact fills
     * with SIM keys for deleteExchangedContact to remove.
     */
    private static class ContactToBeExchanged
    {
        private Map<Long, List<ContentValues>> mRawContactMap;

        private Map<Long, ArrayList<ContentValues>> mDataContentMap;

        private Map<Long, String> mPhotoUriMap;

        private Map<Long, List<ContentValues>> mPhoneMap;

        private List<EfidIndexObject> mSimContacts;

        ContactToBeExchanged(Map<Long, List<ContentValues>> rawContactMap, Map<Long, ArrayList<ContentValues>> dataContentMap,
                             Map<Long, String> photoUriMap, Map<Long, List<ContentValues>> phoneMap, List<EfidIndexObject> simContacts) {
            this.mRawContactMap = rawContactMap;
            this.mDataContentMap = dataContentMap;
            this.mPhotoUriMap = photoUriMap;
            this.mPhoneMap = phoneMap;
            this.mSimContacts = simContacts;
        }

        public Map<Long, List<ContentValues>> getRawContactMap() {
            return mRawContactMap;
        }

        public Map<Long, ArrayList<ContentValues>> getDataContentMap() {
            return mDataContentMap;
        }

        public Map<Long, String> getPhotoUriMap() {
            return mPhotoUriMap;
        }

        public Map<Long, List<ContentValues>> getPhoneMap() {
            return mPhoneMap;
        }

        public List<EfidIndexObject> getSimContacts() {
            return mSimContacts;
        }
    }

    /**
     * getService hands out the running instance, so a bound caller can reach exchangeContacts,
     * stopExchange and getFinishedCount.
     */
    public class PrivacyContactsExchangeBinder extends Binder
    {

        public PrivacyContactsExchangeService getService()
        {
            return PrivacyContactsExchangeService.this;
        }
    }

    /**
     * Holds the service through a weak reference, so queued messages do not keep a destroyed
     * service reachable; message 1 queues the next batch.
     */
    private static final class InnerHandler extends Handler {

        private WeakReference<PrivacyContactsExchangeService> mServiceRef;

        InnerHandler(PrivacyContactsExchangeService service) {
            mServiceRef = new WeakReference<PrivacyContactsExchangeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PrivacyContactsExchangeService service = mServiceRef.get();
            if (service != null && msg != null) {
                HwLog.i("PrivacyContactsExchangeService", false, "mHandler handleMessage %{public}d %{public}d",
                        Integer.valueOf(service.mCurrenrIndex), Integer.valueOf(service.mContactIds.length));
                if (msg.what == 1) {
                    synchronized (this) {
                        // Queues nothing once every id has been handed out or the exchange was
                        // stopped.
                        if (service.mIsAllThreadExecute != true
                                && service.mIsShutDown != true) {
                            int end = 0;
                            int idsLenth = service.mContactIds.length;
                            // Takes up to twenty ids starting at mCurrenrIndex. For example, with
                            // 250 ids and index 240 this batch is the last 10 ids, the index
                            // becomes 250, and mIsAllThreadExecute turns true.
                            if (service.mCurrenrIndex + REQUEST_NUM_PER_TIME <= idsLenth) {
                                end = REQUEST_NUM_PER_TIME;
                            } else {
                                end = idsLenth - service.mCurrenrIndex;
                            }
                            long[] ids = new long[end];
                            System.arraycopy(service.mContactIds,
                                    service.mCurrenrIndex, ids, 0, end);
                            service.executeThread(ids, service.mSourceContext,
                                    service.mTargetContext);

                            service.mCurrenrIndex =
                                    service.mCurrenrIndex + end;
                            service.mIsAllThreadExecute =
                                    service.mCurrenrIndex != service.mContactIds.length ? false : true;
                        }
                    }
                }
            }else{
                HwLog.i("PrivacyContactsExchangeService", false, "Skipping InnerHandler due to service or msg is NULL.");
            }
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind overwrites the Messenger, the type and the id array, but the finished and
        // error counters are not reset here.
        Parcelable parcelable = IntentHelper.getParcelableExtra(intent, "messengerToFragment");
        if (parcelable instanceof Messenger) {
            mProgressMessage = (Messenger) parcelable;
        }

        HwLog.i("PrivacyContactsExchangeService", false, "onBind and mTotalCount is : %{public}d ",
                Integer.valueOf(mTotalCount));

        mContactExchangeType = IntentHelper.getIntExtra(intent, "contactExchangeType", -1);
        mContactIds = IntentHelper.getLongArrayExtra(intent, "exchangeContactIds");
        // A missing array gives a total of 0, so updateProgress sends nothing and
        // exchangeContactsByIds returns early.
        mTotalCount = mContactIds == null ? 0 : mContactIds.length;
        HwLog.i("PrivacyContactsExchangeService", false, "onBind create one new binder");
        mBinder = new PrivacyContactsExchangeBinder();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        HwLog.i("PrivacyContactsExchangeService", "onUnbind service");
        // shutdown lets tasks already queued run but accepts no new ones. Returning false means
        // the system will not call onRebind for this service.
        mBinder = null;
        mIsWorking = false;
        if (sFixedThreadExecutor != null) {
            sFixedThreadExecutor.shutdown();
        }
        sFixedThreadExecutor = null;
        // For example, with 100 ids of which 60 are finished and none failed, 60 < 100, so the
        // stop flag makes the remaining queued tasks skip their work.
        if(mFinishedCount + mCountException < mTotalCount) {
            mIsShutDown = true;
        }
        return false;
    }

    /**
     * Each instance installs a fresh five-thread pool in the static field;
     * Executors.newFixedThreadPool returns a ThreadPoolExecutor, which the instanceof check
     * confirms.
     */
    public PrivacyContactsExchangeService() {
        ExecutorService executor = Executors.newFixedThreadPool(5);
        if (executor instanceof ThreadPoolExecutor) {
            sFixedThreadExecutor = (ThreadPoolExecutor) executor;
        }
    }

    /**
     * Chooses the source and target contexts from the type and starts queuing batches; it returns
     * without action when an exchange is already running or the type is -1.
     */
    public void exchangeContacts() {
        if (mIsWorking) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for service is exchanging contacts now");
            return;
        }
        if (mContactExchangeType == -1) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for type is -1 and return");
            return;
        }

        mIsWorking = true;
        // Type 0 reads from the main-space context and writes into this service. The other branch
        // also fills the call-sync values that updateCalllog later writes into the target.
        if (mContactExchangeType == 0) {
            mSourceContext = PrivacyUtil.getMainSpaceContext(this);
            mTargetContext = this;
        } else {
            CONTENT_VALUES_FOR_CALL_SYNC.put(STR_CALL_SYNC_KEY, CALL_SYNC_CALLOG_BACKUPED);
            mTargetContext = PrivacyUtil.getMainSpaceContext(this);
            mSourceContext = this;
        }
        exchangeContactsByIds();
    }

    /**
     * Queues at most ten batches at once; InnerHandler queues the rest one at a time as batches
     * finish. For example, with 250 ids the loop covers indexes 0 to 199 and stops with
     * mCurrenrIndex at 200, and the next three finished batches queue 200-219, 220-239 and
     * 240-249.
     */
    private void exchangeContactsByIds() {
        if (mTargetContext == null || mSourceContext == null) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for targetContext or sourceContext is null ");
            return;
        }
        if (mContactIds == null) {
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for contacts selected is null ");
            return;
        }
        // Message 1 carries the total count and is sent before any batch is queued.
        sendMessage(1, mContactIds.length);

        //添加线程到阻塞队列
        int onceCount = 0;
        int end = 0;
        int cycles = 0;
        int idsLenth = mContactIds.length;
        mCurrenrIndex = 0;
        // For example, 7 ids give one batch of 7, and the loop ends after a single pass with
        // mCurrenrIndex at 7.
        if (idsLenth <= REQUEST_NUM_PER_TIME) {
            end = idsLenth;
        } else {
            end = REQUEST_NUM_PER_TIME;
        }

        do {
            onceCount = end - mCurrenrIndex;
            long[] resquestIds = new long[onceCount];
            System.arraycopy(mContactIds, mCurrenrIndex, resquestIds, 0, onceCount);
            mCurrenrIndex = end;
            executeThread(resquestIds, mSourceContext, mTargetContext);
            cycles++;

            // Stops the first burst after ten batches, twice the pool size, so at most 200 ids are
            // queued before InnerHandler takes over.
            if (cycles >= 5 * 2) {
                break;
            }
            // Clamps the next batch end to the array length, so the last batch may be shorter than
            // twenty.
            if (mCurrenrIndex + REQUEST_NUM_PER_TIME > idsLenth) {
                end = idsLenth;
            } else {
                end = mCurrenrIndex + REQUEST_NUM_PER_TIME;
            }
        } while (mCurrenrIndex < idsLenth);
        // With 200 or fewer ids the loop consumes them all, so this is true and no finished batch
        // asks the handler for more.
        mIsAllThreadExecute = mCurrenrIndex == idsLenth ? true : false;
    }

    /**
     * The task checks the stop and full flags again when it runs, because it may start long after
     * it was queued.
     */
    private void executeThread(final long[] ids,
            final Context sourceContext, final Context targetContext) {
        if (null != sFixedThreadExecutor && !mIsSpaceFull) {
            sFixedThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mIsShutDown != true && mIsSpaceFull != true) {
                        exchangeContactsBySubIds(ids, sourceContext, targetContext);
                    }
                    // The service lock plus mIsShowSpaceFullDialog let only the first task that
                    // sees a full store send message 4.
                    synchronized(PrivacyContactsExchangeService.this) {
                        if (mIsSpaceFull && mIsShowSpaceFullDialog != true) {
                            mIsShowSpaceFullDialog = true;
                            sendMessage(4, 0);
                        }
                    }
                }
            });
        }else{
            HwLog.e("PrivacyContactsExchangeService", "exchangeContacts fail for threadExecutor is null or have not enough space");
        }
    }

    /**
     * Handles one batch. It reads raw contacts, data rows and photo URIs for the contact ids from
     * the source and inserts copies through insertContact. It then deletes from the source only
     * the contacts insertContact reports as inserted, together with their SIM entries.
     */
    public void exchangeContactsBySubIds(long[] listIds, Context sourceContext, Context targetContext) {
        String contactIdsSlection = getSelectionByContactIds(listIds);
        Cursor rawContactsCursor = null;
        Cursor dataContactsCursor = null;
        try {
            Map<Long, List<ContentValues>> rawContactMap = new HashMap<>();
            Map<Long, ArrayList<ContentValues>> dataContentMap = new HashMap<>();
            Map<Long, String> photoUriMap = null;
            Map<Long, List<ContentValues>> phoneMap = new HashMap<>();

            rawContactsCursor = getAllRawContactsByContactIds(contactIdsSlection, sourceContext);
            // Groups raw contacts by contact id, so a contact built from several raw contacts is
            // inserted and deleted as one unit; a null cursor from a failed query leaves the map
            // empty.
            while(rawContactsCursor != null && rawContactsCursor.moveToNext()) {
                ContentValues currentRawcontact = fillContentValue(rawContactsCursor, PROJECTION_RAWCONTACT_FOR_INSERT);
                long oldContactId = currentRawcontact.getAsLong(RawContacts.CONTACT_ID);
                if(rawContactMap.containsKey(oldContactId)) {
                    rawContactMap.get(oldContactId).add(currentRawcontact);
                } else {
                    List<ContentValues> list = new ArrayList<>();
                    list.add(currentRawcontact);
                    rawContactMap.put(Long.valueOf(oldContactId), list);
                }
            }
            dataContactsCursor = getAllDataByContactIds(contactIdsSlection, sourceContext);
            searchContactData(dataContactsCursor, phoneMap, dataContentMap);
            // Starts empty; insertContact fills it with SIM keys of inserted contacts, and the
            // same list is then passed to deleteExchangedContact.
            List<EfidIndexObject> simContacts = new ArrayList<>();
            photoUriMap = getAllPhotoUriByContactIds(contactIdsSlection, sourceContext);
            String exchangedContactIds = insertContact(sourceContext, targetContext, new ContactToBeExchanged(rawContactMap,
                    dataContentMap, photoUriMap, phoneMap, simContacts), listIds.length);
            // Deletion runs after insertion, so a contact that failed to insert stays in the
            // source; a null id string means there are no contacts to delete.
            deleteExchangedContact(sourceContext, exchangedContactIds, simContacts);
        } finally {
            CloseUtils.closeQuietly(rawContactsCursor);
            CloseUtils.closeQuietly(dataContactsCursor);
        }
        // Asks the handler for the next batch only after this one is done, so each finished batch
        // makes room for one more.
        if (mIsAllThreadExecute != true && mIsShutDown != true) {
            mHandler.sendMessage(mHandler.obtainMessage(1));
        }
    }
    /**
     * Groups data rows by raw contact id. A phone row goes into both maps as the same
     * ContentValues instance, so later edits made in insertData also show through phoneMap.
     */
    private void searchContactData(Cursor dataContactsCursor,
                                   Map<Long, List<ContentValues>> phoneMap, Map<Long, ArrayList<ContentValues>> dataContentMap) {
        while (dataContactsCursor != null && dataContactsCursor.moveToNext()) {
            ContentValues currentContactValues = fillContentValue(dataContactsCursor, PROJECTION_DATA_FOR_INSERT);
            long rowContactId = currentContactValues.getAsLong(Data.RAW_CONTACT_ID);

            if (Phone.CONTENT_ITEM_TYPE.equals(currentContactValues.getAsString(Data.MIMETYPE))) {
                if (phoneMap.containsKey(Long.valueOf(rowContactId))) {
                    phoneMap.get(rowContactId).add(currentContactValues);
                } else {
                    List<ContentValues> list = new ArrayList<>();
                    list.add(currentContactValues);
                    phoneMap.put(Long.valueOf(rowContactId), list);
                }
            }

            if (dataContentMap.containsKey(rowContactId)) {
                dataContentMap.get(rowContactId).add(currentContactValues);
            } else {
                ArrayList<ContentValues> list = new ArrayList<>();
                list.add(currentContactValues);
                dataContentMap.put(Long.valueOf(rowContactId), list);
            }
        }
    }

    /**
     * Joins the ids with commas for an IN clause, for example {5, 9, 12} gives "5,9,12"; an empty
     * array gives an empty string.
     */
    private String getSelectionByContactIds(long[] sourceIds) {
        StringBuilder querySb = new StringBuilder();

        boolean isStart = true;
        for (int i = 0; i <= sourceIds.length - 1; i++) {
            if (isStart) {
                isStart = false;
            } else {
                querySb.append(",");
            }
            querySb.append(sourceIds[i]);
        }
        return querySb.toString();
    }

    /**
     * Queries the non-deleted raw contacts of the given contacts; returns null when the context is
     * null or the query throws, and the caller reads null as no rows and closes the cursor.
     */
    private Cursor getAllRawContactsByContactIds(String sourceIds, Context context) {
        Cursor cursor = null;
        if(context != null) {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(RawContacts.CONTACT_ID).append(" IN (").append(sourceIds)
                       .append(") and  ").append(RawContacts.DELETED).append("=0 ");
            try {
                cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, PROJECTION_RAWCONTACT_FOR_INSERT,
                                                                   whereClause.toString(), null, null);
            } catch (SQLException e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to query raw " +
                        "contacts by query exception.");
            } catch (Exception e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to query raw " +
                        "contacts by exception.");
            }
        }
        return cursor;
    }


    /**
     * Maps each contact's name raw contact id to its photo URI, passing 0 and "" as fallbacks to
     * the CursorHelperKt readers; it never returns null.
     */
    private Map<Long, String> getAllPhotoUriByContactIds(String sourceIds, Context context) {
        StringBuilder whereClauseSb = new StringBuilder();
        whereClauseSb.append(Contacts._ID).append(" IN (").append(sourceIds).append(") ");

        Cursor rawContactsCursor = null;
        Map<Long, String> photoMap = new HashMap<>();

        try {
            if (context != null) {
                rawContactsCursor = context.getContentResolver().query(
                        Contacts.CONTENT_URI, PROJECTION_PHOTO_URI, whereClauseSb.toString(), null, null);

                while (null != rawContactsCursor && rawContactsCursor.moveToNext()) {
                    long currentContactId = CursorHelperKt.getLongSafely(rawContactsCursor, 0, 0L);
                    String currentPhotoUri = CursorHelperKt.getStringSafely(rawContactsCursor, 1, "");
                    photoMap.put(Long.valueOf(currentContactId), currentPhotoUri);
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException swaps in an empty map, while the other exceptions keep
            // the entries read before the failure.
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch illeagal arg exception.");
            photoMap = new HashMap<>();
        } catch (SQLException e) {
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch query exception.");
        } catch (Exception e) {
            HwLog.e("PrivacyContactsExchangeService", "query and create photo uri map catch exception.");
        } finally {
            CloseUtils.closeQuietly(rawContactsCursor);
        }
        return photoMap;
    }

    /**
     * Returns the data rows of the given contacts except group memberships and the camcard photo
     * type named in the clause, so those rows are never copied; returns null on failure.
     */
    private Cursor getAllDataByContactIds(String sourceIds, Context context) {
        Cursor cursor = null;
        if (context != null) {
            StringBuilder sb = new StringBuilder();

            sb.append(Data.CONTACT_ID).append(" IN (").append(sourceIds).append(") AND ")
                    .append(Data.MIMETYPE).append(" NOT IN ('");
            sb.append("vnd.android.cursor.item/vnd.com.huawei.camcard.photo").append("', '")
                    .append("vnd.android.cursor.item/group_membership").append("')");

            try {
                cursor =
                    context.getContentResolver().query(Data.CONTENT_URI,
                                 PROJECTION_DATA_FOR_INSERT, sb.toString(), null, null);
            } catch (SQLException e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to query contact data by query exception.");
            } catch (Exception e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to query contact data by exception.");
            }
        }
        return cursor;
    }

    /**
     * Collects the old _ID of every raw contact of one contact, so that a raw contact without
     * phones can borrow its siblings' phones, then inserts them all. It returns false without
     * inserting once stopped or when a context is null, and insert failures propagate to
     * insertContact.
     */
    private boolean insertRawContact(Context sourceContext, Context targetContext,
                                     PrivacyRawContactsDataSet dataSet) throws Exception {
        boolean isInserted = false;
        if (!mIsShutDown && null != sourceContext && null != targetContext) {
            List<Long> oldRawContactIds = new ArrayList<>();

            int rawContactsSize = dataSet.getRawContactList().size();
            for (int i = 0; i < rawContactsSize; i++) {
                ContentValues contentValues = dataSet.getRawContactList().get(i);
                if (null != contentValues) {
                    oldRawContactIds.add(contentValues.getAsLong(RawContacts._ID));
                }
            }
            insertAllRawContact(sourceContext, targetContext, dataSet, oldRawContactIds);
            // True even when insertAllRawContact skipped a raw contact whose new id could not be
            // parsed.
            isInserted = true;
        }
        return isInserted;
    }

    /**
     * For each raw contact it maps the ringtone into the target, picks a photo URI, inserts the
     * raw contact, and then inserts its data rows and photo under the new id.
     */
    private void insertAllRawContact(Context sourceContext, Context targetContext,
                                     PrivacyRawContactsDataSet dataSet, List<Long> oldRawContactIds) throws Exception {
        int rawContactsSize = dataSet.getRawContactList().size();
        for (int i = 0; i < rawContactsSize; i++) {
            ContentValues contentValues = dataSet.getRawContactList().get(i);
            String sourceRingTone = contentValues.getAsString(RawContacts.CUSTOM_RINGTONE);
            resetRingTone(sourceRingTone, sourceContext, targetContext, contentValues);
            long oldRawContactId = contentValues.getAsLong(RawContacts._ID);

            String photoUriStr = null;
            // Only a display_photo URI of the contacts provider is copied. The keys are name raw
            // contact ids, so the other raw contacts of the same contact get no photo.
            if (dataSet.getPhotoUriMap().containsKey(oldRawContactId)
                    && null != dataSet.getPhotoUriMap().get(oldRawContactId)
            && dataSet.getPhotoUriMap().get(oldRawContactId).startsWith(PRIVACY_DATA_URI)) {
                photoUriStr = dataSet.getPhotoUriMap().get(oldRawContactId);
            }

            // Removed so the target provider assigns its own ids; the account type and sync
            // columns were already stripped by generateEfidIndexObject.
            contentValues.remove(RawContacts._ID);
            contentValues.remove(RawContacts.CONTACT_ID);
            Uri uri = null;

            // Logged and rethrown so insertContact can tell the failures apart; for example,
            // SQLiteFullException sets the storage-full flag.
            try {
                uri = targetContext.getContentResolver().insert(RawContacts.CONTENT_URI, contentValues);
            } catch (SQLException e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to insert contact data by query exception");
                throw e;
            } catch (Exception e) {
                HwLog.e("PrivacyContactsExchangeService", false, "failed to insert contact data by exception");
                throw e;
            }

            if (null != uri) {
                // The new id is the last path segment of the returned URI, for example
                // ".../raw_contacts/873" gives 873. An unparsable segment gives -1, and that raw
                // contact then gets no data rows and no photo.
                long newRawContactId = HelpUtils.formatToLong(uri.getLastPathSegment(), -1L);
                if (newRawContactId == -1) {
                    HwLog.w("PrivacyContactsExchangeService", false, "insertRawContact: parse contactId to long failed.");
                    continue;
                }
                // Looked up by the old raw contact id, which is the key searchContactData used.
                List<ContentValues> dataContentList =
                        dataSet.getDataContentMap().get(Long.valueOf(oldRawContactId));
                if (null != dataContentList) {
                    insertData(targetContext, new PrivacyRawContactsData(dataContentList, photoUriStr, newRawContactId,
                            oldRawContactIds, dataSet.getPhoneMap()));
                }
                if (null != photoUriStr) {
                    savePhoto(photoUriStr, sourceContext, targetContext, newRawContactId);
                }
            }
        }
    }

    /**
     * Converts the source ringtone URI to a file path through the source context and looks that
     * path up in the target; if either step yields nothing, the original value stays in
     * contentValues.
     */
    private void resetRingTone(String sourceRingTone, Context sourceContext, Context targetContext, ContentValues contentValues){
        if (!TextUtils.isEmpty(sourceRingTone)) {
            String ring = CommonUtilMethods.getPathFromUri(sourceContext,  Uri.parse(sourceRingTone));
            if (!TextUtils.isEmpty(ring)) {
                Uri uriNew = CommonUtilMethods.getRingtoneUriFromPath(targetContext, ring).orElse(null);
                if (uriNew != null) {
                    contentValues.put(RawContacts.CUSTOM_RINGTONE, uriNew.toString());
                }
            }
        }
    }

    /**
     * Points the data rows at the new raw contact and bulk-inserts them into the target; provider
     * exceptions propagate.
     */
    private void insertData(Context targetContext, PrivacyRawContactsData privacyRawContactsData) throws IOException,
            SQLiteFullException, Exception {
        if (null != targetContext) {
            StringBuffer dataIdsForCallSync = new StringBuffer();
            Iterator<ContentValues> iterator = privacyRawContactsData.getDataContentList().iterator();
            boolean isExistPhone = false;
            while (iterator.hasNext()) {
                ContentValues dataContentValues = iterator.next();
                // When the raw contact has a photo URI, its Photo rows are dropped from the list
                // and savePhoto writes the photo afterward; every other row gets the new raw
                // contact id.
                if (null == privacyRawContactsData.getPhotoUri() ||
                        !Photo.CONTENT_ITEM_TYPE.equals(dataContentValues.getAsString(Data.MIMETYPE))) {
                    dataContentValues.put(Data.RAW_CONTACT_ID,
                            Long.valueOf(privacyRawContactsData.getNewRawContactId()));
                    if (dataContentValues.getAsString(Data.MIMETYPE) != null &&
                            dataContentValues.getAsString(Data.MIMETYPE).equals(Phone.CONTENT_ITEM_TYPE)) {
                        if (mContactExchangeType == 1) {  //移出隐私空间时记录号码的data id，用于同步通话记录
                            dataIdsForCallSync.append(dataContentValues.getAsLong(Data._ID)).append(",");
                        }
                        isExistPhone = true;
                    }
                    // The source _ID was already read above for call sync; removing it lets the
                    // target assign new data ids.
                    dataContentValues.remove(Data._ID);
                } else {
                    iterator.remove();
                }
            }
            // A raw contact with no phone rows gets copies of the phone rows of the other raw
            // contacts of the same contact. For example, if raw contact A has a name and a phone
            // and B has only an email, B's insert also carries copies of A's phones.
            if (!isExistPhone){
                findOldRawcontactPhone(privacyRawContactsData);
            }
            // addParam adds privacy_move=true only for type 1.
            targetContext.getContentResolver().bulkInsert(
                    addParam(Data.CONTENT_URI, targetContext), privacyRawContactsData.getDataContentList()
                            .toArray(new ContentValues[privacyRawContactsData.getDataContentList().size()]));


            // Marks call-log backups for the phone data ids recorded above; an empty buffer marks
            // nothing.
            updateCalllog(targetContext, dataIdsForCallSync);
        }
    }
    /**
     * Phone rows in phoneMap are shared with dataContentMap and may already have been edited for
     * another raw contact, so each is copied into a new ContentValues before its raw contact id is
     * replaced and its _ID dropped.
     */
    private void findOldRawcontactPhone(PrivacyRawContactsData privacyRawContactsData){
        List<ContentValues> phoneList =null;
        int oldRawContactsSize = privacyRawContactsData.getOldRawContactIds().size();
        for (int j = 0; j < oldRawContactsSize; j++) {
            phoneList =  privacyRawContactsData.getPhoneMap().get(privacyRawContactsData.getOldRawContactIds().get(j));
            if (phoneList != null) {
                int m = phoneList.size();
                for (int i = 0; i < m; i++) {
                    ContentValues contentValues = new ContentValues(phoneList.get(i));
                    contentValues.put(Data.RAW_CONTACT_ID, Long.valueOf(privacyRawContactsData.getNewRawContactId()));
                    contentValues.remove(Data._ID);
                    privacyRawContactsData.getDataContentList().add(contentValues);
                }
            }
        }
    }
    /**
     * Sets calls_synced=2 on rows of PRIVACY_CONTACTS_BACKUPS_URI whose PhoneLookup.DATA_ID is
     * among the recorded ids; failures are logged and not rethrown, so the inserted data stays.
     */
    private void updateCalllog(Context targetContext, StringBuffer dataIdsForCallSync) {
        String strNumIdsForCallSync = dataIdsForCallSync.toString();
        if (!TextUtils.isEmpty(strNumIdsForCallSync)) {
            int size = CONTENT_VALUES_FOR_CALL_SYNC.size();
            if (size > 0) {
                StringBuffer sbSelectionForCallSync = new StringBuffer();
                // The buffer always ends with a comma, which is cut off here, for example "41,57,"
                // becomes "41,57".
                sbSelectionForCallSync.append(PhoneLookup.DATA_ID)
                        .append(" IN (")
                        .append(strNumIdsForCallSync.substring(0,
                                strNumIdsForCallSync.length() - 1))
                        .append(")");
                try {
                    targetContext.getContentResolver().update(
                            PRIVACY_CONTACTS_BACKUPS_URI,
                            CONTENT_VALUES_FOR_CALL_SYNC,
                            sbSelectionForCallSync.toString(), null);
                } catch (SQLException e) {
                    HwLog.e("PrivacyContactsExchangeService", false, "updateCalllog catch update exception");
                } catch (Exception e) {
                    HwLog.e("PrivacyContactsExchangeService", false, "updateCalllog catch exception");
                }
            }
        }
    }

    private void savePhoto(String photoUriStr, Context sourceContext, Context targetContext, long newRawContactId)
            throws IOException, SQLiteFullException, Exception {

        Uri sourceUri = Uri.parse(photoUriStr);
        Uri targetRawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, newRawContactId);
        Uri targetPhotoUri = Uri.withAppendedPath(targetRawContactUri, Contacts.Photo.DISPLAY_PHOTO);

        ContactPhotoUtils.savePhotoFromUriToUri(sourceContext, targetContext, sourceUri, targetPhotoUri);
    }


    /**
     * Inserts every contact of a batch and returns the inserted source contact ids joined by
     * commas, or null when none was inserted. Holding the service lock makes the pool threads
     * insert one batch at a time and keeps the counter updates consistent.
     */
    private String insertContact(Context sourceContext, Context targetContext, ContactToBeExchanged contactToBeExchanged,
                                 int listIdsLength) {
        String exchangedcontactIds = null;
        // Counts ids of the batch not yet accounted for; it starts from the number requested, not
        // the number of contacts found.
        int length = listIdsLength;
        Iterator<Entry<Long, List<ContentValues>>> iterator = contactToBeExchanged.getRawContactMap().entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        synchronized(this) {
            if (mIsSpaceFull == true) {
                return exchangedcontactIds;
            }
            try {
                while (iterator.hasNext()) {
                    long rowContactId = iterator.next().getKey().longValue();
                    List<ContentValues> rawContactList =
                            contactToBeExchanged.getRawContactMap().get(Long.valueOf(rowContactId));
                    // Must run before insertRawContact, because it records the SIM keys and strips
                    // ACCOUNT_TYPE, SYNC1 and SYNC2 from the values that are then inserted.
                    List<EfidIndexObject> simList = generateEfidIndexObject(rawContactList);

                    if (insertRawContact(sourceContext, targetContext,
                            new PrivacyRawContactsDataSet(contactToBeExchanged.getRawContactMap().get(
                            rowContactId), contactToBeExchanged.getDataContentMap(),
                            contactToBeExchanged.getPhotoUriMap(), contactToBeExchanged.getPhoneMap()))) {
                        // SIM entries are queued for deletion only for contacts that were
                        // inserted.
                        if (simList != null && !simList.isEmpty()) {
                            contactToBeExchanged.getSimContacts().addAll(simList);
                        }
                        sb.append(rowContactId).append(",");
                    }
                    // Counted as finished even when insertRawContact returned false because the
                    // exchange was stopped, so a stopped batch still moves progress forward.
                    mFinishedCount++;
                    length--;
                    updateProgress();
                }
            } catch (IOException e) {
                // Ends this batch; the contact being handled and those after it are added to the
                // finished count below.
                HwLog.e("PrivacyContactsExchangeService", "insertContact IOException");
                updateProgress();
            } catch (SQLiteFullException e) {
                // Ends this and every later batch; the remaining ids are counted as finished
                // below, and the task in executeThread sends message 4.
                HwLog.e("PrivacyContactsExchangeService", "insertContact SQLiteFullException ");
                mIsSpaceFull = true;
            } catch (Exception e) {
                // Any other failure counts the remaining ids, including the one that failed, as
                // errors, which makes sendMessage report arg2 as 1.
                HwLog.e("PrivacyContactsExchangeService", "insertContact exception ");
                mCountException = mCountException + length;
                length = 0;
                updateProgress();
            }
            // Counts leftover ids as finished. For example, in a batch of 20 ids where two
            // contacts had no raw contacts, the loop runs 18 times and 2 are added here.
            if(length > 0) {
                mFinishedCount += length;
                updateProgress();
            }
        }
        exchangedcontactIds = sb.toString();
        if (TextUtils.isEmpty(exchangedcontactIds)) {
            exchangedcontactIds = null;
        } else {
            // Drops the trailing comma, for example "5,9," becomes "5,9".
            exchangedcontactIds = exchangedcontactIds.substring(0, exchangedcontactIds.length() - 1);
        }

        return exchangedcontactIds;
    }

    /**
     * Sends message 2 only when the handled percentage rises above the stored one. For example,
     * with 1000 ids, 5 finished gives 500/1000 = 0 and nothing is sent, while 10 finished gives 1
     * > 0, which sends the count 10 and stores 1; a total of zero sends nothing.
     */
    private void updateProgress() {
        HwLog.i("PrivacyContactsExchangeService", false,
                "updateProgress mFinishedCount is : %{public}d of %{public}d and mProgressValue is : %{public}d ",
                Integer.valueOf(mFinishedCount), Integer.valueOf(mTotalCount), Integer.valueOf(mProgressValue));
        if (mTotalCount != 0 && (mFinishedCount + mCountException) * 100 / mTotalCount > mProgressValue) {
            sendMessage(2, mFinishedCount + mCountException);
            // The stored value leaves out errors, although the check above includes them.
            mProgressValue = mFinishedCount * 100 / mTotalCount;
        }
    }

    private Uri addParam(Uri uri, Context targetContext) {
        Uri newUri = uri;
        boolean priFlag = mContactExchangeType == 1;
        if (priFlag) {
            newUri = uri.buildUpon().appendQueryParameter("privacy_move", Boolean.TRUE.toString()).build();
        }

        return newUri;
    }

    /**
     * Removes the SIM entries first and then the contacts through the batch-delete URI with
     * action=9; failures are only logged, so a copied contact can remain in the source.
     */
    private void deleteExchangedContact(Context context, String exchangedContactIds, List<EfidIndexObject> simContacts) {
        if (null == context) {
            return;
        }

        if (simContacts != null && !simContacts.isEmpty()) {
            deleteExchangeSimContact(context, simContacts);
        }

        if (!TextUtils.isEmpty(exchangedContactIds)) {
            Uri uri = constructBatchDeleteUri(exchangedContactIds);
            uri = uri.buildUpon().appendQueryParameter("action", "9").build();
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (SQLException e) {
                HwLog.e("PrivacyContactsExchangeService", false,
                        "failed to delete exchange contact by delete exception");
            } catch (Exception e) {
                HwLog.e("PrivacyContactsExchangeService", false,
                        "failed to delete exchange contact by exception");
            }
        }
    }

    /**
     * Builds SIM delete keys from SYNC1 as efid and SYNC2 as index; with one SIM only the first
     * SIM account type qualifies. It strips those columns from every raw contact, SIM or not, so
     * no inserted raw contact keeps its account type.
     */
    private List<EfidIndexObject> generateEfidIndexObject(List<ContentValues> rawContactList) {
        List<EfidIndexObject> simList = new ArrayList<>();
        if (null != rawContactList) {
            int size = rawContactList.size();
            for (int i = 0; i < size; i++) {
                ContentValues contentValues = rawContactList.get(i);
                //SIM卡联系人记录efid和index，稍后用于从SIM卡中删除
                if(SimFactoryManager.isDualSim()){
                    if("com.android.huawei.sim".equals(contentValues.getAsString(RawContacts.ACCOUNT_TYPE)) ||
                            "com.android.huawei.secondsim".equals(
                                    contentValues.getAsString(RawContacts.ACCOUNT_TYPE))){
                        EfidIndexObject obj = new EfidIndexObject();
                        obj.efid = contentValues.getAsString(RawContacts.SYNC1);
                        obj.index = contentValues.getAsString(RawContacts.SYNC2);
                        obj.accountType = contentValues.getAsString(RawContacts.ACCOUNT_TYPE);
                        simList.add(obj);
                    }
                }else{
                    if("com.android.huawei.sim".equals(contentValues.getAsString(RawContacts.ACCOUNT_TYPE))) {
                        EfidIndexObject obj = new EfidIndexObject();
                        obj.efid = contentValues.getAsString(RawContacts.SYNC1);
                        obj.index = contentValues.getAsString(RawContacts.SYNC2);
                        obj.accountType = contentValues.getAsString(RawContacts.ACCOUNT_TYPE);
                        simList.add(obj);
                    }
                }
                contentValues.remove(RawContacts.ACCOUNT_TYPE);
                contentValues.remove(RawContacts.SYNC1);
                contentValues.remove(RawContacts.SYNC2);
            }
        }
        return simList;
    }

    private void deleteExchangeSimContact(Context context, List<EfidIndexObject> simList) {
        int size = simList.size();
        for (int i = 0; i < size; i++) {
            deleteSingleSimContactForMultSelection(simList.get(i), context);
        }
    }

    /**
     * Deletes one SIM entry matching efid and index on the slot its account type maps to. It
     * returns the provider's count, or 0 when the keys are missing, the SIM is not ready, there is
     * no provider URI or the delete throws; the caller ignores the count.
     */
    private int deleteSingleSimContactForMultSelection(EfidIndexObject obj, Context context) {
        int numOfContactsDeleted = 0;
        if (context == null || obj == null || TextUtils.isEmpty(obj.efid) || TextUtils.isEmpty(obj.index)) {
            HwLog.i("PrivacyContactsExchangeService", "Efid or index is null therefore cannot delete this contact");
            return numOfContactsDeleted;
        }

        int simSlot = SimFactoryManager.getSlotIdBasedOnAccountType(obj.accountType);
        // Any SIM state other than ready skips the deletion, and the entry stays on the card.
        if (SimFactoryManager.getSimState(simSlot) != TelephonyManager.SIM_STATE_READY) {
            HwLog.i("PrivacyContactsExchangeService", "sim is not ready , can not delete this contact");
            return numOfContactsDeleted;
        }

        Uri iccUri = SimFactoryManager.getProviderUri(simSlot);
        if (iccUri == null) {
            HwLog.e("PrivacyContactsExchangeService", "sim providerUri is null in deleteSingleSimContactForMultSelection");
            return numOfContactsDeleted;
        }

        // Builds a selection of the form efid='<SYNC1>' AND index='<SYNC2>'.
        StringBuilder sb = new StringBuilder();
        sb.append("efid");
        sb.append("='");
        sb.append(obj.efid);
        sb.append("'");
        sb.append(" AND ");
        sb.append("index");
        sb.append("='");
        sb.append(obj.index);
        sb.append("'");
        try {
            // Carries the same action=9 parameter as the contacts batch-delete URI.
            iccUri = iccUri.buildUpon().appendQueryParameter("action", "9").build();
            numOfContactsDeleted = context.getContentResolver().delete(iccUri, sb.toString(), null);
            if (numOfContactsDeleted <= 0) {
                HwLog.e("PrivacyContactsExchangeService",
                        "the returned value is " + numOfContactsDeleted +
                                " when deleting SIM contact from SIM");
            }
        } catch (IllegalArgumentException e) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch illegal arg exception");
            numOfContactsDeleted = 0;
        } catch (SQLException e) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch delete exception");
            numOfContactsDeleted = 0;
        } catch (Exception e) {
            HwLog.e("PrivacyContactsExchangeService", "deleteSingleSimContactForMultSelection catch exception");
            numOfContactsDeleted = 0;
        }
        return numOfContactsDeleted;
    }

    //根据batchselection构造uri
    private Uri constructBatchDeleteUri(final String exchangedContactIds) {
        //编码ids
        String strParas = Uri.encode(exchangedContactIds);
        // Uri.encode escapes the commas, for example "5,9" becomes contactsIds=5%2C9.
        return Uri.parse("content://com.android.contacts/contacts/batch_delete" + "?contactsIds="
                + strParas);
    }

    /**
     * Message codes are 1 for start with the total in arg1, 2 for progress with the handled count,
     * 3 for stopped and 4 for storage full. arg2 is 1 once any error was counted and 2 otherwise,
     * and a RemoteException is only logged.
     */
    private void sendMessage(int message, int count) {
        Message msg = Message.obtain();
        msg.what = message;
        msg.arg1 = count;
        msg.arg2 = mCountException > 0 ? 1 : 2;
        try {
            mProgressMessage.send(msg);
        } catch (RemoteException e) {
            HwLog.e("PrivacyContactsExchangeService", "Fail to send message.");
        }
    }

    /**
     * Copies every column of the cursor's current row, so the keys are the columns of the query's
     * projection.
     */
    private ContentValues fillContentValue(Cursor cursor, String[] colNames) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return cv;
    }

    /**
     * Sets the stop flag read by queued tasks, insertRawContact and InnerHandler, and sends
     * message 3. A batch already inside insertContact finishes its loop but inserts nothing more.
     */
    public void stopExchange() {
        this.mIsShutDown = true;
        sendMessage(3, 0);
        HwLog.i("PrivacyContactsExchangeService", "stopExchange");
    }

    /**
     * Returns the finished count without errors, read without taking the service lock.
     */
    public int getFinishedCount() {
        return mFinishedCount;
    }

}
