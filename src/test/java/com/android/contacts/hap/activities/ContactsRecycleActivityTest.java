/*
 * Opens the recycle-list activity over two contacts seeded as deleted in the provider and drives
 * it through restore and clear-all. setUp writes a deleted raw contact and a matching recycle row
 * for each name. The test waits for the list, long-presses to select, restores through the menu
 * and finally confirms the clear dialog. Along the way it checks the list, the toasts and the
 * provider.
 */
package com.android.contacts.hap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ContactsRecycleActivityTest {
    /**
     * The recycle table under the contacts authority, where each deleted contact gets its row.
     */
    private static final Uri RECYCLE = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build();

    private Application mApp;
    /**
     * Raw id of Ann, whose DELETED flag the restore must reset.
     */
    private long mAnn;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        long now = System.currentTimeMillis();
        // Ann was deleted two seconds ago and Bob two days ago, which gives the 30 and 28 days
        // left that the list shows.
        mAnn = insertDeleted("Ann", now - 2000L);
        insertDeleted("Bob", now - 2L * 24 * 3600 * 1000);
    }

    /** A raw contact deleted into the recycle bin at the given time. */
    private long insertDeleted(String name, long time) {
        ContentValues raw = new ContentValues();
        // The raw contact is marked deleted, and the recycle row points to it by raw_contact_id.
        raw.put(RawContacts.DELETED, 1);
        long id = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, raw));
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", id);
        values.put("display_name", name);
        values.put("delete_time", time);
        values.put("delete_package", "com.huawei.contacts");
        mApp.getContentResolver().insert(RECYCLE, values);
        return id;
    }

    @Test
    public void listsDeletedContactsRestoresTheSelectedOneAndCleansTheRest() throws Exception {
        Activity activity = ProgramStart.start(new Intent().setClassName(mApp,
                ContactsRecycleActivity.class.getName())).get();
        RecyclerView list = activity.findViewById(R.id.recycle_list);
        // The list should show two children, one per seeded contact.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("list_item: Ann"));
        assertTrue(texts.toString(), texts.contains("list_item_hint: Deleted from Contacts"));
        assertTrue(texts.toString(), texts.contains("remaining_days: 30 days left"));
        assertTrue(texts.toString(), texts.contains("remaining_days: 28 days left"));

        // The first child is Ann, the newer deletion. A long press selects her before the restore
        // menu item is clicked.
        list.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        shadowOf(activity).clickMenuItem(R.id.contact_menu_recycle_restore);
        // Waits for the toast first, then for the list to drop to one row.
        waitFor(() -> "1 contact restored".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getChildCount() == 1);
        try (Cursor raw = mApp.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.DELETED}, RawContacts._ID + "=?", new String[] {String.valueOf(mAnn)},
                null)) {
            assertTrue(raw.moveToFirst());
            // The restored raw contact must be live again.
            assertEquals(0, raw.getInt(0));
        }
        assertTrue(ProgramStart.visibleTexts(activity).contains("list_item: Bob"));

        // Clear asks for confirmation first; pressing the positive button empties the bin and
        // hides the list.
        shadowOf(activity).clickMenuItem(R.id.contact_menu_recycle_clear);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getVisibility() != View.VISIBLE);
        assertTrue(ProgramStart.visibleTexts(activity).contains("list_empty: No recently deleted contacts"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep plus 16 ms of looper time. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
