/*
 * Sends the need-install broadcast to the app's own package, runs the main looper, and reads back
 * the notification posted with tag "MeeTimeOtaBootReceiver" and id 1. The tests check the call
 * count in the title and the install action's chain into PeopleActivity and then
 * MeetimeInstallActivity. They also check that opening the HiCall tab removes the notification,
 * and that nothing is posted until the upgrade guide's setting is 1.
 */
package com.android.contacts.hap.hicall.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.hap.hicall.ContactsUserProfileFragment;
import com.android.contacts.hap.hicall.MeetimeInstallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A product with MeeTime as a preset app on EMUI 11: the product's properties are read once per
 * process, so this class runs in a sandbox of its own and sets them before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.contacts.hap.hicall.upgrade")
public class MeeTimeOtaBootReceiverTest {
    /**
     * System setting that marks the upgrade guide as shown. Three tests set it to 1 before sending
     * the broadcast; the last test leaves it unset and expects no notification.
     */
    private static final String GUIDE_SHOWN = "com_android_contacts_hap_hicall_upgrade_MeetimeUpgradeGuideActivity";

    @BeforeClass
    public static void meeTimePresetProduct() {
        SystemProperties.set("ro.config.hicall", "true");
        SystemProperties.set("hw_mc.pms.recovery_preset_app", "true");
        SystemProperties.set("ro.build.hw_emui_api_level", "25");
    }

    /**
     * The broadcast is limited to the app's own package, and idling delivers it to the receiver.
     * The notification is then looked up by tag and id, which gives null if none was posted.
     */
    private static Notification sendNeedInstall(Application app, String type) {
        app.sendBroadcast(new Intent("com.huawei.hwvoipservice.ACTION.NEED_INSTALL_MEETIME")
                .setPackage(app.getPackageName()).putExtra("broadcast_type", type));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification("MeeTimeOtaBootReceiver", 1);
    }

    @Test
    public void callAfterTheUpgradePostsTheInstallNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), GUIDE_SHOWN, 1);

        Notification notification = sendNeedInstall(app, "meetime_call_after_ota");

        assertNotNull(notification);
        // Example: the first call after the upgrade gives a count of 1, and the second broadcast
        // at the end of the test raises the same notification's count to 2.
        assertEquals("1 HiCall calls received", notification.extras.getString(Notification.EXTRA_TITLE));
        // The action's PendingIntent is unwrapped to the intent it saved, which must target
        // PeopleActivity and carry the OTA-install flag.
        Intent install = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(PeopleActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(true, install.getBooleanExtra("is_ota_boot_meetime_installing", false));
        // the next call counts on
        assertEquals("2 HiCall calls received",
                sendNeedInstall(app, "meetime_call_after_ota").extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theNotificationsInstallButtonOpensTheInstallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), GUIDE_SHOWN, 1);
        Intent install = shadowOf(sendNeedInstall(app, "meetime_call_after_ota").actions[0].actionIntent)
                .getSavedIntent();

        // Starting PeopleActivity with that saved intent must forward to MeetimeInstallActivity
        // and pass the flag on.
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class, install).setup().get();

        Intent next = shadowOf(people).getNextStartedActivity();
        assertEquals(MeetimeInstallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("is_ota_boot_meetime_installing", false));
    }

    @Test
    public void openingTheHiCallTabTakesTheNotificationAway() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), GUIDE_SHOWN, 1);
        assertNotNull(sendNeedInstall(app, "meetime_call_after_ota"));
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class).setup().get();

        // Child 1 of the bottom navigation must switch to ContactsUserProfileFragment, the HiCall
        // tab, and idling lets the switch and the notification's removal run.
        people.getmBottomNavigationView().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(people.getCurrentFragment() instanceof ContactsUserProfileFragment);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNull(shadowOf(manager).getNotification("MeeTimeOtaBootReceiver", 1));
    }

    @Test
    public void nothingIsPostedBeforeTheUpgradeGuideWasShown() {
        Application app = RuntimeEnvironment.getApplication();
        // GUIDE_SHOWN is not set here, so the receiver posts nothing.
        assertNull(sendNeedInstall(app, "meetime_call_after_ota"));
    }
}
