/*
 * Runs the LinkedIn account update job end to end without a real network. The test resets the
 * feature's static singletons and gives LIApiCallHelper a Volley queue whose Network returns
 * canned JSON. It then starts a session and lets SocialUtils schedule the jobs. It checks which
 * services jobs 3 and 2 belong to, starts ContactsJobService by hand, and polls until the job has
 * finished and job 3 has been scheduled again with a delay. Finally it checks the profile name the
 * update wrote and the length of that delay.
 */
package com.android.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.ContactsContract.Profile;

import com.android.contacts.hap.social.SocialUtils;
import com.android.contacts.hap.util.MergeDuplicatedContactsService;
import com.android.contacts.start.HostProviders;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.huawei.contacts.appfeature.linkedin.social.AccountDataUpdater;
import com.huawei.contacts.appfeature.linkedin.social.AccountSyncWorker;
import com.huawei.contacts.appfeature.linkedin.social.LIApiCallHelper;
import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Job 3 of a signed-in LinkedIn account: scheduled through SocialUtils beside the merge job (2), it updates
 * the account's data (the user's profile here), ends and comes back a week later.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobServiceTest {
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms; the L suffix keeps the product in long arithmetic.
     */
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    /** LinkedIn's API as this test plays it: the user, no connections. */
    private static final Network LINKEDIN = (Request<?> request) -> {
        // Chooses the body by the end of the URL path: "/me" gets a user named Pat Lee,
        // "/connections" gets an empty page with total 0, and any other path gets an empty
        // elements list.
        String path = Uri.parse(request.getUrl()).getPath();
        String body = path.endsWith("/me")
                ? "{\"id\":\"me1\",\"firstName\":{\"localized\":{\"en_US\":\"Pat\"}},"
                        + "\"lastName\":{\"localized\":{\"en_US\":\"Lee\"}},\"lastModified\":5}"
                : path.endsWith("/connections") ? "{\"paging\":{\"start\":0,\"count\":0,\"total\":0},\"elements\":[]}"
                : "{\"elements\":[]}";
        // Every reply has status 200, is not marked not-modified, has a network time of 0 and has
        // no headers.
        return new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList());
    };

    /**
     * Returns the display name of the first profile row, or null when the profile has no row yet.
     */
    private static String profileName(Application app) {
        try (Cursor profile = app.getContentResolver().query(Profile.CONTENT_URI,
                new String[] {Profile.DISPLAY_NAME}, null, null, null)) {
            return profile.moveToFirst() ? profile.getString(0) : null;
        }
    }

    @Test
    public void theUpdateJobUpdatesTheSignedInAccountAndComesBackInAWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostProviders.register();
        // A fresh process: the feature and its singletons hold the context they were made with.
        ReflectionHelpers.setStaticField(SocialUtils.class, "mLinkedInFeature", null);
        // Each singleton is cleared so that the getInstance calls below build new ones with this
        // test's application and queue.
        LinkedInSessionManager.reset();
        ReflectionHelpers.setStaticField(AccountSyncWorker.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AccountDataUpdater.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LIApiCallHelper.class, "sLIApiCallHelper", null);
        // NoCache means no reply is reused. There is one dispatcher thread. Runnable::run delivers
        // replies on that thread instead of posting them to the main looper, so callbacks do not
        // wait for the looper to be idled.
        RequestQueue queue = new RequestQueue(new NoCache(), LINKEDIN, 1, new ExecutorDelivery(Runnable::run));
        queue.start();
        // The helper's own queue is replaced after getInstance has built it, so every request it
        // sends reaches LINKEDIN.
        ReflectionHelpers.setField(LIApiCallHelper.getInstance(app), "mRequestQueue", queue);
        // The session is set up before checkJobScheduled, which schedules the jobs of a signed-in
        // account.
        LinkedInSessionManager.getInstance(app).init(new AccessToken("t0ken", 3600));

        SocialUtils.checkJobScheduled(app);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(3);
        assertEquals(ContactsJobService.class.getName(), job.getService().getClassName());
        assertEquals(MergeDuplicatedContactsService.class.getName(),
                scheduler.getPendingJob(2).getService().getClassName());
        // A maximum delay of 0 means the first schedule sets no deadline on the job.
        assertEquals(0, job.getMaxExecutionDelayMillis());

        ContactsJobService service = Robolectric.buildService(ContactsJobService.class).create().get();
        // The parameters name job 3 with the tag "update"; true from onStartJob means the work
        // goes on after the call returns.
        assertTrue(service.onStartJob(new JobParameters(null, "update", 3, new PersistableBundle(), new Bundle(),
                null, 0, false, false, false, null, null, null)));
        // The worker finishes the job, then schedules the next run.
        for (int i = 0; i < 500 && !(shadowOf(service).getIsJobFinished()
                && scheduler.getPendingJob(3).getMinLatencyMillis() > 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        assertEquals("Pat Lee", profileName(app));
        long latency = scheduler.getPendingJob(3).getMinLatencyMillis();
        // Accepts 604,740,000 to 604,800,000 ms: a minute of slack for the time between the delay
        // being computed and being read here.
        assertTrue(String.valueOf(latency), latency > WEEK - 60_000 && latency <= WEEK);
        // Stops the queue's dispatcher threads so they do not outlive the test.
        queue.stop();
    }
}
