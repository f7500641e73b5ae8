package com.android.contacts.list;

import android.net.Uri;

/**
 * Listener called when the user picks a postal address from a list.
 */
public interface OnPostalAddressPickerActionListener {
    /**
     * Invoked when the user chooses a Postal Address.
     */
    public void onPickPostalAddressAction(Uri postalAddressUri);
}
