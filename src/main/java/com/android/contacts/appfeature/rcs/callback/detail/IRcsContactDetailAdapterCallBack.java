package com.android.contacts.appfeature.rcs.callback.detail;

/**
 * The contact detail's list adapter as handed to the RCS feature, which draws the rows it adds.
 */
public interface IRcsContactDetailAdapterCallBack {
}
