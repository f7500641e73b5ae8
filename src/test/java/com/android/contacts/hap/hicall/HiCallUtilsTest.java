/*
 * Tests HiCallUtils companion functions against the stubbed app providers that setUp installs and
 * tearDown resets. One test fills the login status, starts the main screen and places a call to a
 * device, then reads the result from the telecom shadow's list of outgoing calls. The other test
 * reads the status flags with the installed flag off and then on, passing the same LoginStatus
 * object to both reads.
 */
package com.android.contacts.hap.hicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class HiCallUtilsTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        MeeTimeProviders.install();
    }

    @After
    public void tearDown() {
        MeeTimeProviders.reset();
    }

    /**
     * Unlike the tab test's helper, this one calls idle(), which runs only tasks that are already
     * due and never moves the clock. It tries up to 500 rounds with 10 ms sleeps, about 5 seconds,
     * before returning null.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aHiCallToADeviceIsPlacedThroughTelecomWithItsNumberAndDevice() throws Exception {
        MeeTimeProviders.registered();
        MeeTimeProviders.put("childAccountAndPipl", "childAccountAndPiplStatus", 0);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user", "com.huawei.hwid"));
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
        MeeTimeProviders.online(mApp);
        // Reads the status into the LoginStatus instance only after the stub rows, the account,
        // the permission and the online call are all in place.
        HiCallUtils.Companion.getHiCallStatus(mApp, LoginStatus.Companion.getInstance());
        FragmentActivity activity = (FragmentActivity) ProgramStart.start(ProgramStart.intentFrom(new String[0])).get();

        HiCallUtils.DeviceParam device = new HiCallUtils.DeviceParam(
                Collections.singletonList("13800000001"), Collections.singletonList("com-1"), 2, true);
        // Passes 7L and a DeviceParam holding one number, one com id, 2 and true. The call is
        // checked only through what telecom recorded, and the test waits because the recording may
        // arrive after startHiCall returns.
        HiCallUtils.Companion.startHiCall(activity, 7L, device, activity.getSupportFragmentManager());

        ShadowTelecomManager telecom = shadowOf(mApp.getSystemService(TelecomManager.class));
        ShadowTelecomManager.OutgoingCallRecord call = waitFor(() ->
                telecom.getAllOutgoingCalls().isEmpty() ? null : telecom.getAllOutgoingCalls().get(0));
        assertNotNull(call);
        // The recorded call must carry the tel URI of the single number, the hicall flag, the com
        // id list and a bidirectional video state.
        assertEquals(Uri.fromParts("tel", "13800000001", null), call.address);
        assertTrue(call.extras.getBoolean("extra_is_hicall"));
        assertEquals(Arrays.asList("com-1"), call.extras.getStringArrayList("extra_deviceComId"));
        assertEquals(VideoProfile.STATE_BIDIRECTIONAL,
                call.extras.getInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE));
    }

    @Test
    public void statusFlagsComeFromMeeTimesRowOnlyWhileBothAppsAreInstalled() {
        MeeTimeProviders.registered();
        // The same status object is passed to both reads, so the second getHiCallStatus has to set
        // the flags itself. In the first read the app is marked as not installed, which leaves
        // registered false and makes isMeetimeCanBeUsed false even though the registered stub is
        // in place.
        LoginStatus status = LoginStatus.Companion.getInstance();

        HiCallUtils.Companion.setMeeTimeAppInstalled(false);
        HiCallUtils.Companion.getHiCallStatus(mApp, status);
        assertFalse(status.isHiCallRegistered());
        assertFalse(HiCallUtils.Companion.isMeetimeCanBeUsed(mApp));

        HiCallUtils.Companion.setMeeTimeAppInstalled(true);
        HiCallUtils.Companion.getHiCallStatus(mApp, status);
        assertTrue(status.isHiCallEnable());
        assertTrue(status.isHiCallRegistered());
        assertFalse(status.isBackgroundRegistering());
        assertEquals("+8613800000000", status.getRegisterNumber());
        assertTrue(HiCallUtils.Companion.isMeetimeCanBeUsed(mApp));
    }
}
