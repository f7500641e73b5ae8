/*
 * Tests send the missed-calls broadcast and capture the work item the receiver enqueues through a
 * shadowed job scheduler. They then run that work item directly in CallLogBackgroundJobService on
 * the test thread. After posting, the test checks the notification's title, text and number, the
 * launcher badge read from a content provider, and the two launches recorded by
 * RecordingAbilityLauncher. The clear code then must empty the notifications, zero the badge and
 * record a third launch with the refresh action.
 */
package com.android.contacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.contacts.start.HostProviders;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.form.FormManagerActivityTest.RecordingAbilityLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Telecom's missed-call broadcast reaches the manifest's receiver, which hands the job (103) to
 * CallLogBackgroundJobService; the job posts the notification (action code 1) or clears it (2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MissedCallNotificationTest.WorkCapturingJobScheduler.class, RecordingAbilityLauncher.class},
        instrumentedPackages = "app.ability")
public class MissedCallNotificationTest {
    /**
     * The host's job scheduler, which here keeps the work it is given for the test to run.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkCapturingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives each test; setUp clears it.
         */
        public static final List<JobWorkItem> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work);
            // Records the work, then still enqueues it so the scheduler's own bookkeeping is
            // unchanged.
            return super.enqueue(job, work);
        }
    }

    private Application mContext;
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        shadowOf(mContext).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        mNotificationManager = mContext.getSystemService(NotificationManager.class);
        WorkCapturingJobScheduler.WORK.clear();
        RecordingAbilityLauncher.STARTS.clear();
        // Registered after the recorders are cleared, so nothing from earlier runs remains.
        HostProviders.register();
    }

    @Test
    public void missedCallBroadcastPostsTheNotificationAndTheClearCodeRemovesIt() throws Exception {
        Intent show = missedCallsBroadcast(1);
        // A count of 2 should become both the notification's number and the launcher badge.
        show.putExtra("android.telecom.extra.NOTIFICATION_COUNT", 2);
        show.putExtra("content_title", "Missed calls");
        show.putExtra("expanded_text", "2 missed calls from 555 0100");
        runJobOf(show);
        List<Notification> posted = shadowOf(mNotificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Missed calls", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("2 missed calls from 555 0100", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(2, posted.get(0).number);
        // The launcher badges the count and the missed-calls widget hears of the new call.
        assertEquals(2, launcherBadge());
        // Lets posted main-thread work run before waiting for the two recorded launches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ProgramStart.waitFor(() -> RecordingAbilityLauncher.STARTS.size() == 2);

        // Action code 2 must remove the notification, reset the badge to 0, and produce the third
        // launch.
        runJobOf(missedCallsBroadcast(2));
        assertTrue(shadowOf(mNotificationManager).getAllNotifications().isEmpty());
        assertEquals(0, launcherBadge());
        ProgramStart.waitFor(() -> RecordingAbilityLauncher.STARTS.size() == 3);
        assertEquals("com.huawei.ohos.contacts.action.MISS_CALL_REFRESH_CONTACTS",
                RecordingAbilityLauncher.STARTS.get(2).getAction());
    }

    private int launcherBadge() {
        try (Cursor badges = mContext.getContentResolver().query(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"), null, null, null, null)) {
            // Fails if the badge provider has no row; otherwise returns the first row's
            // badgenumber.
            assertTrue(badges.moveToFirst());
            return badges.getInt(badges.getColumnIndex("badgenumber"));
        }
    }

    private Intent missedCallsBroadcast(int actionCode) {
        Intent intent = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION");
        intent.putExtra("extra_action_code", actionCode);
        // The notification ids travel as an ArrayList extra holding one id.
        intent.putExtra("extra_notification_id", new ArrayList<>(Arrays.asList(7)));
        intent.putExtra("android.telecom.extra.NOTIFICATION_PHONE_NUMBER", "5550100");
        return intent;
    }

    /**
     * Sends the broadcast as Telecom does, then runs the job the receiver enqueued, as the job
     * scheduler would.
     */
    private void runJobOf(Intent broadcast) {
        mContext.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one work item per broadcast; removing it leaves the list empty for the next
        // call.
        assertEquals(1, WorkCapturingJobScheduler.WORK.size());
        Intent work = WorkCapturingJobScheduler.WORK.remove(0).getIntent();
        CallLogBackgroundJobService service = Robolectric.buildService(CallLogBackgroundJobService.class).create().get();
        // Runs the work synchronously instead of waiting for the scheduler to start the service.
        service.onHandleWork(work);
    }
}
