/*
 * Checks that a voice-over-IP call through DialerManager is refused while the work app is absent,
 * showing a toast and starting no activity. It also checks that installing a package under that
 * app's name with version 90 and an arbitrary signature still leaves support off.
 */
package com.android.contacts.hap.welink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeLinkDialerTest {
    @Test
    public void callsNeedTheGenuineWorkAppOfARecentVersion() {
        Application app = RuntimeEnvironment.getApplication();
        // The support flag is refreshed by this call, which the test repeats after installing so
        // the new package is taken into account.
        WeLinkManager.updateWeLinkSuppot(app);
        assertFalse(WeLinkManager.isSuppotWeLink());
        DialerManager.getDialer().dialVoIpCall(app, "5551234", "Ann");
        assertEquals("The work app is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The package carries the expected name but version code 90 and a three-byte signature,
        // and is still expected to count as unsupported.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.huawei.works";
        other.versionCode = 90;
        other.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(other);
        WeLinkManager.updateWeLinkSuppot(app);
        assertFalse(WeLinkManager.isSuppotWeLink());
    }
}
