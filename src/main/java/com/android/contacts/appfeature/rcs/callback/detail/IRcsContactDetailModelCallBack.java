package com.android.contacts.appfeature.rcs.callback.detail;

import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;

import java.util.ArrayList;

/**
 * What the RCS feature asks of the contact detail's model: the rows of numbers RCS can call.
 */
public interface IRcsContactDetailModelCallBack {
    ArrayList<IRcsDetailViewEntry> getRcsCallEntries();
}
