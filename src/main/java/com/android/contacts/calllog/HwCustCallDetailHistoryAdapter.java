/*
 * Hook receiving the call-type and duration views, leaving both untouched.
 */
package com.android.contacts.calllog;

import android.widget.TextView;

public class HwCustCallDetailHistoryAdapter {
    public void hideCallTypeAndDurationView(TextView callTypeAndLocation, TextView durationView) {
    }
}
