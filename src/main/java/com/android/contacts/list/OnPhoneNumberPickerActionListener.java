package com.android.contacts.list;

import android.content.Intent;
import android.net.Uri;

/**
 * Listens for actions that happen in the various phone number picker fragments.
 */
public interface OnPhoneNumberPickerActionListener {
    /**
     * Invoked when the user chooses a phone number.
     */
    public void onPickPhoneNumberAction(Uri dataUri);

    /**
     * Invoked when the user selects a shortcut to a contact.
     */
    public void onShortcutIntentCreated(Intent intent);

    /**
     * Invoked when the user presses the home button in the action bar.
     */
    public void onHomeInActionBarSelected();
}
