package com.android.contacts;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NfcAdapter;

import com.android.contacts.util.HwLog;

/**
 * Offers the shown contact to a phone held against this one. The platform the app runs on has no
 * Android Beam any more, so a phone with NFC only logs that nothing is offered.
 */
public final class NfcHandler {
    private static final String TAG = "NfcHandler";

    private NfcHandler() {
    }

    public static void register(Activity activity, Uri contactUri) {
        if (activity == null || contactUri == null || NfcAdapter.getDefaultAdapter(activity) == null) {
            return;
        }
        HwLog.i(TAG, false, "no NFC push on this platform, the contact is not offered");
    }
}
