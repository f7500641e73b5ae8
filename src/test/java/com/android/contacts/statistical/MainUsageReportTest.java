/*
 * Checks that usage reports are handed to the contacts thread pool and logged there. An event
 * number outside the accepted range, and a dial portal report given null, produce no log line.
 */
package com.android.contacts.statistical;

import static org.junit.Assert.assertTrue;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainUsageReportTest {
    @Test
    public void reportsGoOutOnceTheApplicationHasStarted() throws Exception {
        StatisticalHelper.sendReport(6002, 2);
        StatisticalHelper.report(5049);
        CountDownLatch drained = new CountDownLatch(1);
        // Queues a countdown task behind the reports, so the await returns once the pool has
        // reached it.
        ContactsThreadPool.getInstance().execute(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        // Gives reports still running on other pool threads time to log before the logs are read.
        Thread.sleep(200);

        String logged = ShadowLog.getLogs().toString();
        // A report with a value logs it as "event 6002: {type:2}".
        assertTrue(logged, logged.contains("event 6002: {type:2}"));
        assertTrue(logged, logged.contains("event 5049"));
    }

    @Test
    public void reportOutsideTheEventRangeIsDropped() throws Exception {
        StatisticalHelper.sendReport(99, 1);
        // Called with null as its first argument, this report must log nothing.
        DialpadReport.reportDialPortal(null, 3);
        CountDownLatch drained = new CountDownLatch(1);
        ContactsThreadPool.getInstance().execute(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        Thread.sleep(200);

        String logged = ShadowLog.getLogs().toString();
        assertTrue(logged, !logged.contains("event 99"));
        assertTrue(logged, !logged.contains("{DIAL:3}"));
    }
}
