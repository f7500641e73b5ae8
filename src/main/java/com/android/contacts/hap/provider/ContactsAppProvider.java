/*
 * Serves the app's local database through a content provider. It offers insert, query, update and
 * delete on a speed-dial table, an update-triggered upgrade that copies number-mark rows to
 * another authority and then drops them, and in-memory one-step-call lookups. onCreate first moves
 * the database file between storages, then takes the shared helper that every later database call
 * reads from mOpenHelper. Each request is routed by sUriMatcher to one of three codes, and any
 * other URI throws IllegalArgumentException. Write paths notify the resolver so observers of the
 * URI refresh.
 */
package com.android.contacts.hap.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.common.content.ProjectionMap;
import com.android.contacts.OneStepCall.OneStepCallHelper;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ContactsAppProvider extends ContentProvider {

    public static final Uri AUTHORITY_URI = Uri.parse("content://com.huawei.contacts.app");
    /**
     * Update on this URI does not write rows; it queues the number-mark upgrade on the main
     * thread.
     */
    public static final Uri UPGRADE_AUTHORITY_URI = Uri.parse("content://com.huawei.contacts.app/update_for_upgrade");

    private static final String TAG = "ContactsAppProvider";
    /**
     * These codes are what sUriMatcher.match returns for the three registered paths; anything else
     * yields NO_MATCH and falls to the default branches.
     */
    private static final int SPEED_DIAL = 241;
    private static final int UPGRADE = 242;
    private static final int ONESTEPCALL = 243;
    /**
     * The column order here must match the order in which oneStepCallQuery adds values to each
     * row.
     */
    private static final String[] ONESTEPCALL_PROJECTION = new String[]{"contactid",
        "number",
        "isPrimary", "isRecent", "normalizedNumber",
        "roamingNumber", "subId"};
    static ContactsAppDatabaseHelper sSingleton = null;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private ContactsAppDatabaseHelper mOpenHelper;
    /**
     * Used with a strict query builder, so a query may only name these three columns; any other
     * requested column makes the query throw.
     */
    private static final ProjectionMap sSpeedDialProjectionMap = ProjectionMap.builder()
            .add("key_number", "key_number")
            .add("phone_data_id", "phone_data_id")
            .add("number").build();

    static {
        sUriMatcher.addURI("com.huawei.contacts.app", "speed_dial", SPEED_DIAL);
        sUriMatcher.addURI("com.huawei.contacts.app", "update_for_upgrade", UPGRADE);
        // The wildcard segment becomes path segment 1, which oneStepCallQuery reads as its filter:
        // for example, one_step_call/contacts.
        sUriMatcher.addURI("com.huawei.contacts.app", "one_step_call/*", ONESTEPCALL);
    }

    @Override
    public boolean onCreate() {
        QueryUtil.init(getContext());
        // move old local db from DE to CE
        Context context = getContext();
        // The move finishes before onCreate returns, so no query or insert reaches the database
        // while it is moved and its helper replaced.
        moveDatabaseFromDe(context);
        // mOpenHelper is set only here, so every other entry point assumes onCreate has already
        // run.
        mOpenHelper = ContactsAppDatabaseHelper.getInstance(context);
        return true;
    }

    /**
     * Runs all operations against this provider inside one transaction on the writable database.
     * If any operation throws OperationApplicationException, the exception propagates and the
     * finally block ends the transaction without marking it successful, so the batch is rolled
     * back. An SQLiteException returns null instead of results.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = null;
        try {
            db = mOpenHelper.getWritableDatabase();
            db.beginTransaction();

            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];

            for (int i = 0; i < numOperations; i++) {
                ContentProviderOperation operation = operations.get(i);
                // Passing the results array lets a later operation back-reference the result of an
                // earlier one at a smaller index.
                results[i] = operation.apply(this, results, i);
            }
            db.setTransactionSuccessful();

            // One change notice for the whole authority follows the per-URI notices that insert,
            // update and delete already sent for each operation.
            getContext().getContentResolver().notifyChange(AUTHORITY_URI, null);
            return results;
        } catch (SQLiteException e) {
            HwLog.e(TAG, "SQLiteException error");
            return null;
        } finally {
            if (db != null) {
                try {
                    // Without setTransactionSuccessful having run, this rolls back every change
                    // made inside the batch.
                    db.endTransaction();
                } catch (SQLiteException e) {
                    HwLog.e(TAG, "SQLiteException error");
                }
            }
        }
    }

    /**
     * Only SPEED_DIAL reads the database; the optional groupby query parameter becomes the GROUP
     * BY clause. ONESTEPCALL builds its cursor in memory and may return null, and UPGRADE is not
     * queryable.
     */
    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final String groupby = uri.getQueryParameter("groupby");
        HwLog.i(TAG, "case = " + sUriMatcher.match(uri) + "  package:" + getCallingPackage());
        switch (sUriMatcher.match(uri)) {
            case SPEED_DIAL:
                qb.setTables("speed_dial");
                qb.setProjectionMap(sSpeedDialProjectionMap);
                qb.setStrict(true);
                SQLiteDatabase db = mOpenHelper.getReadableDatabase();
                result = qb.query(db, projection, selection, selectionArgs, groupby, null, sortOrder);
                if (result != null) {
                    // Lets the cursor refresh when insert, update or delete later notify this same
                    // URI.
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                break;
            case ONESTEPCALL:
                result = oneStepCallQuery(uri, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri aUri, ContentValues aInitialValues) {
        long lRowId = 0;
        Uri uri = null;
        int lMatch = sUriMatcher.match(aUri);

        SQLiteDatabase lDb = mOpenHelper.getWritableDatabase();
        boolean isBatchOnly = false;
        switch (lMatch) {
            case SPEED_DIAL:
                try {
                    lRowId = lDb.replace("speed_dial", "phone_data_id",
                            aInitialValues);
                } catch (SQLiteException e) {
                    HwLog.e(TAG, "speed dialer SQLiteException error");
                    return uri;
                }
                // replace reports failure as -1 rather than throwing, so a non-positive id is
                // turned into an exception here.
                if (lRowId <= 0) {
                    throw new SQLException("Failed to insert row into " + aUri);
                }
                if (!isBatchOnly) {
                    getContext().getContentResolver()
                            .notifyChange(aUri, null);
                }
                uri = Uri.withAppendedPath(aUri, String.valueOf(lRowId));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + aUri);
        }

        return uri;
    }

    @Override
    public int delete(Uri aUri, String aSelection, String[] aSelectionArgs) {
        int count = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(aUri)) {
            case SPEED_DIAL:
                count = db
                        .delete("speed_dial", aSelection, aSelectionArgs);
                getContext().getContentResolver().notifyChange(aUri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + aUri);
        }
        return count;
    }

    @Override
    public int update(Uri aUri, ContentValues values, String aSelection, String[] aSelectionArgs) {
        int count = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (sUriMatcher.match(aUri)) {
            case SPEED_DIAL:
                count = db.update("speed_dial", values, aSelection, aSelectionArgs);
                getContext().getContentResolver().notifyChange(aUri, null);
                break;
            case UPGRADE:
                if(HwLog.IS_HWFLOW_ON) {
                    HwLog.i("ContactsAppProvider", "update case = 242");
                }
                // The handler runs on the main thread, so the upgrade happens after this call
                // returns and on a different thread from the caller.
                UpgradeDatabaseHandler upgradeHandler = new UpgradeDatabaseHandler(Looper.getMainLooper());
                if (upgradeHandler.sendEmptyMessage(UpgradeDatabaseHandler.MSG_FOR_UPGRADE_NUMBER_MARK)) {
                    count = 1;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + aUri);
        }
        return count;
    }

    /**
     * A non-static inner handler, so it reaches the provider's mOpenHelper and getContext
     * directly.
     */
    private class UpgradeDatabaseHandler extends Handler {

        public static final int MSG_FOR_UPGRADE_NUMBER_MARK = 1;

        public UpgradeDatabaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message aMsg) {
            // Guards against a message handled before onCreate has set the helper; the message is
            // then dropped without retry.
            if (mOpenHelper == null) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "mOpenHelper is null in UpgradeToNumberIdentity2.");
                }
                return;
            }

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            switch (aMsg.what) {
                case MSG_FOR_UPGRADE_NUMBER_MARK:
                    doUpgradeForTable(db, "number_mark");
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies every row of the table to another provider through one batch, then drops the
         * table only when the copy is judged complete. The table is kept when building the
         * operations fails, when fewer results come back than operations were sent, or when one of
         * the caught exceptions is thrown, so a later upgrade request can try again. For example,
         * 3 rows give 3 operations; 3 results lead to the drop.
         */
        private void doUpgradeForTable(SQLiteDatabase db, String aTableName) {
            if (!checkTableExist(db, aTableName)) {
                return;
            }

            if (HwLog.IS_HWFLOW_ON) {
                HwLog.i(TAG, "doUpgradeForTable for " + aTableName);
            }

            try {
                ArrayList<ContentProviderOperation> insertNumberIdentity = makeInsertOperation(db, aTableName);

                boolean copyDataSuccess = false;
                if (insertNumberIdentity != null && insertNumberIdentity.size() > 0) {
                    // The batch goes to the com.android.contacts.app authority, which is not this
                    // provider's com.huawei.contacts.app authority, so permission and remote
                    // failures surface as the exceptions caught below.
                    ContentProviderResult[] results = getContext().getContentResolver().applyBatch(
                            "com.android.contacts.app", insertNumberIdentity);
                    if (results != null && results.length == insertNumberIdentity.size()) {
                        copyDataSuccess = true;
                    }
                } else if (insertNumberIdentity != null) {
                    copyDataSuccess = true;
                }

                if (copyDataSuccess) {
                    // The table name is concatenated into the SQL, and the only caller passes the
                    // fixed name number_mark.
                    db.execSQL("DROP TABLE IF EXISTS " + aTableName);
                } else {
                    HwLog.i(TAG, "Copy data from Contacts to NumberIdentity failed!");
                }
            } catch (SecurityException e) {
                HwLog.w(TAG, "NO CONTACTS permissions");
            } catch (RemoteException e) {
                HwLog.e(TAG, "doUpgradeForTable occurs RemoteException.");
            } catch (OperationApplicationException e) {
                HwLog.e(TAG, "doUpgradeForTable occurs OperationApplicationException.");
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, "doUpgradeForTable occurs IllegalArgumentException.");
            }
        }

        /**
         * Builds one insert per row. Columns are read by position 1 to 8, skipping 0, so this
         * depends on the table's column order. On SQLiteException it returns null.
         */
        private ArrayList<ContentProviderOperation> makeInsertOperation(SQLiteDatabase db, String aTableName) {
            ArrayList<ContentProviderOperation> insertOpe = new ArrayList<ContentProviderOperation>();
            Cursor cr = null;
            try {
                cr = db.query(aTableName, null, null, null, null, null, null);
                String url = "content://com.android.contacts.app/number_mark_local";
                Uri uri = Uri.parse(url);
                // One ContentValues is filled per row and cleared after that row's operation is
                // built, so each row starts with no values from the one before.
                ContentValues contentValues = new ContentValues();

                // An empty table yields an empty list rather than null, which the caller treats as
                // a successful copy.
                if (cr != null && cr.getCount() > 0) {
                    while (cr.moveToNext()) {
                        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(uri);
                        contentValues.put("NUMBER", cr.getString(1));
                        contentValues.put("NAME", cr.getString(2));
                        contentValues.put("CLASSIFY", cr.getString(3));
                        contentValues.put("MARKED_COUNT", cr.getInt(4));
                        contentValues.put("IS_CLOUD", cr.getInt(5));
                        contentValues.put("DESCRIPTION", cr.getString(6));
                        contentValues.put("SAVE_TIMESTAMP", cr.getString(7));
                        contentValues.put("SUPPLIER", cr.getString(8));
                        builder.withValues(contentValues);
                        insertOpe.add(builder.build());
                        contentValues.clear();
                    }
                }
            } catch (SQLiteException e) {
                HwLog.e(TAG, "makeInsertOperation gets SQLiteException.");
                return null;
            } finally {
                CloseUtils.closeQuietly(cr);
            }

            return insertOpe;
        }

        /**
         * Returns true only when sqlite_master lists a table with this exact name. A null
         * database, an empty name, or a query error all give false, which makes the upgrade a
         * no-op.
         */
        private boolean checkTableExist(SQLiteDatabase aDb, String aTableName) {
            if (aDb == null || TextUtils.isEmpty(aTableName)) {
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "checkTableExist parameters wrong.");
                }
                return false;
            }

            boolean existTable = false;
            Cursor cursor = null;
            try {
                // Type and name are bound as arguments rather than concatenated into the SQL.
                final String sql = "select count(*) as c from sqlite_master where type = ? and name = ? ";
                final String[] selectionArgs = {
                        "table", aTableName
                };
                cursor = aDb.rawQuery(sql, selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    // count(*) always yields one row; the table exists when the count is positive
                    existTable = cursor.getInt(0) > 0;
                }
            } catch (SQLiteException e) {
                HwLog.e(TAG, "checking table exist SQLiteException.");
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, "checking table exist IllegalArgumentException.");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
            return existTable;
        }
    }

    /**
     * No URI has a branch, so every URI reports a null MIME type.
     */
    @Override
    public String getType(Uri uri) {
        String result = null;

        switch (sUriMatcher.match(uri)) {

            default:
                break;
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The match result is discarded, so no URI is rejected at this point.
        sUriMatcher.match(uri);

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "openFile: uri=***, mode=" + mode);
        }
        // openFileHelper looks up the file path through this provider's own query, so only URIs
        // that query accepts can reach a file here.
        ParcelFileDescriptor fd = openFileHelper(uri, mode);
        return fd;
    }

    /**
     * The finally block logs whether the inner call returned or threw; any FileNotFoundException
     * still propagates to the caller.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

        boolean success = false;
        try {
            AssetFileDescriptor ret = openAssetFileInner(uri, mode);
            success = true;
            return ret;
        } finally {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "openAssetFile uri= ***  mode=" + mode + " success=" + success);
            }
        }
    }

    /**
     * Returns null for every URI, so openAssetFile reports success while handing back no
     * descriptor.
     */
    private AssetFileDescriptor openAssetFileInner(Uri uri, String mode)
            throws FileNotFoundException {

        sUriMatcher.match(uri);
        return null;
    }

    /**
     * Moves the database named contacts_app.db from the default storage of the given context into
     * device-protected storage, via moveDatabaseFrom on the device-protected context.
     */
    private void moveDatabaseFromDe(Context context) {
        // isExists records whether the device-protected copy was already present before the
        // move, or there was no other copy to move.
        File deDatabase = context.createDeviceProtectedStorageContext().getDatabasePath("contacts_app.db");
        // For example, no device-protected copy but a default-storage copy present gives false, so
        // the helper is reset once the file has moved. A copy already in device-protected storage,
        // or no default copy at all, gives true.
        boolean isExists = deDatabase.exists() || !context.getDatabasePath("contacts_app.db").exists();
        // A failed move is only logged; startup continues and the helper is still reset when
        // isExists is false.
        if (!context.createDeviceProtectedStorageContext().moveDatabaseFrom(context, "contacts_app.db")) {
            HwLog.e(TAG, "Failed to move database");
        }
        if (isExists) {
            HwLog.d(TAG, "database is exists,not required reset");
        } else {
            // The shared helper is rebuilt only when a copy was moved into device-protected
            // storage, so that it opens the moved file. onCreate takes it right after; mOpenHelper
            // is not set yet, so there is no helper of the provider's own to close.
            ContactsAppDatabaseHelper.resetInstance(context);
        }
    }

    /**
     * Builds a read-only cursor from OneStepCallHelper results instead of querying the database.
     * Bad arguments, an unknown filter, or an empty result return null rather than an empty
     * cursor, so callers must check for null. No notification URI is set, so the cursor does not
     * refresh.
     */
    private Cursor oneStepCallQuery(Uri uri, String[] selectionArgs) {
        MatrixCursor cursor = null;
        // At least one selection argument is required by both filters, since the number filter
        // reads the first of them.
        boolean parametersError = selectionArgs == null || selectionArgs.length <= 0 || uri == null;

        if (parametersError) {
            HwLog.w(TAG, "Illegal query argument");
            return cursor;
        }

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.size() <= 1) {
            HwLog.w(TAG, "Illegal path argument");
            return cursor;
        }

        // For one_step_call/number the segments are one_step_call and number, so index 1 holds the
        // filter.
        String filter = pathSegments.get(1);
        List<OneStepCallHelper.NumberData> numberDataList = null;
        if ("contacts".equals(filter)) {
            // The contacts filter hands the helper every selection argument, while the number
            // filter below uses only the first.
            OneStepCallHelper oneStepCallHelper = new OneStepCallHelper(getContext(), selectionArgs);
            numberDataList = oneStepCallHelper.getContactsNumberList(getContext());
        } else if ("number".equals(filter)) {
            String numberKey = selectionArgs[0];
            OneStepCallHelper oneStepCallHelper = new OneStepCallHelper(getContext(), numberKey);
            numberDataList = oneStepCallHelper.getNumberList(getContext());
        } else {
            HwLog.w(TAG, "Illegal query argument");
            return cursor;
        }

        if (numberDataList == null || numberDataList.size() == 0) {
            HwLog.w(TAG, "numberDataList is null");
            return cursor;
        }

        // Columns follow ONESTEPCALL_PROJECTION, and each NumberData becomes one row whose values
        // are added in that same order.
        cursor = new MatrixCursor(ONESTEPCALL_PROJECTION);
        MatrixCursor.RowBuilder rowBuilder;
        for (OneStepCallHelper.NumberData numData : numberDataList) {
            rowBuilder = cursor.newRow();
            rowBuilder.add(numData.contactId);
            rowBuilder.add(numData.number);
            rowBuilder.add(numData.isPrimary);
            rowBuilder.add(numData.isRecent);
            rowBuilder.add(numData.normalizedNumber);
            rowBuilder.add(numData.roamingNumber);
            rowBuilder.add(numData.subId);
        }

        return cursor;
    }
}
