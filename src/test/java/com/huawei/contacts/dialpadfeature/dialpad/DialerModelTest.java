/*
 * Exercises DialerModel against the call log and contacts providers that HostProviders.register
 * installs. queryLastCall sets an update listener, starts the asynchronous last-outgoing-call
 * query and blocks on a latch until the listener reports. Only after that can the result and the
 * number the model keeps be read. The speed-dial test feeds the model a cursor shaped like the
 * speed-dial table. It checks that each key keeps either its own number or a phone data id, and
 * that the id is resolved against the contacts provider when the key is loaded.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the dial button falls back on: the last call, and the numbers kept for the speed-dial keys.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerModelTest {
    private Application mApp;
    private DialerModel mModel;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        HostProviders.register();
        mModel = new DialerModel(mApp);
    }

    private void insertCall(String number, long date, int deleted) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        values.put(Calls.DATE, date);
        // A raw "deleted" column; 1 marks a call the user removed, which the model has to skip.
        values.put("deleted", deleted);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private boolean queryLastCall() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the flag back.
        boolean[] has = new boolean[1];
        mModel.setOnDialerModelUpdateListener(hasLastNumber -> {
            has[0] = hasLastNumber;
            done.countDown();
        });
        mModel.queryLastOutgoingCall();
        // Fails instead of hanging if the listener is never called; five seconds bounds the
        // worker-thread query.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return has[0];
    }

    @Test
    public void theLastCallIsTheNewestOneNotDeleted() throws Exception {
        // With an empty log the listener reports false and the kept number is the empty string,
        // not null.
        assertFalse(queryLastCall());
        assertEquals("", mModel.getLastNumberDialed());

        long now = System.currentTimeMillis();
        insertCall("10000", now - 3000, 0);
        insertCall("10086", now - 2000, 0);
        // 12345 is the newest call but is deleted, so 10086 at now − 2000 beats 10000 at now −
        // 3000.
        insertCall("12345", now - 1000, 1);
        assertTrue(queryLastCall());
        assertEquals("10086", mModel.getLastNumberDialed());
    }

    @Test
    public void speedDialKeysKeepTheirNumberOrTheirContactsPhone() {
        ContentResolver resolver = mApp.getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, rawId);
        phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, "13800138000");
        long dataId = ContentUris.parseId(resolver.insert(Data.CONTENT_URI, phone));

        MatrixCursor rows = new MatrixCursor(new String[] {"key_number", "phone_data_id", "number"});
        // Key 2 holds a typed number, with -1 as its data id for "no contact phone".
        rows.addRow(new Object[] {2, -1, "10010"});
        // Key 3 points at the phone row inserted above and has no number of its own.
        rows.addRow(new Object[] {3, dataId, null});
        mModel.updateSpeedDialDataCache(rows, 1);

        assertEquals(2, mModel.getSpeedDialerValues().size());
        assertEquals("10010", mModel.getSpeedDialData(2).contactNumber);
        assertEquals(-1L, mModel.getSpeedDialData(2).dataId);
        assertNull(mModel.getSpeedDialData(3).contactNumber);
        // The cache leaves key 3's number null; only loading the key looks the number up by its
        // data id.
        assertEquals("13800138000", mModel.loadSpeedDialNumber(3).getNumber());
    }
}
