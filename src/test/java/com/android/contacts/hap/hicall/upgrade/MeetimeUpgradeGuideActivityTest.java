/*
 * Opens the upgrade guide by class name, once with the isOta extra and once without. With isOta=1,
 * the guide must show the install text and store 1 in the shown setting, and "not now" must finish
 * it with RESULT_OK. Without the extra, the activity finishes at once and the setting stays at its
 * default of 0.
 */
package com.android.contacts.hap.hicall.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upgrade guide that the phone's first start after an upgrade opens (isOta=1), MeeTime absent.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetimeUpgradeGuideActivityTest {
    /**
     * Same setting name that the boot receiver test uses to gate its notification.
     */
    private static final String GUIDE_SHOWN = "com_android_contacts_hap_hicall_upgrade_MeetimeUpgradeGuideActivity";

    private static Intent guide() {
        return new Intent().setClassName("com.huawei.contacts", MeetimeUpgradeGuideActivity.class.getName());
    }

    @Test
    public void afterAnUpgradeOffersTheInstallAndNotNowReturnsOk() throws Exception {
        Activity activity = ProgramStart.start(guide().putExtra("isOta", 1)).get();

        assertEquals("Install MeeTime to make HD voice and video calls.",
                ((TextView) activity.findViewById(R.id.meetime_ota_content)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.fast_installation)).getText().toString());
        // The setting is read with a default of 0, so a value of 1 proves the guide wrote it while
        // starting.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), GUIDE_SHOWN, 0));

        activity.findViewById(R.id.not_now).performClick();
        assertTrue(activity.isFinishing());
        // "Not now" both finishes the activity and sets RESULT_OK for the caller that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutTheUpgradesMarkItClosesAndRecordsNothing() throws Exception {
        Activity activity = ProgramStart.start(guide()).get();

        assertTrue(activity.isFinishing());
        // A start without isOta must leave the setting unwritten, so the read falls back to 0.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), GUIDE_SHOWN, 0));
    }
}
