package com.android.contacts.appfeature.rcs.callback.detail;

import android.net.Uri;

/**
 * What the RCS feature asks of the contact detail's presenter: the contact, its numbers, and
 * adding or removing the rows of the RCS chat and file transfer.
 */
public interface IRcsContactDetailPresenterCallBack {
    Uri getLookupUri();

    boolean isUserProfile();

    boolean isNoNamedContact();

    String[] getContactListNumbers(boolean isQueryAll);

    void addOtherEntry();

    void removeOtherEntry();

    void updateFTState(boolean isSupportFt);
}
