/*
 * Checks the replies that OneStepCallService sends to request intents. Each request carries a
 * ResultReceiver, and the service answers with a bundle whose "result" string holds a JSON array
 * of numbers. request builds and starts the service, then blocks on a latch until the receiver
 * stores the reply. insertContact writes raw contacts whose phone rows are marked primary by a
 * leading "*".
 */
package com.android.contacts.OneStepCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.start.HostProviders;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OneStepCallServiceTest {
    /**
     * The field initializer runs for every test instance, so each test gets the application of its
     * own run.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // The providers are registered and the permissions granted before each test inserts
        // anything.
        HostProviders.register();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /**
     * Each argument becomes one phone row: "*5550002" is stored as "5550002" with both primary
     * flags set to 1, and "5550001" is stored with both set to 0. With no arguments the raw
     * contact has no data rows. The return value is the aggregated contact id read back from the
     * raw contact.
     */
    private long insertContact(String... numbers) {
        ContentResolver resolver = mApp.getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        for (String number : numbers) {
            boolean primary = number.startsWith("*");
            ContentValues phone = new ContentValues();
            phone.put(Data.RAW_CONTACT_ID, rawId);
            phone.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, primary ? number.substring(1) : number);
            phone.put(Data.IS_PRIMARY, primary ? 1 : 0);
            phone.put(Data.IS_SUPER_PRIMARY, primary ? 1 : 0);
            resolver.insert(Data.CONTENT_URI, phone);
        }
        try (Cursor cursor = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** Sends the request as the voice assistant does and waits for the reply. */
    private JSONArray request(Intent intent) throws Exception {
        // The latch and the one-slot array carry the reply out of the anonymous receiver, which
        // can only capture effectively final locals.
        CountDownLatch replied = new CountDownLatch(1);
        Bundle[] reply = new Bundle[1];
        intent.setClassName(mApp, OneStepCallService.class.getName()).putExtra("key_result_receiver",
                new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // If the code is not RESULT_OK, the assertion throws before countDown, so
                        // the await below fails with "no reply".
                        assertEquals(Activity.RESULT_OK, resultCode);
                        reply[0] = resultData;
                        replied.countDown();
                    }
                });
        // Creates the service with the intent and delivers it once, with flags 0 and start id 1.
        Robolectric.buildService(OneStepCallService.class, intent).create().startCommand(0, 1);
        // Waits at most 10 seconds for the receiver.
        assertTrue("no reply", replied.await(10, TimeUnit.SECONDS));
        return new JSONArray(reply[0].getString("result"));
    }

    @Test
    public void answersTheContactsPreferredNumberAndSkipsContactsWithout() throws Exception {
        // The first contact's preferred number is the starred second one; the second contact has
        // no numbers at all.
        long withNumbers = insertContact("5550001", "*5550002");
        long withoutNumbers = insertContact();
        // The number-less contact is listed first, yet the result holds a single entry, for the
        // other contact.
        JSONArray result = request(new Intent().putExtra("key_request", "contacts")
                .putExtra("key_contact_id", new String[] {String.valueOf(withoutNumbers), String.valueOf(withNumbers)}));

        assertEquals(1, result.length());
        JSONObject number = result.getJSONObject(0);
        assertEquals(String.valueOf(withNumbers), number.getString("contactid"));
        assertEquals("5550002", number.getString("number"));
        assertTrue(number.getBoolean("isPrimary"));
        // The preferred number is reported as primary, with subscription id 0.
        assertEquals(0, number.getInt("subId"));
    }

    @Test
    public void answersASpokenNumber() throws Exception {
        // A spoken number that matches no contact comes back as-is, with an empty contactid.
        JSONArray result = request(new Intent().putExtra("key_request", "number").putExtra("key_number", "5551234"));
        assertEquals(1, result.length());
        assertEquals("5551234", result.getJSONObject(0).getString("number"));
        assertEquals("", result.getJSONObject(0).getString("contactid"));
    }
}
