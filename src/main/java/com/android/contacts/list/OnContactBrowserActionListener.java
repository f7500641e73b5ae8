package com.android.contacts.list;

import android.net.Uri;

/**
 * Listens for actions that happen in the various contact browser fragments.
 */
public interface OnContactBrowserActionListener {
    /**
     * Invoked when the user selects a contact to view.
     *
     * @param contactLookupUri The lookup uri of the contact (CONTENT_LOOKUP_URI style).
     */
    void onViewContactAction(Uri contactLookupUri,boolean isPrivate,boolean success);

    /**
     * Invoked when the user wants to delete the selected contact.
     */
    void onDeleteContactAction(Uri contactUri);

    /**
     * This method gets invoked when there is invalid selection
     */
    void onInvalidSelection();
}
