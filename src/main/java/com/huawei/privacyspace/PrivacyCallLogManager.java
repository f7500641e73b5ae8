/*
 * Moves call-log rows flagged with privacy_tag = 3 out of the system user's call log and into the
 * privacy user's call log. transferPrivacyCallLog checks that the caller is in the admin space and
 * that a privacy user exists and is running, then hands a TransferPrivacyCallLog task to the
 * shared thread pool. That task gets a content resolver for each user and calls doTransfer.
 * doTransfer reads the flagged rows and, for each one, makes sure a copy exists in the privacy log
 * before deleting the source row. The manager has no instance state and is created lazily through
 * a holder class.
 */
package com.huawei.privacyspace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.CallLog;

import com.android.contacts.hwsdk.UserInfoF;
import com.android.contacts.hwsdk.UserManagerF;
import com.android.contacts.util.CloseUtils;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.ArrayList;

public class PrivacyCallLogManager {
    private static final String TAG = "PrivacyCallLogManager";

    /**
     * Columns for the duplicate lookup; only the row count of that query is used, so this
     * projection just keeps the result small.
     */
    private static final String[] CALL_PROJECTIONS = new String[]  {
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.COUNTRY_ISO
    };

    private PrivacyCallLogManager() {
        // do nothing
    }

    /**
     * Returns the single instance held by PrivacyCallLogManagerHandler, which is initialized when
     * that holder is first accessed.
     */
    public static synchronized PrivacyCallLogManager getInstance() {
        return PrivacyCallLogManagerHandler.INSTANCE;
    }

    /**
     * transfer privacy call log
     * @param context application context
     * @return is activate transfer privacy task
     */
    public boolean transferPrivacyCallLog(Context context) {
        // Returns true only when the task was queued; the copy itself runs later on the thread
        // pool, so true says nothing about how many rows moved.
        boolean isTransfer = false;
        if (context == null) {
            HwLog.d(TAG, "transferPrivacyCallLog, the manager is null ");
            return false;
        }
        boolean isAdminSpace = PrivacyUtil.isAdmin();
        if (!isAdminSpace) {
            HwLog.d(TAG, "transferPrivacyCallLog, the space is not admin");
            return false;
        }
        if (!PrivacyUtil.hasPrivacyUser(context)) {
            HwLog.d(TAG, "transferPrivacyCallLog, there is not privacy user");
            return false;
        }
        UserInfoF privacyUserInfo = PrivacyUtil.getPrivacyUser(context);
        // A privacy user that exists but is not running gets no task, and the method returns
        // false.
        boolean isPrivacyUserRunning = PrivacyUtil.isPrivacyUserRunning(context, privacyUserInfo);
        if (isPrivacyUserRunning) {
            ContactsThreadPool.getInstance().execute(new TransferPrivacyCallLog(context, privacyUserInfo));
            isTransfer = true;
        }
        return isTransfer;
    }

    /**
     * Background task that copies from the system user's call log into the privacy user's; it
     * keeps the application context so the queued task does not hold on to the caller's context.
     */
    private class TransferPrivacyCallLog implements Runnable {

        Context mContext;

        UserInfoF mPrivacyUserInfo;

        TransferPrivacyCallLog(Context context, UserInfoF privacyUserInfo) {
            if (context != null) {
                mContext = context.getApplicationContext();
            }
            mPrivacyUserInfo = privacyUserInfo;
        }

        @Override
        public void run() {
            // A null context given to the constructor leaves mContext null, so the task ends here
            // without touching either log.
            if (mPrivacyUserInfo == null || mContext == null) {
                return;
            }
            // The system user's provider is the source and the privacy user's provider is the
            // destination, which fixes the direction of the move.
            UserHandle primaryUserHandle = UserManagerF.getSystemUserHandle();
            ContentResolver fromContentResolver = PrivacyUtil.getContentResolver(mContext, primaryUserHandle);

            UserHandle privacyUserHandle = PrivacyUtil.getUserHandle(mPrivacyUserInfo.getUserInfoId());
            ContentResolver toContentResolver = PrivacyUtil.getContentResolver(mContext, privacyUserHandle);
            doTransfer(fromContentResolver, toContentResolver);
        }
    }

