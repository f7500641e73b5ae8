package com.android.contacts.hap.list;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * The list of the contacts joined into one.
 */
public class ViewJoinedContactsFragment extends Fragment {
    /**
     * The save service finished work for this list.
     */
    public void onServiceCompleted(Intent callbackIntent) {
    }
}
