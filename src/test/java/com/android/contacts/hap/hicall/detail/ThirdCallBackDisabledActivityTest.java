package com.android.contacts.hap.hicall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.android.contacts.hap.hicall.HiCallUtils;
import com.android.contacts.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);

        Activity activity = ProgramStart.start(intent).get();
        ShadowLooper.idleMainLooper();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("This call came through another app. Call back from that app.",
                shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
