/*
 * Runs the date-grouped recycle bin and its per-date detail screen against contacts seeded as
 * deleted on two dates. setUp inserts three deleted raw contacts with recycle rows carrying a
 * date: two on the earlier date and one on the later. The bin therefore shows two date rows. The
 * first test opens a date and then clears everything. The second turns the feature on in the
 * provider, drops the app's cached copy of it and restores one date's contacts from the detail
 * screen.
 */
package com.android.contacts.hap.activities;

import static com.android.contacts.start.ProgramStart.waitFor;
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
import android.os.SystemProperties;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The bin by deletion dates is the recycle feature "1" of China-area phones: the area is read once per process,
 * so this class runs in a sandbox of its own and sets it before anything reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.contacts.hap.activities")
public class ContactsRecycleBinActivityTest {
    private static final Uri RECYCLE = ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build();

    private Application mApp;

    /**
     * Runs once before any test in the class, ahead of the first read of the region.
     */
    @BeforeClass
    public static void chinaArea() {
        SystemProperties.set("ro.product.locale.region", "CN");
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        // Ann and Bob share the earlier date and Cid has the later one, so the bin lists two dates
        // with counts of two and one.
        insertDeleted("Ann", "2026-12-01", 1000L);
        insertDeleted("Bob", "2026-12-01", 2000L);
        insertDeleted("Cid", "2026-12-05", 3000L);
    }

    private void insertDeleted(String name, String date, long time) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.DELETED, 1);
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, raw)));
        values.put("display_name", name);
        // The date column is what the bin groups by; delete_time is set as well.
        values.put("date", date);
        values.put("delete_time", time);
        values.put("delete_package", "com.huawei.contacts");
        mApp.getContentResolver().insert(RECYCLE, values);
    }

    @Test
    public void listsDeletionDatesOpensADateAndClearsAll() throws Exception {
        Activity activity = ProgramStart.start(new Intent().setClassName(mApp,
                ContactsRecycleBinActivity.class.getName())).get();
        ListView list = activity.findViewById(R.id.recycle_items);
        // Footer views are subtracted so that only the date rows count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        List<String> texts = ProgramStart.visibleTexts(activity);
        // The later date must be shown, and the counts must read as 1 contact and 2 contacts.
        assertTrue(texts.toString(), texts.contains("recycle_list_item: 2026-12-05"));
        assertTrue(texts.toString(), texts.contains("recycle_list_item_count: 1 contact"));
        assertTrue(texts.toString(), texts.contains("recycle_list_item_count: 2 contacts"));

        // Position 0 holds the later date, so that is the date passed to the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsRecycleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2026-12-05", detail.getStringExtra("recycle_contacts_deleted_date"));

        // Clear asks for confirmation, and the positive button empties the bin.
        shadowOf(activity).clickMenuItem(R.id.contact_menu_recycle_clear);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getVisibility() != android.view.View.VISIBLE);
        assertTrue(ProgramStart.visibleTexts(activity).contains("list_empty: No recently deleted contacts"));
        // The query for recycle rows with deleted = 0 must come back empty.
        try (Cursor left = mApp.getContentResolver().query(RECYCLE, null, "deleted = 0", null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void aDateOpenedRestoresItsContacts() throws Exception {
        // The app reads the provider's features once a process.
        ContentValues byDates = new ContentValues();
        // Writes the feature value through the provider's feature path. Nulling the static cache
        // afterwards makes the next read fetch the value again.
        byDates.put("is_support_recycle", "1");
        mApp.getContentResolver().update(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "feature"), byDates,
                null, null);
        ReflectionHelpers.setStaticField(ProviderCompatibilityManager.class, "sHashMapFeatures", null);
        // The detail screen is started directly with the earlier date, which holds Ann and Bob.
        Activity detail = ProgramStart.start(new Intent().setClassName(mApp,
                ContactsRecycleDetailActivity.class.getName())
                .putExtra("recycle_contacts_deleted_date", "2026-12-01")).get();
        ListView list = detail.findViewById(R.id.recycle_list);
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        List<String> texts = ProgramStart.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("list_item: Ann") && texts.contains("list_item: Bob"));

        shadowOf(detail).clickMenuItem(R.id.contact_menu_recycle_restore);
        // The toast must count both contacts, and the screen must finish after restoring.
        waitFor(() -> "2 contacts restored".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        // Exactly two raw contacts are live, Ann and Bob, while Cid stays deleted.
        try (Cursor restored = mApp.getContentResolver().query(RawContacts.CONTENT_URI, null,
                RawContacts.DELETED + " = 0", null, null)) {
            assertEquals(2, restored.getCount());
        }
    }
}
