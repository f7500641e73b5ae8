/*
 * Hooks for showing, dismissing and restoring the video-call dialog's checkbox state across
 * rotation; every method body here is empty, so each call has no effect.
 */
package com.android.contacts.hap.att;

import android.app.Activity;
import android.os.Bundle;

public class HwCustAttVideoCall {
    public void checkAndShowAttVideoCallDialog(Activity activity) {
    }

    public void checkAndShowAttVideoCallDialogOnTabChange(Activity activity, int tabState) {
    }

    public void updateCheckboxStateForScreenRotation(Bundle outState) {
    }

    public void setCheckboxStateAfterScreenRotation(Bundle savedInstanceState) {
    }

    public void checkAndDismissAttVideoCallDialog() {
    }
}
