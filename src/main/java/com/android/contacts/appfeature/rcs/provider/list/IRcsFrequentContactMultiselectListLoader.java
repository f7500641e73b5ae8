package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;

import com.huawei.featurelayer.IFeature;

import java.util.List;

/**
 * Configs query for freqent contacts and filter conbox.
 */

public interface IRcsFrequentContactMultiselectListLoader extends IFeature {

    /**
     * init.
     * @param aContext context
     */
    public void init(Context aContext, IRcsContactMultiSelectionActivity iRcsAssociateAccountActivity);

    /**
     * Set the selection to get only rcs contacts.
     * @param ret selection string
     */
    public void setSelectionToGetOnlyRCSContactsForMessaging(StringBuilder ret);

    /**
     * Set Selection And SelectionArgs for customizations.
     * @param filterType filterType
     * @param ret selection string
     * @param selectionArgs selectionArgs
     */
    public void setSelectionAndSelectionArgsForCustomizations(int filterType, StringBuilder ret,
            List<String> selectionArgs);
}
