/*
 * Tests that RingtoneUpdateService moves a raw contact's custom ringtone from a stale media URI to
 * the file's current one. A media provider registered under the media store authority answers only
 * for id 9 or for a lookup by PATH. A preference file maps the stale URI string to the file path,
 * and after the service runs the contact holds the id-9 URI and the preference entry is keyed by
 * it instead.
 */
package com.android.contacts.hap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;

import com.android.contacts.start.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneUpdateServiceTest {
    private static final String PATH = "/storage/emulated/0/Ringtones/bell.ogg";
    private static final Uri MEDIA = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /** The phone's media store after a rescan: the ringtone's file now has id 9. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A row is returned only for the id-9 item URI or a collection query whose first
            // selection arg equals PATH; anything else, including id 5, gets an empty cursor.
            boolean file = uri.equals(ContentUris.withAppendedId(MEDIA, 9))
                    || (uri.equals(MEDIA) && args != null && PATH.equals(args[0]));
            // A null projection falls back to _id, _data and title.
            String[] columns = projection != null ? projection : new String[] {"_id", "_data", "title"};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (file) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Each requested column is filled by name: _id gets 9, _data gets the path and
                    // any other column "Bell".
                    row[i] = "_id".equals(columns[i]) ? (Object) 9L : "_data".equals(columns[i]) ? PATH : "Bell";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/ogg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
    public void theJobPointsAContactsRingtoneAtItsFilesNewMediaUri() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The two URIs differ only in the appended id, 5 for the stale one and 9 for the moved
        // one.
        String stale = ContentUris.withAppendedId(MEDIA, 5).toString();
        String moved = ContentUris.withAppendedId(MEDIA, 9).toString();
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.CUSTOM_RINGTONE, stale);
        Uri contact = app.getContentResolver().insert(RawContacts.CONTENT_URI, raw);
        // The preference file maps ringtone URI strings to file paths; commit writes it before the
        // service reads it.
        SharedPreferences paths = app.getSharedPreferences("com.android.contacts.custom_ringtone_emui_2.0",
                Context.MODE_PRIVATE);
        paths.edit().putString(stale, PATH).commit();

        // Gives ShadowMediaPlayer playback info, 1000 ms long, for the moved URI so it opens as a
        // media source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(moved)), new MediaInfo(1000, 0));
        RingtoneUpdateService service = Robolectric.buildService(RingtoneUpdateService.class).create().get();
        // The checks follow right after the call with no waiting, so the update must be done by
        // the time onHandleWork returns.
        service.onHandleWork(new Intent());
        try (Cursor cursor = app.getContentResolver().query(contact, new String[] {RawContacts.CUSTOM_RINGTONE},
                null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(moved, cursor.getString(0));
        }
        // The path entry must now sit under the moved URI's key and no longer under the stale one.
        assertEquals(PATH, paths.getString(moved, null));
        assertFalse(paths.contains(stale));
    }
}
