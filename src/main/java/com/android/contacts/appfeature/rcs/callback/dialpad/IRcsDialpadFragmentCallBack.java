package com.android.contacts.appfeature.rcs.callback.dialpad;

import android.app.Activity;

/**
 * The dial pad as the RCS feature drives it: the row of the RCS call button and the typed digits.
 */
public interface IRcsDialpadFragmentCallBack {
    void setTableRow0Visible(int visibility);

    int getTableRow0VisibilityExcludeCallPlus();

    void changeDialerDigitsHeight();

    void clearDigitsText();

    String getDigitsText();

    boolean isDigitsEmpty();

    Activity getActivity();
}