    /**
     * Returns the number of source rows deleted, counting rows newly inserted into the privacy log
     * and rows already present there. Each flagged row is copied with all of its columns, minus
     * _ID and LAST_SEVEN_NUMBER so the destination assigns its own values. The source row is
     * deleted only after a matching row is found or the insert returns a URI. Any exception stops
     * the loop, so the later rows stay in the source, and the count reached so far is logged and
     * returned.
     */
    private int doTransfer(ContentResolver fromContentResolver, ContentResolver toContentResolver) {
        int affected = 0;
        if (fromContentResolver == null || toContentResolver == null) {
            HwLog.i(TAG, "doTransfer fromCR or toCR is null.");
            return affected;
        }
        Cursor cursor = null;
        try {
            cursor = queryPrivacyCallLogFromPrimaryDb(fromContentResolver);
            if (cursor == null) {
                return affected;
            }
            // Rewind to before the first row so moveToNext visits every row from the start.
            cursor.moveToPosition(-1);
            // One ContentValues is reused and cleared for each row so that no column carries over
            // from the previous row.
            ContentValues values = new ContentValues();
            while (cursor.moveToNext())  {
                boolean hasPrivacyCallLogInPrivacyDb = false;
                values.clear();
                DatabaseUtils.cursorRowToContentValues(cursor, values);

                // delete primary created _id
                values.remove(CallLog.Calls._ID);
                // delete primary created LAST_SEVEN_NUMBER
                values.remove("LAST_SEVEN_NUMBER");
                String startTime = values.getAsString(CallLog.Calls.DATE);
                String number = values.getAsString(CallLog.Calls.NUMBER);
                // A lookup result of -1 (failed query) is not greater than zero, so the row is
                // treated as absent and inserted.
                hasPrivacyCallLogInPrivacyDb = queryPrivacyCallLogFromPrivacyDb(toContentResolver, number, startTime) > 0;
                if (hasPrivacyCallLogInPrivacyDb) {
                    // A row with the same DATE and NUMBER already exists, so only the source row
                    // is removed and no second copy is made.
                    int deleted = deleteById(fromContentResolver, cursor);
                    affected += deleted;
                    continue;
                }

                Uri newUri = toContentResolver.insert(CallLog.Calls.CONTENT_URI, values);
                // A null URI means the insert failed; the source row is kept so the call record is
                // not lost.
                if (newUri != null) {
                    int deleted = deleteById(fromContentResolver, cursor);
                    affected += deleted;
                }
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "doTransfer catch illegal arg exception!");
        } catch (SQLException ex) {
            HwLog.e(TAG, "doTransfer catch insert exception!");
        } catch (Exception ex) {
            HwLog.e(TAG, "doTransfer catch exception!");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        HwLog.d(TAG, false, "doTransfer affected: %d.", affected);
        return affected;
    }

    /**
     * Deletes the source row whose _ID matches the cursor's current row, so it must be called
     * while the cursor is still on that row; returns the rows deleted, or 0 on null input or any
     * caught exception.
     */
    private int deleteById(ContentResolver contentResolver, Cursor cursor) {
        int deletedRows = 0;
        try {
            if (contentResolver == null ||
                    cursor == null) {
                HwLog.i(TAG, "deleteById the param is null !");
                return deletedRows;
            }

            int idx = cursor.getColumnIndex(CallLog.Calls._ID);
            final  String id = CursorHelperKt.getStringSafely(cursor, idx, "");
            String where = CallLog.Calls._ID + " = ?";
            deletedRows = contentResolver.delete(CallLog.Calls.CONTENT_URI, where, new String[] {
                    id
            });
        } catch (IllegalArgumentException e) {
            HwLog.w(TAG, "deleteById failed by illegal arg exception.");
        } catch (SQLException e) {
            HwLog.w(TAG, "deleteById failed by delete exception.");
        } catch (Exception e) {
            HwLog.w(TAG, "deleteById failed by exception.");
        }
        return deletedRows;
    }

    /**
     * Returns all columns of every row with privacy_tag = 3, in the provider's default sort order,
     * with query_privacy_call_log=true added to the URI; returns null on a null resolver or a
     * caught exception, and the caller closes the cursor.
     */
    private Cursor queryPrivacyCallLogFromPrimaryDb(ContentResolver contentResolver) {
        Cursor result = null;
        StringBuilder selection = null;
        if (contentResolver == null) {
            return result;
        }
        selection = new StringBuilder();
        selection.append("privacy_tag").append(" = ").append(3);

        try {
            Uri callLogUri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter(
                    "query_privacy_call_log", Boolean.toString(true)).build();
            result = contentResolver.query(callLogUri, null, selection.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch illegal arg exception!");
        } catch (SQLException ex) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch query exception!");
        } catch (Exception ex) {
            HwLog.e(TAG, "queryPrivacyCallLogFromPrimaryDb catch exception!");
        }
        return result;
    }

    /**
     * If successful, return the count of records query condition was met
     * If failed return -1.
     */
    private long queryPrivacyCallLogFromPrivacyDb(ContentResolver contentResolver,  String number, String startTime) throws RuntimeException {
        // Starts at -1 so that a null resolver, a null cursor or a caught exception all report
        // failure rather than a count of zero.
        int result = -1;
        StringBuilder selection = null;
        ArrayList<String> selectionArgs = new ArrayList<String>();
        if (contentResolver == null) {
            return result;
        }

        Cursor cursor = null;
        try {
            // firstly: query record from db. request param is query date of call record
            selection = new StringBuilder();
            // Both values are bound as arguments rather than spliced into the SQL. Example: date
            // "1700000000000" and number "555" give the selection DATE = ? AND NUMBER = ? with
            // args [1700000000000, 555].
            selection.append(CallLog.Calls.DATE).append(" = ? ");
            selectionArgs.add(startTime);

            selection.append(" AND ");
            // secondly: query record from db. add request param query number of call record
            selection.append(CallLog.Calls.NUMBER).append(" = ?");
            selectionArgs.add(number);

            cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, CALL_PROJECTIONS, selection.toString(), selectionArgs.toArray(new String[0]), null);
            if(cursor != null) {
                result = cursor.getCount();
            }
        } catch (SQLException ex) {
            HwLog.e(TAG, false,"failed to query privacy call log by query exception.");
        } catch (Exception ex) {
            HwLog.e(TAG, false,"failed to query privacy call log by exception.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Holder class: INSTANCE is built when this class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class PrivacyCallLogManagerHandler {
        public static final PrivacyCallLogManager INSTANCE = new PrivacyCallLogManager();
    }

}
