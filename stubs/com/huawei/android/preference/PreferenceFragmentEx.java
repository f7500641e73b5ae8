/*
 * Stand-in for the Huawei framework class com.huawei.android.preference.PreferenceFragmentEx, which no
 * registry serves: the list of an android.preference.PreferenceFragment.
 */
package com.huawei.android.preference;

import android.preference.PreferenceFragment;
import android.widget.ListView;

public class PreferenceFragmentEx {
    public static ListView getListView(PreferenceFragment fragment) {
        return fragment.getListView();
    }
}
