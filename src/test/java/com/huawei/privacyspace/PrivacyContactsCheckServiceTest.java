/*
 * Checks that a boot broadcast queues the privacy contacts check job only when a private profile
 * exists and the app runs in user 0. It also checks that the job's work removes raw contacts that
 * have no data rows. Each test sends the boot broadcast and idles the main looper, then inspects
 * the JobScheduler's pending jobs. The queued job is never run by the scheduler; the service's
 * onHandleWork is called directly instead.
 */
package com.huawei.privacyspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.os.UserManager;
import android.provider.ContactsContract.RawContacts;

import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class PrivacyContactsCheckServiceTest {
    private static final int PRIVACY_USER = 10;

    private Application mApp;

    /** A phone of the region that has the privacy space, the program in the owner user. */
    @Before
    public void setUp() {
        supportThePrivacySpace();
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
    }

    @Test
    public void bootQueuesTheCheckWhichDeletesTheContactsWithoutData() {
        addPrivacyUser();
        ContentResolver resolver = mApp.getContentResolver();
        PrivacyContactsMultiSelectActivityTest.insertContact(resolver, "Alice", "555-0101");
        // Empty ContentValues make a raw contact with no name or phone rows, which is the contact
        // the check must delete.
        resolver.insert(RawContacts.CONTENT_URI, new ContentValues());

        boot();
        assertTrue(checkQueued());
        // The service is created and its work is called with an empty Intent, so the check runs
        // synchronously on the test thread.
        Robolectric.buildService(PrivacyContactsCheckService.class).create().get().onHandleWork(new Intent());

        try (Cursor rawContacts = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts.DISPLAY_NAME_PRIMARY},
                null, null, null)) {
            // Only Alice, who has data rows, remains.
            assertEquals(1, rawContacts.getCount());
            assertTrue(rawContacts.moveToFirst());
            assertEquals("Alice", rawContacts.getString(0));
        }
    }

    @Test
    public void bootQueuesNoCheckWithoutAPrivacyUserNorInAThirdUser() {
        boot();
        assertFalse(checkQueued());

        addPrivacyUser();
        ((ShadowContextImpl) Shadow.extract(mApp.getBaseContext())).setUserId(PRIVACY_USER + 1);
        boot();
        assertFalse(checkQueued());
    }

    /** PrivacyUtil reads these once, when it loads: every test that reaches it sets them first. */
    static void supportThePrivacySpace() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ShadowSystemProperties.override("ro.config.support_privacyspace", "true");
    }

    private void addPrivacyUser() {
        // Adds user 10 as a private profile of user 0.
        shadowOf(mApp.getSystemService(UserManager.class)).addProfile(0, PRIVACY_USER,
                new UserInfo(PRIVACY_USER, "Privacy", null, 0, UserManager.USER_TYPE_PROFILE_PRIVATE));
    }

    private void boot() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so idling it lets the receiver queue
        // the job before checkQueued looks.
        ShadowLooper.idleMainLooper();
    }

    private boolean checkQueued() {
        for (JobInfo job : mApp.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // A job counts only if both its id is 102 and its service is the check service.
            if (job.getId() == 102
                    && PrivacyContactsCheckService.class.getName().equals(job.getService().getClassName())) {
                return true;
            }
        }
        // Also false when no jobs are pending at all.
        return false;
    }
}
