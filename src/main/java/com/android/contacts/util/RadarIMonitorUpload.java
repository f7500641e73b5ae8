package com.android.contacts.util;

/**
 * Reports faults of the app to the diagnostics log.
 */
public final class RadarIMonitorUpload {
    private static final String TAG = "RadarIMonitorUpload";

    private RadarIMonitorUpload() {
    }

    /**
     * The contact list opened the detail of another contact than the one tapped.
     */
    public static void capturePbListToDetailException(long listContactId, String accountType, String message) {
        HwLog.w(TAG, false, "list contact " + listContactId + " (" + accountType + ") opened another detail: "
                + message);
    }
}
