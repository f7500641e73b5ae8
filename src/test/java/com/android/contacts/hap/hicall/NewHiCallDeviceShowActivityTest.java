/*
 * Seeds the contacts provider with two contacts that each carry a HiCall device data row, and sets
 * the last-look time between the two found times. It then opens the device list screen by class
 * name. The test checks that only the newer device is listed and that its row sits below the
 * action bar. It also checks that the last-look time moves forward and that tapping the row opens
 * that contact's detail.
 */
package com.android.contacts.hap.hicall;

import static com.android.contacts.start.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts whose HiCall devices appeared since the last look, opened from the user-profile tab's header.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHiCallDeviceShowActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Both permissions are granted before each test so the inserts in insertContactWithDevice
        // and the screen's own reads are not refused.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
    }

    @Test
    public void listsTheDevicesFoundSinceTheLastLookAndATapOpensTheContact() throws Exception {
        long now = System.currentTimeMillis();
        // Example: the last look was one minute ago. Ann's device, found now, is newer than that,
        // and Bob's, found two minutes ago, is older, so exactly one row is expected.
        DeviceFinder.Companion.setLastFindTimeLevelSecond(mApp, now - 60_000L);
        long ann = insertContactWithDevice("Ann Lee", 3, now);
        insertContactWithDevice("Bob Stone", 9, now - 120_000L);

        // As the user-profile tab's header starts it.
        Intent intent = new Intent().setClassName(mApp, "com.android.contacts.hap.hicall.NewHiCallDeviceShowActivity");
        // Resolving the intent first proves the class name matches a declared activity before the
        // start.
        assertTrue(mApp.getPackageManager().resolveActivity(intent, 0) != null);
        Activity activity = ProgramStart.start(intent).get();

        ListView list = activity.findViewById(android.R.id.list);
        // The list fills asynchronously, so the test waits until the adapter holds exactly one row
        // before it reads any text.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(": Ann Lee")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(": Call by HiCall on Speaker")));
        // The screen draws under the bars: the row stays clear of the title bar.
        int[] rowAt = new int[2];
        list.getChildAt(0).getLocationInWindow(rowAt);
        // rowAt[1] is the row's top in window coordinates and must be at least the action bar's
        // height; for example, a 56-pixel bar needs a top of 56 or more.
        assertTrue(rowAt[1] >= activity.getActionBar().getHeight());
        // Opening the screen must move the stored last-look time to at least the moment the test
        // began, so a later look compares against a newer time.
        assertTrue(DeviceFinder.Companion.getLastFindTimeLevelSecond(mApp) >= now);

        // Clicking position 0 runs the list's item listener on the only row, and the intent it
        // starts must be a VIEW of Ann's aggregated contact id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ann, ContentUris.parseId(open.getData()));
    }

    /**
     * Inserts, in one batch, a raw contact in the phone account and two data rows: a structured
     * name, and a HiCall device row whose DATA5 is the device type and whose SYNC2 is the found
     * time in milliseconds as text. Both data rows take RAW_CONTACT_ID from a back-reference to
     * result 0, so the raw contact insert must stay first. The method returns the aggregated
     * contact id, not the raw contact id.
     */
    private long insertContactWithDevice(String name, int deviceType, long foundAt) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone").build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, "vnd.huawei.cursor.item/hicall_device")
                .withValue(Data.DATA5, deviceType)
                .withValue(Data.SYNC2, String.valueOf(foundAt)).build());
        // Result 0 is the raw contact insert; its uri is queried for CONTACT_ID, the aggregate
        // that the provider assigned.
        Uri rawContact = mApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations)[0].uri;
        try (Cursor cursor = mApp.getContentResolver().query(rawContact, new String[] {RawContacts.CONTACT_ID},
                null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
