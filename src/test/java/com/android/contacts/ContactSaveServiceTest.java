/*
 * Checks that setting a contact's second number as its default, and starring the contact, from the
 * detail screen are carried out by ContactSaveService. The test builds a contact in one batch,
 * with one number that is already the super-primary default and one plain number. It opens the
 * detail screen, long-presses the second row, picks the set-default item and clicks the star menu
 * item. It then feeds the work that WorkCapturingJobScheduler captured straight to onHandleWork,
 * and reads the data rows and the contact back. The helpers read mApp, so the test must set it
 * first.
 */
package com.android.contacts;

import static com.android.contacts.start.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import androidx.core.app.JobIntentService;

import com.android.contacts.calllog.MissedCallNotificationTest.WorkCapturingJobScheduler;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The contact detail's default number and star, which the screen hands to this service as work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkCapturingJobScheduler.class)
public class ContactSaveServiceTest {
    /**
     * Set at the start of the test and read by superPrimary and longOf, which fail if called
     * before it is set.
     */
    private Application mApp;

    @Test
    public void aNewDefaultNumberTakesTheFlagFromTheOldOneAndTheStarIsSet() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Both contact permissions are granted before the provider is registered or any query or
        // screen runs.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        // WORK is static, so intents left by another test are dropped here; otherwise runWork
        // would handle them too.
        WorkCapturingJobScheduler.WORK.clear();
        // JobIntentService keeps one enqueuer per service for the process: an earlier test's holds a
        // job scheduler that keeps no work.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so it must be made accessible before get(null) can read
        // it.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The raw contact is operation 0; each data row back-references index 0 for
        // RAW_CONTACT_ID, because the raw contact's id exists only once the batch runs.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, "Ann Lee").build());
        // The first number starts as both primary and super-primary: it is the old default that
        // must lose the flag.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "555-0100")
                .withValue(Data.IS_PRIMARY, 1).withValue(Data.IS_SUPER_PRIMARY, 1).build());
        // The second number has neither flag; it is the one the menu makes the default.
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "555-0199").build());
        // Result 0 is the raw contact's URI; its CONTACT_ID is the aggregated contact that the
        // detail screen is opened with.
        Uri rawContact = mApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
        long contactId = longOf(rawContact, RawContacts.CONTACT_ID);
        Activity activity = ProgramStart.start(new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId))).get();
        ListView list = activity.findViewById(R.id.detail_list);
        // At least two rows must be laid out so that getChildAt(1) below is not null.
        waitFor(() -> list.getChildCount() >= 2);

        // The second number's menu sets it as the default.
        list.getChildAt(1).findViewById(R.id.actions_view_container).performLongClick();
        // Idling lets the long-press dialog be shown before getLatestDialog looks for it.
        ShadowLooper.idleMainLooper();
        ListView menu = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The item is found by its label, so the test does not depend on its place in the menu; if
        // several items match, the last one is kept.
        int setDefault = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (mApp.getString(R.string.set_default).equals(menu.getAdapter().getItem(i).toString())) {
                setDefault = i;
            }
        }
        menu.performItemClick(menu.getChildAt(setDefault), setDefault, setDefault);
        // The star is a second request; runWork handles it after the default change, in the order
        // both were enqueued.
        shadowOf(activity).clickMenuItem(R.id.contact_menuitem_star);
        // Until this call nothing has run the captured work, so the provider still holds the old
        // flags.
        runWork();

        // Expected after both requests: 555-0100 has super-primary 0, 555-0199 has 1, and the
        // contact's STARRED is 1.
        assertEquals(0, superPrimary("555-0100"));
        assertEquals(1, superPrimary("555-0199"));
        assertEquals(1, longOf(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), Contacts.STARRED));
    }

    /** Runs the work the screen enqueued, as the system's job scheduler does. */
    private void runWork() {
        // Fails early if the screen enqueued nothing, rather than at the value checks.
        assertTrue(!WorkCapturingJobScheduler.WORK.isEmpty());
        // One service instance handles each intent on the test thread; remove(0) takes them
        // first-in first-out, and the loop checks again after each one, so work added while
        // handling is run as well.
        ContactSaveService service = Robolectric.buildService(ContactSaveService.class).create().get();
        while (!WorkCapturingJobScheduler.WORK.isEmpty()) {
            service.onHandleWork(WorkCapturingJobScheduler.WORK.remove(0).getIntent());
        }
    }

    /**
     * Matches NUMBER exactly as it was stored, dashes included, and reads the first match; with no
     * matching row, moveToFirst returns false and getLong fails.
     */
    private long superPrimary(String number) {
        try (Cursor cursor = mApp.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.IS_SUPER_PRIMARY},
                Phone.NUMBER + "=?", new String[] {number}, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Reads one long column from the first row: CONTACT_ID of a raw contact URI, or STARRED of a
     * contact URI.
     */
    private long longOf(Uri uri, String column) {
        try (Cursor cursor = mApp.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
