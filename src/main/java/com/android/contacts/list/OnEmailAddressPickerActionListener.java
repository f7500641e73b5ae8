package com.android.contacts.list;

import android.net.Uri;

/**
 * Listener called when the user picks an email address from a list.
 */
public interface OnEmailAddressPickerActionListener {
    /**
     * Invoked when the user chooses an EmailAddress.
     */
    public void onPickEmailAddressAction(Uri emailUri);
}
