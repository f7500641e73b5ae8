package com.android.contacts.dialog;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.android.contacts.activities.ActionBarAdapter;
import com.android.contacts.activities.PeopleActivity;

/**
 * This DialogFragment will not change interface with changing tab. This class
 * will close dialog in this case.
 */
public abstract class TabDialog extends DialogFragment {
    
    /* if current tab has changed then dismiss the dialog */
    @Override
    public void onResume() {
        super.onResume();

        // If the user has switched to a different tab then don't show the dialog
        Activity activity = getActivity();
        // Only a PeopleActivity host is checked against its tab; under any other activity the
        // dialog stays.
        if (activity instanceof PeopleActivity &&
                (((PeopleActivity) activity).getCurrentTab() != getCurrentTab())) {
            dismiss();
        }
    }

    /**
     * @return the index of the tab this dialog belongs to
     */
    protected abstract int getCurrentTab();

    /**
     * Dialog tied to the dialer tab, so it closes on resume if another tab is current.
     */
    public static class DialerDialog extends TabDialog {
        @Override
        protected int getCurrentTab() {
            return ActionBarAdapter.TabState.getDialerTabIndex();
        }
    }
}
