package com.android.contacts.list;

import android.content.Intent;
import android.net.Uri;

/**
 * Listens for actions that happen in the various contact picker fragments.
 */
public interface OnContactPickerActionListener {

    /**
     * Invoked when the user selects a contact to pick.
     *
     * @param contactUri Uri of the contact that has been picked by the user.
     */
    void onPickContactAction(Uri contactUri);

    /**
     * Invoked when the user selects a shortcut to a contact.
     */
    void onShortcutIntentCreated(Intent intent);

    /**
     * Invoked when the user wants to create a new contact.
     */
    void onCreateNewContactAction();

    /**
     * Invoked when the user wants to edit the contact.
     */
    void onEditContactAction(Uri contactLookupUri);
}
