/*
 * Gets the notice's intent from HiCallUtils' startThirdCallNotify instead of building it, so the
 * tests cover the same intent the app sends. One test reads the dialog's message and taps its
 * positive button. The other recreates the activity and counts the notice dialog fragments.
 */
package com.android.contacts.hap.hicall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The notice that a call from another app can't be called back from here.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdCallBackDisabledActivityTest {
    @Test
    public void aCalleeIsToldToCallBackFromTheAppAndGotItCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiCallUtils.Companion.startThirdCallNotify(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving proves that the sent intent matches a declared activity.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);

        Activity activity = ProgramStart.start(intent).get();
        // Idling runs any posted work so the dialog is up before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("This call came through another app. Call back from that app.",
                shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsOneNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiCallUtils.Companion.startThirdCallNotify(app, true);
        ActivityController<? extends Activity> controller = ProgramStart.start(shadowOf(app).getNextStartedActivity());

        // recreate mimics a rotation. A restored dialog fragment plus a new one added on creation
        // would give a count of 2, so the count must be exactly 1.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        long notices = 0;
        for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            // A fragment adds 1 only when it is a ThirdCallBackDisabledDialog, so other fragments
            // do not skew the count.
            notices += fragment instanceof ThirdCallBackDisabledDialog ? 1 : 0;
        }
        assertEquals(1, notices);
    }
}
