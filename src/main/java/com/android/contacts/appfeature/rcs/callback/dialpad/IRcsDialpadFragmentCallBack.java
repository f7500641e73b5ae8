package com.android.contacts.appfeature.rcs.callback.dialpad;

import android.app.Activity;

/**
 * What the RCS feature's dial pad part asks of the dial pad it serves: the typed digits and the
 * row of actions above them.
 */
public interface IRcsDialpadFragmentCallBack {
    /**
     * Shows or hides the row of actions above the digits.
     */
    void setTableRow0Visible(int visibility);

    /**
     * The visibility of that row, leaving out the RCS call button.
     */
    int getTableRow0VisibilityExcludeCallPlus();

    /**
     * Fits the digits field to the rows now shown.
     */
    void changeDialerDigitsHeight();

    void clearDigitsText();

    String getDigitsText();

    boolean isDigitsEmpty();

    Activity getActivity();
}
