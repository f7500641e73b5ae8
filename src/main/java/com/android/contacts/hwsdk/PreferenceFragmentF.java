/*
 * Turns footer-view dividers on or off for a PreferenceFragment's list through one static call.
 */
package com.android.contacts.hwsdk;

import android.preference.PreferenceFragment;

import com.huawei.android.preference.PreferenceFragmentEx;

public class PreferenceFragmentF {
    public static void setFooterDividersEnabled(
            PreferenceFragment preferenceFragment, boolean enabled) {
        // The ListView is fetched through PreferenceFragmentEx on every call, then given the flag.
        PreferenceFragmentEx.getListView(preferenceFragment).setFooterDividersEnabled(enabled);
    }
}
