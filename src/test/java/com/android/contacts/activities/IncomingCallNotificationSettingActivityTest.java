/*
 * Checks the incoming call notification style screen. Its two cards choose between banner and
 * full-screen, store the choice as a global setting, and the screen reads that setting back when
 * it starts.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.CheckBox;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallNotificationSettingActivityTest {
    /**
     * Global setting that holds 1 for banner and 0 for full screen, as the assertions below
     * expect.
     */
    private static final String KEY = "incoming_call_banner_notification_phone";

    @Test
    public void cardsWriteTheStyleToTheGlobalSetting() throws Exception {
        Activity activity = ProgramStart.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                IncomingCallNotificationSettingActivity.class.getName())).get();
        CheckBox banner = activity.findViewById(R.id.ic_mode_banner_notification_check);
        CheckBox fullScreen = activity.findViewById(R.id.ic_mode_full_screen_check);
        // With nothing stored, the banner style is the one checked.
        assertTrue(banner.isChecked());
        assertFalse(fullScreen.isChecked());

        // Tapping a card writes the setting and moves the check to that card only.
        activity.findViewById(R.id.ic_mode_full_screen_card).performClick();
        // The default of -1 makes a missing write fail the assertion instead of matching.
        assertEquals(0, Settings.Global.getInt(activity.getContentResolver(), KEY, -1));
        assertTrue(fullScreen.isChecked());
        assertFalse(banner.isChecked());

        // Moves the clock 200 ms between the two taps.
        SystemClock.sleep(200);
        activity.findViewById(R.id.ic_mode_banner_notification_card).performClick();
        assertEquals(1, Settings.Global.getInt(activity.getContentResolver(), KEY, -1));
        assertTrue(banner.isChecked());
    }

    @Test
    public void opensOnTheStoredStyle() throws Exception {
        // Written before start, so the screen opens on the full-screen style.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), KEY, 0);
        Activity activity = ProgramStart.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                IncomingCallNotificationSettingActivity.class.getName())).get();
        assertTrue(((CheckBox) activity.findViewById(R.id.ic_mode_full_screen_check)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.ic_mode_banner_notification_check)).isChecked());
    }
}
