/*
 * Drives the MeeTime install prompt through Robolectric. Each test starts the activity by class
 * name, confirms the first dialog, and then watches the progress dialog that follows. The first
 * test runs the main-looper clock past the wait for an answer and checks the failure toast. The
 * second tears the activity down mid-wait and checks that the progress dialog goes away.
 */
package com.android.contacts.hap.hicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The MeeTime install prompt, with MeeTime absent and the phone app's reinstall screen not answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetimeInstallActivityTest {
    @Test
    public void asksToInstallThenAsksThePhoneAppAndReportsFailureWhenNoAnswerComes() throws Exception {
        Activity activity = ProgramStart.start(new Intent().setClassName(
                "com.huawei.contacts", MeetimeInstallActivity.class.getName())).get();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install MeeTime to make HD voice and video calls?",
                ((TextView) ask.findViewById(R.id.content_info)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts work to the main looper, and idling runs it so the progress dialog and
        // the started activity exist before they are read.
        ShadowLooper.idleMainLooper();

        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The request was made for a result, so it is read from the for-result queue; no result is
        // ever delivered in this test, which is what makes it the no-answer case.
        Intent reinstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.phone.ui.ReInstallCaasDialogActivity", reinstall.getComponent().getClassName());
        assertTrue(reinstall.getBooleanExtra("should_install_meetime", false));

        // Advancing the paused main-looper clock by five seconds lets delayed work posted by the
        // activity run, which dismisses the progress dialog and raises the failure toast.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(!progress.isShowing());
        assertEquals("Installation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenDuringTheInstallClosesTheProgress() throws Exception {
        ActivityController<? extends Activity> controller = ProgramStart.start(new Intent().setClassName(
                "com.huawei.contacts", MeetimeInstallActivity.class.getName()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The lifecycle is walked to destroy while the install is still pending, and that teardown
        // alone must close the progress dialog; a dialog left showing would leak the destroyed
        // activity's window.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }
}
