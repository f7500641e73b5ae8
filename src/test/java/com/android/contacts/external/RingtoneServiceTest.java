/*
 * Binds RingtoneService directly and calls its binder the way a remote client would, then reads
 * the ringtone column it writes for a contact or a group. The service writes in the background, so
 * read polls the provider until the expected value appears or about two seconds pass. A test
 * expecting no change therefore always waits the full time.
 */
package com.android.contacts.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RingtoneServiceTest {
    /**
     * A media content Uri used only as the value to store and compare; nothing opens it.
     */
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");
    private final Application mApp = RuntimeEnvironment.getApplication();
    private IBinder mBinder;

    @Before
    public void bind() {
        HostProviders.register();
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // onBind is called on the created service instance, so transact reaches its stub
        // in-process.
        mBinder = Robolectric.buildService(RingtoneService.class).create().get().onBind(new Intent());
    }

    /** The call as the theme manager sends it through the binder. */
    private void setRingtone(Uri ringtone, Uri target, String subCategory, boolean followSystem) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // This is the parcel layout the generated stub reads: the interface token, then each Uri
        // as a 1 marker followed by the Uri, then the sub-category string, then the boolean as an
        // int.
        data.writeInterfaceToken("com.huawei.contacts.ringtone.service.IRingtoneService");
        data.writeInt(1);
        Uri.writeToParcel(data, ringtone);
        data.writeInt(1);
        Uri.writeToParcel(data, target);
        data.writeString(subCategory);
        data.writeInt(followSystem ? 1 : 0);
        // FIRST_CALL_TRANSACTION selects the interface's first method.
        mBinder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // Rethrows any exception the service wrote into the reply, so a failing call fails the
        // test.
        reply.readException();
    }

    /** The column's value once the service's background save has written the expected one (or after 2 s). */
    private String read(Uri uri, String column, String expected) {
        String value = null;
        // 100 tries with a 20 ms sleep each give about 2 s. The main looper is idled on every try
        // so that posted work can finish.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            try (Cursor cursor = mApp.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            // A null-safe match, which lets a test wait for a cleared column.
            if (expected == null ? value == null : expected.equals(value)) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt stops the wait and returns the last value read.
                break;
            }
        }
        return value;
    }

    @Test
    public void setsAndClearsAContactsRingtone() throws Exception {
        // A raw contact inserted with no values still gets an aggregate contact, and the call must
        // target that contact's id.
        long rawId = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        Uri raw = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId);
        long contactId;
        try (Cursor cursor = mApp.getContentResolver().query(raw, new String[] {RawContacts.CONTACT_ID}, null, null, null)) {
            cursor.moveToFirst();
            contactId = cursor.getLong(0);
        }
        Uri contact = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

        setRingtone(TONE, contact, "detail", false);
        assertEquals(TONE.toString(), read(raw, RawContacts.CUSTOM_RINGTONE, TONE.toString()));

        // With followSystem true, the same call clears the custom ringtone instead of storing the
        // Uri.
        setRingtone(TONE, contact, "detail", true);
        assertNull(read(raw, RawContacts.CUSTOM_RINGTONE, null));
    }

    @Test
    public void setsAGroupsRingtone() throws Exception {
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Family");
        Uri uri = mApp.getContentResolver().insert(Groups.CONTENT_URI, group);

        // A group target uses the group sub-category, and the value lands in the group's ringtone
        // column.
        setRingtone(TONE, uri, "group", false);
        assertEquals(TONE.toString(), read(uri, "ringtone", TONE.toString()));
    }

    @Test
    public void refusesACallerWithoutTheContactsPermission() throws Exception {
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Family");
        Uri uri = mApp.getContentResolver().insert(Groups.CONTENT_URI, group);
        // The permission is denied after the group insert, so only the service call runs without
        // it.
        shadowOf(mApp).denyPermissions(Manifest.permission.WRITE_CONTACTS);

        setRingtone(TONE, uri, "group", false);
        // The column must stay null for the full two-second wait.
        assertNull(read(uri, "ringtone", TONE.toString()));
    }
}
