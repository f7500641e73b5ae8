/*
 * Checks the sync switch screen against a fake of the sync app's bound switch service, whose whole
 * state is the mStored map. The switch takes its checked state from the service when the screen
 * opens, and every click writes the contactsSwitch key back.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Switch;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.ISwitchStatusSync;
import com.huawei.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncSwitchActivityTest {
    /** The sync app's switch service, as that app would answer. */
    private final Map<String, Integer> mStored = new HashMap<>();
    private Application mApp;

    @Before
    public void bindTheSyncAppsService() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The bind intent's action and package must match what the activity binds with, or
        // Robolectric hands it no service.
        Intent bind = new Intent("com.huawei.contacts.sync.SwitchStatusSyncService").setPackage("com.huawei.contacts.sync");
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.huawei.contacts.sync", "SwitchStatusSyncService"),
                new ISwitchStatusSync.Stub() {
                    @Override
                    public int getSwitchStatus(String key) {
                        Integer status = mStored.get(key);
                        // An unknown key answers -1, and the first test shows that the switch then
                        // starts unchecked.
                        return status == null ? -1 : status;
                    }

                    @Override
                    public void setSwitchStatus(String key, int status) {
                        mStored.put(key, status);
                    }
                });
    }

    private Switch start() throws Exception {
        Activity activity = ProgramStart.start(
                new Intent().setClassName(mApp, ContactsSyncSwitchActivity.class.getName())).get();
        // Runs the main looper so that posted work, such as the service connection, is handled
        // before the switch is read.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.sync_data_switch);
    }

    @Test
    public void switchWritesTheContactsKeyToTheSyncService() throws Exception {
        Switch sync = start();
        assertFalse(sync.isChecked());

        // Each click has written the key by the time it returns: 1 when turned on, 0 when turned
        // off.
        sync.performClick();
        assertEquals(Integer.valueOf(1), mStored.get("contactsSwitch"));
        sync.performClick();
        assertEquals(Integer.valueOf(0), mStored.get("contactsSwitch"));
    }

    @Test
    public void switchShowsTheStoredValue() throws Exception {
        // The value is stored before start, so it is what the service answers when the screen
        // opens.
        mStored.put("contactsSwitch", 1);
        assertTrue(start().isChecked());
    }
}
