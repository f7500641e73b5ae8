package com.android.contacts.list;

import android.content.SharedPreferences;

/**
 * Sets the filter of the contacts list; a persistent change is saved where
 * {@link ContactListFilter#restoreFromPreferences} reads it.
 */
public class ContactListFilterController {
    private final SharedPreferences mPreferences;

    public ContactListFilterController(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public void setContactListFilter(ContactListFilter filter, boolean persistent) {
        if (persistent && mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            filter.saveToPreferences(editor);
            editor.apply();
        }
    }
}
