/*
 * Checks that the boot-completed broadcast makes PreBootReceiver disable its own component.
 */
package com.android.contacts.hap;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PreBootReceiverTest {
    @Test
    public void turnsItselfOffAfterTheFirstBoot() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast on the main looper before the component state is read.
        ShadowLooper.idleMainLooper();
        // After a single boot the setting must be DISABLED, not left at the default.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, PreBootReceiver.class)));
    }
}
