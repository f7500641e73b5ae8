package com.android.contacts;

import com.android.contacts.model.Contact;

/**
 * The contact that the editor handed over with the request id of its save, so the detail screen
 * can show it before the provider has it. Nothing is stored until an editor puts one here.
 */
public final class ContactStorage {
    private static long sRequestId = -1;
    private static Contact sContact;

    private ContactStorage() {
    }

    public static synchronized boolean isRequestIdSame(long requestId) {
        return requestId != -1 && requestId == sRequestId;
    }

    public static synchronized void setContact(long requestId, Contact contact) {
        sRequestId = requestId;
        sContact = contact;
    }

    public static synchronized Contact getContact(long requestId) {
        return isRequestIdSame(requestId) ? sContact : null;
    }

    public static synchronized void resetContact() {
        sRequestId = -1;
        sContact = null;
    }
}
