package com.android.contacts.compatibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.hap.utils.BackgroundGenricHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbilityReceiverTest {
    private static final String PERMISSION = "ohos.permission.LISTEN_BUNDLE_CHANGE";

    private void send(String action, String bundleName) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).putExtra("bundleName", bundleName), PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(BackgroundGenricHandler.getInstance().getLooper()).idle();
    }

    @Test
    public void meeTimeRemovedClearsTheInstalledFlagOtherBundlesLeaveIt() {
        HiCallUtils.Companion.setMeeTimeAppInstalled(true);

        send("common.event.ABILITY_REMOVED", "com.example.other");
        assertTrue(HiCallUtils.Companion.isMeeTimeAppInstalled());

        send("common.event.ABILITY_REMOVED", "com.huawei.meetime");
        assertFalse(HiCallUtils.Companion.isMeeTimeAppInstalled());
    }

    @Test
    public void meeTimeAddedWithoutItsSignatureStaysNotInstalled() {
        HiCallUtils.Companion.setMeeTimeAppInstalled(true);

        send("common.event.ABILITY_ADDED", "com.huawei.meetime");
        assertFalse(HiCallUtils.Companion.isMeeTimeAppInstalled());
    }
}
