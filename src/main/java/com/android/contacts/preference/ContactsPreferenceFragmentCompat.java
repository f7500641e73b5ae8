package com.android.contacts.preference;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The app's preference screens (androidx preferences).
 */
public abstract class ContactsPreferenceFragmentCompat extends PreferenceFragmentCompat {
}
