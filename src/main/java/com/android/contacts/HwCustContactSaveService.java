/*
 * Default save-service hooks: both database update methods do nothing and both feature checks
 * return false, so any caller branching on them sees the feature as off.
 */
package com.android.contacts;

import android.content.Context;
import android.content.Intent;

public class HwCustContactSaveService {
    public void updateVibrationPatternIntoDatabase(Context context, Intent intent, long rawContactID) {
    }

    public boolean isNotificationToneFeatureSupported() {
        return false;
    }

    public void updateNotificationPatternIntoDatabase(Context context, Intent intent, long rawContactID) {
    }

    /**
     * Returns false for every intent, including null, since the argument is never read.
     */
    public boolean isATTCallProtectCustomizeExtra(Intent intent) {
        return false;
    }
}
