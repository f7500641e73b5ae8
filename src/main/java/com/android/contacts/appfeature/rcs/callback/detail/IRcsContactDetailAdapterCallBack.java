package com.android.contacts.appfeature.rcs.callback.detail;

/**
 * The contact detail's list adapter as handed to the RCS feature, which draws the rows it adds and
 * hears the RCS service's answers for the contact's numbers.
 */
public interface IRcsContactDetailAdapterCallBack {
    void updateCapMap(String number, boolean isCapable, boolean isFtSupported, String answeredNumber);
}
