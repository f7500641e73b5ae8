package com.android.contacts.appfeature.rcs.callback.list;

/**
 * The contact list that the RCS feature's list customizations start with.
 */
public interface IRcsContactEntryListFragmentCallBack {
}
