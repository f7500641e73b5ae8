/*
 * Checks that a merge job with id 2 is already pending for MergeDuplicatedContactsService and that
 * running it merges contacts that share a name and a number. setUp adds three phone-account raw
 * contacts, two identical and one different, so three contacts exist before the job runs and two
 * after it.
 */
package com.android.contacts.hap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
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
public class MergeDuplicatedContactsServiceTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Host providers are registered before the inserts so the contacts provider exists to
        // receive them.
        HostProviders.register();
        insertContact("Ann Lee", "5551234");
        insertContact("Ann Lee", "5551234");
        insertContact("Bob Ray", "5559876");
    }

    /**
     * Creates a phone-account raw contact, then a name row and a phone row, each holding its value
     * in DATA1.
     */
    private void insertContact(String name, String number) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, "Phone");
        raw.put(RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        long id = ContentUris.parseId(mApp.getContentResolver().insert(RawContacts.CONTENT_URI, raw));
        insertData(id, StructuredName.CONTENT_ITEM_TYPE, name);
        insertData(id, Phone.CONTENT_ITEM_TYPE, number);
    }

    private void insertData(long rawContactId, String mimetype, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimetype);
        values.put(Data.DATA1, data1);
        mApp.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    private int contactCount() {
        try (Cursor cursor = mApp.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void theScheduledJobMergesContactsSharingNameAndNumber() throws Exception {
        // The test schedules nothing itself, so the job with id 2 must already be pending at this
        // point.
        JobInfo job = mApp.getSystemService(JobScheduler.class).getPendingJob(2);
        assertNotNull(job);
        assertEquals(MergeDuplicatedContactsService.class.getName(), job.getService().getClassName());

        MergeDuplicatedContactsService service = Robolectric.buildService(MergeDuplicatedContactsService.class)
                .create().get();
        // Builds parameters for job id 2 with empty extras so onStartJob can be called directly.
        JobParameters params = new JobParameters(null, "merge", 2, new PersistableBundle(), new Bundle(), null, 0,
                false, false, false, null, null, null);
        service.onStartJob(params);
        // The work finishes elsewhere, so this waits up to 500 rounds of 10 ms, about 5 seconds,
        // idling the looper each round so main-thread callbacks run.
        for (int i = 0; i < 500 && contactCount() == 3; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The two "Ann Lee 5551234" contacts become one while Bob stays separate, leaving 2.
        assertEquals(2, contactCount());
    }
}
