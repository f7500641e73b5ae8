/*
 * Default hooks that change nothing: the fingerprint finish callback is empty, and the intent hook
 * ignores its first argument and returns the second one unchanged.
 */
package com.android.contacts.activities;

import android.content.Intent;

public class HwCustContactSelectionActivity {
    public void fingerPrintBindContactsFinish(ContactSelectionActivity activity) {
    }

    public Intent getRcsContactIntent(Intent data, Intent intent) {
        return intent;
    }
}
