/*
 * Drives SimJobIntentService under Robolectric. A SIM_STATE_CHANGED broadcast must queue the job,
 * ABSENT must delete the SIM account's raw contacts, and LOADED must copy card records into the
 * SIM account only when a system property enables SIM contacts. setUp grants permissions,
 * registers host providers, restarts the SimStateManager singleton with a ready SIM and waits for
 * slot 0 to be enabled. Because the work finishes on other threads, the tests poll the raw
 * contacts table instead of reading it once.
 */
package com.android.contacts.hap.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import com.android.contacts.start.HostProviders;
import com.huawei.simstate.SimStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimJobIntentServiceTest {
    private Application mApp;

    @Before
    public void setUp() throws ReflectiveOperationException, InterruptedException {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        HostProviders.register();
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // destroy then getInstance gives each test a manager built on this test's application and
        // ready SIM state.
        SimStateManager.destroy();
        SimStateManager.getInstance(mApp);
        // Polls up to 100 times every 20 ms, about 2 seconds, and carries on even if slot 0 never
        // reports enabled.
        for (int i = 0; i < 100 && !SimFactoryManager.isSimEnabled(0); i++) {
            Thread.sleep(20);
        }
        // JobIntentService keeps one enqueuer per service for the process, bound to the job scheduler of
        // the application that enqueued first (an earlier test's).
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Clearing the private static map makes the next enqueue build a fresh enqueuer for this
        // test's job scheduler.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    private void insertRawContact(String accountName, String accountType) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        mApp.getContentResolver().insert(RawContacts.CONTENT_URI, values);
    }

    /**
     * Renders each raw contact, ordered by _id, as account type, SYNC2 and display name joined by
     * spaces, with nulls printed as "null".
     */
    private List<String> rawContacts() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = mApp.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.ACCOUNT_TYPE, RawContacts.SYNC2, RawContacts.DISPLAY_NAME_PRIMARY},
                null, null, RawContacts._ID)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    private List<String> waitForRawContacts(List<String> expected) throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 seconds, then returns a final read so a
        // timeout shows the actual rows in the failure.
        for (int i = 0; i < 250 && !expected.equals(rawContacts()); i++) {
            Thread.sleep(20);
        }
        return rawContacts();
    }

    /**
     * Calls onHandleWork directly on a created service with phone 0, subscription 1 and the given
     * simstate, bypassing the scheduler.
     */
    private void handle(String state) {
        Robolectric.buildService(SimJobIntentService.class).create().get().onHandleWork(
                new Intent().putExtra("phone", 0).putExtra("subscription", 1).putExtra("simstate", state));
    }

    @Test
    public void aCardGoneQueuesTheSimJobWhichRemovesItsAccount() throws Exception {
        insertRawContact("sim1", "com.android.huawei.sim");
        insertRawContact("Phone", "com.android.huawei.phone");

        // The "ss" extra carries the card state; after idling, some pending job must have id 100
        // and name this service's class.
        mApp.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("phone", 0)
                .putExtra("ss", "ABSENT"));
        ShadowLooper.idleMainLooper();
        boolean queued = false;
        for (JobInfo job : mApp.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            queued |= job.getId() == 100 && SimJobIntentService.class.getName().equals(job.getService().getClassName());
        }
        assertTrue(queued);

        // Running the work for ABSENT must leave only the phone-account row.
        handle("ABSENT");
        assertEquals(List.of("com.android.huawei.phone null null"),
                waitForRawContacts(List.of("com.android.huawei.phone null null")));
    }

    @Test
    public void aLoadedCardFillsItsAccountOnlyWhereSimContactsAreShown() throws Exception {
        ContentValues record = new ContentValues();
        record.put("tag", "Ann");
        record.put("number", "10010");
        // Puts one card record, tag Ann with number 10010, into the icc adn provider for LOADED to
        // copy.
        mApp.getContentResolver().insert(Uri.parse("content://icc/adn"), record);
        insertRawContact("sim1", "com.android.huawei.sim");

        handle("LOADED");
        // With the property unset there is nothing to wait for, so a fixed 200 ms gives any
        // background work time to act before checking the row is unchanged.
        Thread.sleep(200);
        assertEquals(List.of("com.android.huawei.sim null null"), rawContacts());

        // With "ro.config.hw_sim_contacts" set to true, the same LOADED work must fill the SIM row
        // with SYNC2 1 and display name Ann.
        ShadowSystemProperties.override("ro.config.hw_sim_contacts", "true");
        handle("LOADED");
        assertEquals(List.of("com.android.huawei.sim 1 Ann"), waitForRawContacts(List.of("com.android.huawei.sim 1 Ann")));
    }
}
