package com.huawei.contacts.appfeature.linkedin;

import android.net.Uri;

/**
 * A contact found by the host's number lookup.
 */
public interface IContactInfo {
    /**
     * @return the contact's lookup URI, null when no contact matched
     */
    Uri getLookupUri();
}
