/*
 * Tests that the HiCloud switch-changed broadcast updates the HiCloud sync state only when its
 * syncType is "addressbook". Each step sends the broadcast, runs the main looper so the receiver
 * handles it, and then reads the static state in HiCloudUtil.
 */
package com.android.contacts.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.android.contacts.util.HiCloudUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {
    private static Intent switchChanged(String syncType, int state) {
        return new Intent("com.huawei.android.hicloud.intent.SWITCH_CHANGED").putExtra("syncType", syncType)
                .putExtra("switchState", state);
    }

    @Test
    public void hiCloudsContactsSwitchIsFollowed() {
        // The loaded flag is static, so it is cleared first to keep earlier tests from affecting
        // this one.
        HiCloudUtil.setHiCloudSyncStateLoad(false);
        Application app = RuntimeEnvironment.getApplication();
        // A switch change for another sync type, here "gallery", must leave the state unloaded.
        app.sendBroadcast(switchChanged("gallery", 1));
        ShadowLooper.idleMainLooper();
        assertFalse(HiCloudUtil.isHiCloudSyncStateLoad());

        // Switch state 1 for the address book marks the sync state both loaded and enabled.
        app.sendBroadcast(switchChanged("addressbook", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(HiCloudUtil.isHiCloudSyncStateLoad());
        assertTrue(HiCloudUtil.isHicloudSyncStateEnabled(app));

        // Switch state 0 is stored as it arrives, so the reported switch state becomes 0.
        app.sendBroadcast(switchChanged("addressbook", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(0, HiCloudUtil.getHiCloudSyncSwitchState());
    }
}
