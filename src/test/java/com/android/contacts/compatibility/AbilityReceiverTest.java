/*
 * Drives the receiver with real broadcasts and reads a static installed flag that the receiver
 * clears. A helper first forces the flag to true, sends the event with a bundleName extra, drains
 * the main looper and then polls. A true result therefore means the receiver left the flag alone,
 * or had not cleared it within the wait.
 */
package com.android.contacts.compatibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.contacts.hap.hicall.HiCallUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AbilityReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Sends the ability broadcast and waits for the receiver's background work. */
    private boolean meeTimeInstalledAfter(String action, String bundleName) throws InterruptedException {
        // Starting from true lets a false result prove that the receiver cleared the flag.
        HiCallUtils.Companion.setMeeTimeAppInstalled(true);
        mApp.sendBroadcast(new Intent(action).putExtra("bundleName", bundleName));
        ShadowLooper.idleMainLooper();
        // At most 50 sleeps of 20 ms, about one second, and the loop ends early once the flag
        // turns false.
        for (int i = 0; i < 50 && HiCallUtils.Companion.isMeeTimeAppInstalled(); i++) {
            Thread.sleep(20);
        }
        return HiCallUtils.Companion.isMeeTimeAppInstalled();
    }

    @Test
    public void meeTimesRemovalIsFollowedAndOtherAbilitiesAreNot() throws InterruptedException {
        // A removal naming the watched bundle must clear the flag, while the same event for any
        // other bundle must leave it set.
        assertFalse(meeTimeInstalledAfter("common.event.ABILITY_REMOVED", "com.huawei.meetime"));
        assertTrue(meeTimeInstalledAfter("common.event.ABILITY_REMOVED", "com.example.other"));
    }

    @Test
    public void anAddedMeeTimeWithoutItsSignatureDoesNotCount() throws InterruptedException {
        // The package is registered with no signatures, so after the added event the receiver must
        // still leave the flag false.
        PackageInfo meeTime = new PackageInfo();
        meeTime.packageName = "com.huawei.meetime";
        shadowOf(mApp.getPackageManager()).installPackage(meeTime);
        assertFalse(meeTimeInstalledAfter("common.event.ABILITY_ADDED", "com.huawei.meetime"));
    }
}
