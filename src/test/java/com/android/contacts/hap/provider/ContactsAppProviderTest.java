package com.android.contacts.hap.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.contacts.hap.provider.ContactsAppDatabaseHelper.SpeedDialContract;
import com.android.contacts.start.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsAppProviderTest {
    private static ContentValues speedDial(int key, long dataId) {
        ContentValues values = new ContentValues();
        values.put("key_number", key);
        values.put("phone_data_id", dataId);
        return values;
    }

    @Test
    public void servesTheSpeedDialRowsTheDialPadSets() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(2, 7L));
        assertEquals("speed_dial", row.getPathSegments().get(0));
        resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(5, 9L));
        resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(2, 11L));

        try (Cursor cursor = resolver.query(SpeedDialContract.CONTENT_URI, null, null, null, "key_number")) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("key_number")));
            assertEquals(11L, cursor.getLong(cursor.getColumnIndex("phone_data_id")));
            assertTrue(cursor.moveToNext());
            assertEquals(5, cursor.getInt(cursor.getColumnIndex("key_number")));
        }

        assertEquals(1, resolver.delete(SpeedDialContract.CONTENT_URI, "key_number=?", new String[] {"5"}));
        try (Cursor cursor = resolver.query(SpeedDialContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        try {
            resolver.query(SpeedDialContract.CONTENT_URI, new String[] {"_id"}, null, null, null).close();
            fail("a column outside the speed-dial projection is refused");
        } catch (IllegalArgumentException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }

    @Test
    public void answersTheVoiceAssistantsOneStepCallForASpokenNumber() {
        HostProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri oneStepCall = Uri.parse("content://com.huawei.contacts.app/one_step_call/number");
        try (Cursor cursor = resolver.query(oneStepCall, null, null, new String[] {"5551234"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("5551234", cursor.getString(cursor.getColumnIndex("number")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("subId")));
        }
        assertNull(resolver.query(oneStepCall, null, null, null, null));
    }
}
