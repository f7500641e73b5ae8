/*
 * Exercises the app's content provider through the application's ContentResolver under
 * Robolectric. It covers speed-dial insert, query and delete, the projection check, and migration
 * of a version-1 database file on the first query while the shared thread pool is saturated. It
 * also covers one-step-call lookups for a spoken number, for the dial pad's SIM and for a
 * contact's primary number, and an upgrade call that hands number-mark rows to a second provider
 * registered under another authority. Tests that read contact data call HostProviders.register()
 * first, and NumberIdentityProvider records inserts in a static list that the upgrade test reads
 * after idling the main looper.
 */
package com.android.contacts.hap.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.OneStepCall.OneStepCallHelper;
import com.android.contacts.hap.provider.ContactsAppDatabaseHelper.SpeedDialContract;
import com.android.contacts.start.HostProviders;
import com.android.contacts.util.ContactsThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ContactsAppProviderTest {
    /**
     * Builds a speed-dial row with the only two columns the tests write; speedDial(2, 7L) gives
     * key_number=2 and phone_data_id=7.
     */
    private static ContentValues speedDial(int key, long dataId) {
        ContentValues values = new ContentValues();
        values.put("key_number", key);
        values.put("phone_data_id", dataId);
        return values;
    }

    @Test
    public void servesTheSpeedDialRowsTheDialPadSets() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The returned row URI is expected to start with the "speed_dial" segment.
        Uri row = resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(2, 7L));
        assertEquals("speed_dial", row.getPathSegments().get(0));
        resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(5, 9L));
        // Inserting key 2 again with data id 11 must replace the earlier row: the query below
        // counts 2 rows, not 3, and key 2 reads 11.
        resolver.insert(SpeedDialContract.CONTENT_URI, speedDial(2, 11L));

        // Ordering by key_number puts key 2 before key 5, which the moveToFirst and moveToNext
        // checks depend on.
        try (Cursor cursor = resolver.query(SpeedDialContract.CONTENT_URI, null, null, null, "key_number")) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("key_number")));
            assertEquals(11L, cursor.getLong(cursor.getColumnIndex("phone_data_id")));
            assertTrue(cursor.moveToNext());
            assertEquals(5, cursor.getInt(cursor.getColumnIndex("key_number")));
        }

        // Only the key 5 row matches, so delete reports 1 and a single row remains.
        assertEquals(1, resolver.delete(SpeedDialContract.CONTENT_URI, "key_number=?", new String[] {"5"}));
        try (Cursor cursor = resolver.query(SpeedDialContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        try {
            // Asking for "_id" must throw IllegalArgumentException with a non-empty message;
            // close() only runs if the query wrongly succeeds, and then fail() ends the test.
            resolver.query(SpeedDialContract.CONTENT_URI, new String[] {"_id"}, null, null, null).close();
            fail("a column outside the speed-dial projection is refused");
        } catch (IllegalArgumentException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }

    @Test
    public void theFirstQueryAfterTheStartSeesTheSpeedDialsAnOlderVersionKeptInCredentialStorage()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The old database goes at the path getDatabasePath gives for "contacts_app.db"; mkdirs
        // creates the databases directory, which a fresh sandbox may lack.
        File oldFile = app.getDatabasePath("contacts_app.db");
        oldFile.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(oldFile, null)) {
            // Builds the version-1 schema with a UNIQUE key_number and one row, key 3 to data id
            // 42, which the first query must later return.
            old.execSQL("CREATE TABLE speed_dial (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " key_number INTEGER NOT NULL UNIQUE, phone_data_id INTEGER DEFAULT -1, number TEXT)");
            old.execSQL("INSERT INTO speed_dial (key_number, phone_data_id) VALUES (3, 42)");
            old.setVersion(1);
        }
        // Other work keeps every thread of the app's pool busy while the provider starts.
        CountDownLatch busy = new CountDownLatch(1);
        // Queues 2N+1 blocked tasks, where N is the processor count, so 9 on a 4-core host, each
        // waiting on the same latch.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() * 2 + 1; i++) {
            ContactsThreadPool.getInstance().execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            // The provider is registered only after the old file exists, so its first query finds
            // the version-1 database.
            Robolectric.setupContentProvider(ContactsAppProvider.class, "com.huawei.contacts.app");
            try (Cursor cursor = app.getContentResolver().query(SpeedDialContract.CONTENT_URI, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(3, cursor.getInt(cursor.getColumnIndex("key_number")));
                assertEquals(42L, cursor.getLong(cursor.getColumnIndex("phone_data_id")));
            }
        } finally {
            // Releasing the latch in finally lets the blocked tasks end even when an assertion
            // fails, so later tests get a usable pool.
            busy.countDown();
        }
    }

    @Test
    public void answersTheVoiceAssistantsOneStepCallForASpokenNumber() {
        HostProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri oneStepCall = Uri.parse("content://com.huawei.contacts.app/one_step_call/number");
        // The spoken number goes in selectionArgs[0]; the row echoes it as "number", with subId 0
        // because nothing has set a dial-pad SIM.
        try (Cursor cursor = resolver.query(oneStepCall, null, null, new String[] {"5551234"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("5551234", cursor.getString(cursor.getColumnIndex("number")));
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("subId")));
        }
        // With no selection args the query returns null rather than an empty cursor.
        assertNull(resolver.query(oneStepCall, null, null, null, null));
    }

    @Test
    public void aOneStepCallFromTheDialPadTakesTheDialPadsSim() {
        HostProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The dial-pad flag and subscription 1 are set on the helper's static state before
        // querying, and the same query then reports subId 1.
        OneStepCallHelper.setIsFromDialpad(true);
        OneStepCallHelper.setSubFromDialpad(1);
        Uri oneStepCall = Uri.parse("content://com.huawei.contacts.app/one_step_call/number");
        try (Cursor cursor = resolver.query(oneStepCall, null, null, new String[] {"5551234"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("subId")));
        }
    }

    @Test
    public void answersTheOneStepCallForContactsWithEachOnesPrimaryNumber() {
        HostProviders.register();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts an empty raw contact and then two phone rows, of which only 5552000 is flagged
        // primary and super-primary.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (String number : new String[] {"5551000", "5552000"}) {
            ContentValues phone = new ContentValues();
            phone.put(Data.RAW_CONTACT_ID, rawId);
            phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, number);
            phone.put(Data.IS_PRIMARY, number.equals("5552000") ? 1 : 0);
            phone.put(Data.IS_SUPER_PRIMARY, number.equals("5552000") ? 1 : 0);
            resolver.insert(Data.CONTENT_URI, phone);
        }
        String contactId;
        // The aggregate contact id is read back through the raw contact because the contacts
        // lookup takes contact ids.
        try (Cursor raw = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            assertTrue(raw.moveToFirst());
            contactId = raw.getString(0);
        }
        Uri oneStepCall = Uri.parse("content://com.huawei.contacts.app/one_step_call/contacts");
        // The args hold the real contact id and "999", which matches no contact, so exactly one
        // row comes back, carrying 5552000 rather than 5551000.
        try (Cursor cursor = resolver.query(oneStepCall, null, null, new String[] {contactId, "999"}, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(contactId, cursor.getString(cursor.getColumnIndex("contactid")));
            assertEquals("5552000", cursor.getString(cursor.getColumnIndex("number")));
        }
    }

    /** The number identity app's provider, which calls update_for_upgrade once it can take the old marks. */
    public static class NumberIdentityProvider extends ContentProvider {
        /**
         * Collects each ContentValues handed to insert, in call order; the upgrade test reads it
         * to see which marks were passed on.
         */
        static final List<ContentValues> INSERTED = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            INSERTED.add(values);
            // Appends the list's new size as the id, so the first insert returns uri/1.
            return ContentUris.withAppendedId(uri, INSERTED.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theUpgradeHandsAnOlderVersionsNumberMarksToTheNumberIdentityProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        SQLiteDatabase db = ContactsAppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase();
        // Creates the old number_mark table directly in the helper's writable database, with one
        // mark for 5550100.
        db.execSQL("CREATE TABLE number_mark (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, classify TEXT,"
                + " marked_count INTEGER, is_cloud INTEGER, description TEXT, save_timestamp TEXT, supplier TEXT)");
        db.execSQL("INSERT INTO number_mark VALUES (1, '5550100', 'Taxi Co', 'taxi', 3, 1, 'cab', '1700000000', 'x')");
        // Without the number identity app nothing takes the marks: they stay.
        assertEquals(1, resolver.update(ContactsAppProvider.UPGRADE_AUTHORITY_URI, new ContentValues(), null, null));
        // Idling the main looper runs any posted upgrade work before the table check.
        ShadowLooper.idleMainLooper();
        assertTrue(tableExists(db));

        // Registers NumberIdentityProvider under "com.android.contacts.app"; the same update then
        // produces one insert, keyed by upper-case column names, and the old table is gone
        // afterwards.
        Robolectric.setupContentProvider(NumberIdentityProvider.class, "com.android.contacts.app");
        resolver.update(ContactsAppProvider.UPGRADE_AUTHORITY_URI, new ContentValues(), null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, NumberIdentityProvider.INSERTED.size());
        ContentValues mark = NumberIdentityProvider.INSERTED.get(0);
        assertEquals("5550100", mark.getAsString("NUMBER"));
        assertEquals("Taxi Co", mark.getAsString("NAME"));
        assertEquals(3, (int) mark.getAsInteger("MARKED_COUNT"));
        assertEquals("x", mark.getAsString("SUPPLIER"));
        assertFalse(tableExists(db));
    }

    /**
     * Any sqlite_master row with that name means the table still exists.
     */
    private static boolean tableExists(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE name = 'number_mark'", null)) {
            return cursor.getCount() > 0;
        }
    }
}
