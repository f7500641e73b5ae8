package com.android.contacts.appfeature.rcs.provider.list;

import com.huawei.featurelayer.IFeature;

/**
 * Group loader interface.
 */

public interface IRcsNonEmptyGroupListLoader extends IFeature {
    /**
     * @param typeMessage requestFT
     * @param iRcsAssociateAccountActivity  rcs selection activity.
     */
    void init(int typeMessage, IRcsContactMultiSelectionActivity iRcsAssociateAccountActivity);

    /**
     * Strings are immutable, so the filtered selection exists only in the return value. Callers
     * must use the result.
     */
    String appendCustomizationsFilterForDatasSelection(String selection);

    /**
     * Same contract for the group selection: use the returned string.
     */
    String appendCustomizationsFilterForGroupsSelection(String mGroupSel);
}
