/*
 * Keeps the number from the newest call-log row and a cache of speed-dial entries for the dialpad.
 * onCreate registers a content observer on the call log, and each change runs a background query
 * through a thread pool. Each query takes a generation number when it is built and stores its
 * result only if no newer query has stored one already. It then tells the listener whether a
 * number exists. Speed-dial rows arrive through the loader callbacks for loader id 1 and rebuild a
 * map from key to DialPadState, which loadSpeedDialNumber later uses to find the linked phone data
 * row.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.huawei.contacts.dialpadfeature.dialpad.util.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactsAppDatabaseHelper.SpeedDialContract;
import com.huawei.contacts.dialpadfeature.dialpad.util.EmuiFeatureManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.HwLog;
import com.huawei.contacts.dialpadfeature.dialpad.util.SpeedDialerFragment.DialPadState;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.util.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DialerModel implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "DialerModel";

    public interface IOnDialerModelUpdateListener{
        void onLastNumberDialedChanged(boolean hasLastNumberDialed);
    }

    private class CallLogObserver extends ContentObserver {
        CallLogObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryLastOutgoingCall();
        }
    }

    private class QueryLastOutgoingCallRunnable implements Runnable {
        /**
         * The generation is taken when queryLastOutgoingCall builds the runnable on the caller's
         * thread, so numbers follow submission order even if the pool runs the runnables in a
         * different order.
         */
        private final int mGeneration = mQueryGeneration.incrementAndGet();

        @Override
        public void run() {
            String lastNumber;
            Cursor cursor = null;
            try {
                // Only rows that are not deleted are read, sorted by the default call-log order,
                // and "LIMIT 1" is appended to the sort clause so the query returns a single row.
                cursor = mContext.getContentResolver().query(Calls.CONTENT_URI_WITH_VOICEMAIL,
                        new String[] {Calls.NUMBER },
                        " DELETED = 0 ", null,
                        Calls.DEFAULT_SORT_ORDER + " LIMIT 1");
                if (cursor != null && cursor.moveToFirst()) {
                    lastNumber = cursor.getString(0);
                } else {
                    // A null or empty cursor gives an empty string, so hasLastNumberDialed turns
                    // false and the listener gets false.
                    lastNumber = "";
                }
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
            // The outer instance's monitor guards mAppliedQueryGeneration. For example, if queries
            // 1 and 2 are submitted and 2 finishes first, applied becomes 2, and query 1 then sees
            // 1 < 2 and drops its older result.
            synchronized (DialerModel.this) {
                if (mGeneration < mAppliedQueryGeneration) {
                    return;
                }
                mAppliedQueryGeneration = mGeneration;
                mLastNumberDialed = lastNumber;
            }
            // The listener is called outside the lock on the pool thread, and it is called even
            // when the number has not changed.
            mOnDialerModelUpdateListener.onLastNumberDialedChanged(
                    !TextUtils.isEmpty(lastNumber));
        }
    }

    /**
     * This field is volatile so that reads on other threads see the value written by the pool
     * thread.
     */
    protected volatile String mLastNumberDialed = "";
    private final AtomicInteger mQueryGeneration = new AtomicInteger();
    /**
     * Read and written only while holding the DialerModel monitor. It holds the generation of the
     * newest result stored so far.
     */
    private int mAppliedQueryGeneration = 0;
    private Context mContext = null;
    private IOnDialerModelUpdateListener mOnDialerModelUpdateListener = null;
    private DialerModel.CallLogObserver mCallLogObserver = null;
    /**
     * The no-argument Handler uses the looper of the thread that builds the model, so onChange
     * calls are posted to that thread.
     */
    private Handler mHandler = new Handler();
    private HashMap<Integer, DialPadState> mSpeedDialDataMap
            = new HashMap<Integer, DialPadState>();

    public DialerModel(Context context) {
        mContext = context;
    }

    public void onCreate() {
        mCallLogObserver = new DialerModel.CallLogObserver(mHandler);

        // The observer is registered with descendant notification on, so changes to any URI under
        // the call log also trigger a new query.
        CommonUtilMethods.registerContentObserver(mContext, Calls.CONTENT_URI,
                true, mCallLogObserver);
    }

    public void onDestroy() {
        // This uses the observer created in onCreate, so onCreate must run before onDestroy.
        mContext.getContentResolver().unregisterContentObserver(mCallLogObserver);
    }

    public void initFormInstanceState(Bundle icicle) {
        // If the Bundle lacks the key, the field becomes null; hasLastNumberDialed still reports
        // false, but getLastNumberDialed then returns null.
        mLastNumberDialed = icicle.getString("last_dialed_number");
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("last_dialed_number", mLastNumberDialed);
    }

    public void setOnDialerModelUpdateListener(IOnDialerModelUpdateListener dialerPresenter) {
        mOnDialerModelUpdateListener = dialerPresenter;
    }

    public String getLastNumberDialed() {
        return mLastNumberDialed;
    }

    public boolean hasLastNumberDialed() {
        return !TextUtils.isEmpty(mLastNumberDialed);
    }

    public void queryLastOutgoingCall() {
        // Returns at once. The result arrives later through the listener and the field.
        ContactsThreadPool.getInstance().execute(new DialerModel.QueryLastOutgoingCallRunnable());
    }

    public DialPadState getSpeedDialData(Integer key) {
        // Returns null for a key that has no cached row.
        return mSpeedDialDataMap.get(key);
    }

    public Collection<DialPadState> getSpeedDialerValues(){
        // HashMap.values() is a live view, so callers see later rebuilds and clears of the cache.
        return mSpeedDialDataMap.values();
    }

    public String getSpeedDialPredefinedNumber(Integer key) {
        return EmuiFeatureManager.getSpeedDialerMap().get(key);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String error = "UnExpected request for loader with ID: " + id;
        // Only loader id 1 is handled, and it loads every speed-dial row; any other id throws.
        switch (id) {
            case 1:
                return new CursorLoader(mContext, SpeedDialContract.CONTENT_URI, null, null, null, null);
            default:
                throw new IllegalArgumentException(error);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor or loader leaves the cache as it was and does not clear it.
        if (data == null || loader == null) {
            return;
        }

        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "mSpeedDialLoaderListener onLoadFinished " + loader.getId());
        }

        updateSpeedDialDataCache(data, loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    protected void updateSpeedDialDataCache(Cursor cursor, int loaderId) {
        // The map is cleared first, so keys removed from the table disappear and an empty cursor
        // leaves an empty map.
        mSpeedDialDataMap.clear();

        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        int keyNumberColumnIndex = cursor.getColumnIndex("key_number");
        int phoneDataIDColumnIndex = cursor.getColumnIndex("phone_data_id");
        int numberColumnIndex = cursor.getColumnIndex("number");
        switch (loaderId) {
            case 1: {
                do {
                    int keyNumber = CursorHelperKt.getIntSafely(cursor, keyNumberColumnIndex, -1);
                    // Rows whose key number cannot be read get the default -1 and are skipped. In
                    // a do-while, continue jumps to the moveToNext check, so the loop still
                    // advances.
                    if (-1 == keyNumber) {
                        continue;
                    }

                    DialPadState dataInfo = new DialPadState();
                    // If two rows share a key number, the later row replaces the earlier one.
                    mSpeedDialDataMap.put(keyNumber, dataInfo);
                    // The default -1L marks an entry that has no linked phone data row.
                    dataInfo.dataId = CursorHelperKt.getLongSafely(cursor, phoneDataIDColumnIndex, -1L);
                    // Without a linked phone data row, the number is stored directly
                    if (-1 == dataInfo.dataId) {
                        dataInfo.contactNumber = cursor.getString(numberColumnIndex);
                    }

                    dataInfo.dialpadNumber = keyNumber;
                } while (cursor.moveToNext());
                break;
            }
            default:
                // For any other id this throws only after the map has been cleared and the cursor
                // has at least one row.
                throw new IllegalArgumentException("UnExpected call back from loader with ID: " + loaderId);
        }
    }

    /**
     * Loads the number and normalized number of the phone data linked to a speed dial key.
     */
    public DialerModel.RoamingData loadSpeedDialNumber(int key) {
        DialPadState dataInfo = mSpeedDialDataMap.get(key);
        // Looks up the Data row whose _ID equals the dataId cached for this key, passed as a
        // string selection argument.
        Cursor resultCursor = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[] {Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.DISPLAY_NAME },
                Data._ID + " =? ", new String [] {dataInfo.dataId + "" }, null);
        String number = null;
        String normalizedNumber = null;
        DialerModel.RoamingData roamingData = null;
        // Returns null when the cursor is null or has no matching row.
        if (resultCursor != null) {
            if (resultCursor.moveToFirst()) {
                number = resultCursor.getString(resultCursor.getColumnIndex(Phone.NUMBER));
                normalizedNumber = resultCursor.getString(
                        resultCursor.getColumnIndex(Phone.NORMALIZED_NUMBER));
                roamingData = new DialerModel.RoamingData(number, normalizedNumber);
            }
            resultCursor.close();
        }
        return roamingData;
    }

    /**
     * Immutable pair of a raw number and its normalized form, filled from one Data row.
     */
    public static class RoamingData {
        private String number;
        private String normalizedNumber;
        RoamingData(String number,String normalizedNumber) {
            this.number = number;
            this.normalizedNumber = normalizedNumber;
        }

        public String getNumber() {
            return number;
        }

        public String getNormalizedNumber() {
            return normalizedNumber;
        }
    }
}
