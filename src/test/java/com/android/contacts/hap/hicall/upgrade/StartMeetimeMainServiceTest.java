/*
 * Creates the service and checks that creating it starts MeeTime with tab extra 1 and that the
 * service then stops itself.
 */
package com.android.contacts.hap.hicall.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartMeetimeMainServiceTest {
    @Test
    public void opensMeeTimeOnItsCallsTabAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Only onCreate runs, with no start command, so both the launch and the self-stop must
        // happen during creation.
        StartMeetimeMainService service = Robolectric.buildService(StartMeetimeMainService.class).create().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.huawei.meetime", started.getComponent().getPackageName());
        // The default of -1 makes a missing extra fail the check instead of matching.
        assertEquals(1, started.getIntExtra("extra_meetime_tab", -1));
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }
}
