/*
 * Checks that a locale change queues CCGroupUpdateService as job 104, and that running its work
 * copies a group's title into SYNC2. The job is only checked as pending. The work itself is run by
 * calling onHandleWork on a built service.
 */
package com.android.contacts.hap.camcard.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.android.contacts.start.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CCGroupUpdateServiceTest {
    @Test
    public void aLocaleChangeQueuesTheGroupRefreshWhichCopiesTitlesToSync2() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        ContentValues group = new ContentValues();
        group.put(Groups.TITLE, "Clients");
        // A group inserted with only a title; its id is used to read the group back after the
        // refresh.
        long id = ContentUris.parseId(app.getContentResolver().insert(Groups.CONTENT_URI, group));

        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Delivers the broadcast so the job can be scheduled before the pending jobs are listed.
        ShadowLooper.idleMainLooper();
        boolean queued = false;
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // Both the job id and the service class must match, and any one matching pending job
            // sets the flag.
            queued |= job.getId() == 104
                    && CCGroupUpdateService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(queued);

        CCGroupUpdateService service = Robolectric.buildService(CCGroupUpdateService.class).create().get();
        // Runs the work synchronously with the groupUpdate action instead of waiting for the
        // scheduler.
        service.onHandleWork(new Intent("groupUpdate"));
        try (Cursor cursor = app.getContentResolver().query(ContentUris.withAppendedId(Groups.CONTENT_URI, id),
                new String[] {Groups.SYNC2}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // SYNC2 must now hold the title text.
            assertEquals("Clients", cursor.getString(0));
        }
    }
}
