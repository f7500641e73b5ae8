package com.android.contacts.appfeature.rcs.callback.detail;

/**
 * What the RCS feature asks of the contact detail's list: that a message dialog is shown.
 */
public interface IRcsContactDetailFragmentCallBack {
    void setSmsDialogVisibleStatus(boolean isVisible);
}
