package com.android.contacts.list;

import androidx.fragment.app.Fragment;

/**
 * The contacts list tab's fragment. The search animation asks it whether it is searching, to keep
 * the bottom navigation hidden meanwhile. This build's main screen has no contacts list tab
 * (ActionBarAdapter's contacts tab is -1), so nothing shows it and it never searches.
 */
public class DefaultContactBrowseListFragment extends Fragment {
    private boolean mSearchMode;

    public boolean isSearchMode() {
        return mSearchMode;
    }
}
