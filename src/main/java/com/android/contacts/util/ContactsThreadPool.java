package com.android.contacts.util;

/**
 * The app's name for {@link com.huawei.contacts.standardlib.util.ContactsThreadPool}: one pool.
 */
public final class ContactsThreadPool extends com.huawei.contacts.standardlib.util.ContactsThreadPool {
    private ContactsThreadPool() {
    }
}
