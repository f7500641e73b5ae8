/*
 * Provides a contact-shortcut toast method whose body takes no action on its arguments.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.content.Intent;

public class HwCustContactDetailHelper {
    public void showContactsShortcutToast(Intent addShortCutIntent, Activity activity) {
    }
}
