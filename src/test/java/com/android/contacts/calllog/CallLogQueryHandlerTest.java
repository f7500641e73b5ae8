/*
 * Seeds four calls with distinct dates, then asks CallLogQueryHandler for each filter mode. The
 * numbers are read from the cursor the handler passes to onCallsFetched. The assertions check
 * which call types each mode keeps and that results come newest first.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CallLog.Calls;

import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log's filters: all calls, missed calls, voicemails, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogQueryHandlerTest {
    private Context mContext;
    /**
     * Set only by the listener and cleared before each fetch, so a cursor from an earlier mode
     * cannot pass for a new result.
     */
    private Cursor mFetched;
    private CallLogQueryHandler mHandler;

    @Before
    public void setUp() {
        HostProviders.register();
        mContext = RuntimeEnvironment.getApplication();
        // Dates rise from 1000 to 4000, so newest first is the reverse of insertion order.
        insertCall("5550100", Calls.INCOMING_TYPE, 1000);
        insertCall("5550111", Calls.MISSED_TYPE, 2000);
        insertCall("5550122", Calls.VOICEMAIL_TYPE, 3000);
        insertCall("5550133", Calls.MISSED_TYPE, 4000);
        // The voicemail status callback is ignored; only the calls cursor is checked.
        mHandler = new CallLogQueryHandler(mContext, mContext.getContentResolver(), new CallLogQueryHandler.Listener() {
            @Override
            public void onVoicemailStatusFetched(Cursor statusCursor) {
            }

            @Override
            public void onCallsFetched(Cursor combinedCursor) {
                mFetched = combinedCursor;
            }
        });
    }

    private void insertCall(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, type);
        values.put(Calls.DATE, date);
        mContext.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private List<String> fetch(int filterMode) {
        mFetched = null;
        mHandler.setFilterMode(filterMode);
        mHandler.fetchCalls(-1);
        long end = SystemClock.uptimeMillis() + 5000;
        // The result arrives through the main looper, so the looper is run for up to five seconds
        // of uptime until the listener fires.
        while (mFetched == null && SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertNotNull(mFetched);
        List<String> numbers = new ArrayList<>();
        while (mFetched.moveToNext()) {
            // Column 1 of the fetched cursor holds the number.
            numbers.add(mFetched.getString(1));
        }
        mFetched.close();
        return numbers;
    }

    @Test
    public void filtersGiveAllMissedOrVoicemailCallsNewestFirst() {
        // Mode 0 returns all four calls; MISSED_TYPE keeps the two missed calls; VOICEMAIL_TYPE
        // keeps the single voicemail.
        assertEquals(List.of("5550133", "5550122", "5550111", "5550100"), fetch(0));
        assertEquals(List.of("5550133", "5550111"), fetch(Calls.MISSED_TYPE));
        assertEquals(List.of("5550122"), fetch(Calls.VOICEMAIL_TYPE));
    }
}
