/*
 * Tests point the cust config directory property at a temporary folder and write
 * predefined_contacts.xml there. They then send broadcasts and wait for both the main looper and
 * AsyncTask's serial executor. Phone contacts, read back sorted by number, show which broadcasts
 * and settings reload, replace or leave the predefined contacts. A second test checks that a SIM
 * data change rebuilds the cached hot-number flag and speed-dial defaults, and that only its cota
 * variant loads contacts.
 */
package com.android.contacts.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.hotline.HotLineUtils;
import com.android.contacts.start.HostProviders;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HwCarrierConfigReceiverTest {
    @Rule
    public TemporaryFolder mCust = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostProviders.register();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Redirects the cust lookup to the temporary folder, so each test controls the XML read.
        ShadowSystemProperties.override("cust.cfg_dirs", mCust.getRoot().getPath());
    }

    /** The carrier's predefined contacts in the cust partition. */
    private void custContacts(String... nameAndNumber) throws IOException {
        // Takes name and number pairs and overwrites any earlier file; with no arguments it writes
        // an empty contacts element. Values are appended without escaping, so they must contain no
        // quotes or angle brackets.
        StringBuilder xml = new StringBuilder("<contacts>");
        for (int i = 0; i < nameAndNumber.length; i += 2) {
            xml.append("<contact name=\"").append(nameAndNumber[i]).append("\" number=\"")
                    .append(nameAndNumber[i + 1]).append("\"/>");
        }
        File file = new File(mCust.getRoot(), "xml/predefined_contacts.xml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.append("</contacts>").toString().getBytes("UTF-8"));
    }

    private void send(Intent intent) throws InterruptedException {
        mApp.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this latch counts down only
        // after work queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
    }

    private Intent carrierConfigChanged(int state) {
        return new Intent("com.huawei.action.CARRIER_CONFIG_CHANGED").putExtra("state", state).putExtra("slot", 0);
    }

    private List<String> phoneContacts() {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = mApp.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.NUMBER)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0) + " " + cursor.getString(1));
            }
        }
        return out;
    }

    @Test
    public void carrierConfigUpdateReloadsTheCustsPredefinedContacts() throws Exception {
        custContacts("Customer service", "10086", "Roaming help", "10087");
        Settings.Global.putString(mApp.getContentResolver(), "hw_opt_pre_contact", "1");
        // State 2 loads nothing; state 1 then loads both predefined contacts.
        send(carrierConfigChanged(2));
        assertEquals(0, phoneContacts().size());
        send(carrierConfigChanged(1));
        assertEquals(Arrays.asList("Customer service 10086", "Roaming help 10087"), phoneContacts());

        custContacts("Voicemail", "12580");
        // State 3 replaces the old predefined contacts with the new file's single entry.
        send(carrierConfigChanged(3));
        assertEquals(Arrays.asList("Voicemail 12580"), phoneContacts());

        Settings.Global.putString(mApp.getContentResolver(), "hw_opt_pre_contact", "0");
        custContacts();
        // With the setting at "0" and an empty file, state 1 leaves the existing contacts
        // untouched.
        send(carrierConfigChanged(1));
        assertEquals(Arrays.asList("Voicemail 12580"), phoneContacts());
    }

    @Test
    public void simDataChangeRebuildsTheCachedDefaultsAndOnlyACotaUpdateReloadsContacts() throws Exception {
        custContacts("Customer service", "10086");
        // The flag is cached before the setting changes, so it stays false until the SIM data
        // change rebuilds it.
        HotLineUtils.initHotNumberOnTopCfgFlag(mApp);
        Settings.Global.putString(mApp.getContentResolver(), "hw_hot_number_top", "1");
        assertFalse(HotLineUtils.isShowHotNumberOnTop());
        ShadowSystemProperties.override("ro.config.speed_dial_predefined", "2:10086");
        Intent simDataChanged = new Intent("com.huawei.settingsprovider.sim_data_changed");
        send(simDataChanged);
        assertTrue(HotLineUtils.isShowHotNumberOnTop());
        assertEquals("10086", EmuiFeatureManager.getSpeedDialerMap().get(2));
        // The plain SIM data change updates the cached defaults but loads no contacts; only the
        // cota variant does.
        assertEquals(0, phoneContacts().size());

        send(simDataChanged.putExtra("data_update_type", "cota"));
        assertEquals(Arrays.asList("Customer service 10086"), phoneContacts());
    }
}
