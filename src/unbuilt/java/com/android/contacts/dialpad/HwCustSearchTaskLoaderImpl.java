/*
 * Overrides the empty base hook: when isATTCallProtectionSupport() returns true and a builder is
 * given, it appends an exclude_types parameter valued from ContactsCommonHelper.
 */
package com.android.contacts.dialpad;

import android.net.Uri;

import com.android.contacts.util.HwCustContactFeatureUtils;
import com.whitepages.nameid.ContactsCommonHelper;

public class HwCustSearchTaskLoaderImpl extends HwCustSearchTaskLoader {

    @Override
    public void setATTCallProtectionQueryParameter(Uri.Builder uriBuilder) {
        if (HwCustContactFeatureUtils.isATTCallProtectionSupport() && uriBuilder != null) {
            uriBuilder.appendQueryParameter("exclude_types",
                    ContactsCommonHelper.getSearchATTCallProtectAccount());
        }
    }
}
