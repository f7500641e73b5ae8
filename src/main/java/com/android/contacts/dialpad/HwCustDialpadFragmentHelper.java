package com.android.contacts.dialpad;

import android.app.Activity;
import android.net.Uri;

/**
 * Customisation hook of dialling from the dial pad and its shortcuts (HwCustUtilsF creates a
 * carrier's "...Impl" where one is built in). The base customises nothing.
 */
public class HwCustDialpadFragmentHelper {
    /**
     * Dials the selected number the customised way; false when the usual dialling applies.
     */
    public boolean dialSelectedNumber(Activity activity, Uri numberUri) {
        return false;
    }
}
