package com.android.contacts.appfeature.rcs.provider.list;

import com.huawei.featurelayer.IFeature;

/**
 * MultiSelect ListAdapter interface.
 */

public interface IRcsFavoritesAndGroupsAdapter extends IFeature {

    /**
     * get history RCS condition.
     * @return the condition
     */
    public StringBuffer appendSbForRcs();

    /**
     * get rcs contact selection.
     * @param groupId the group id
     * @param requestFT  requestFT
     * @param totalTimes contact's total times
     * @return the selection
     */
    public String getChildCursorSelection(int groupId, boolean requestFT, int totalTimes);

    /**
     * Initialize custom variables.
     * @param iRcsAssociateAccountActivity rcs selection activity.
     */
    public void init(IRcsContactMultiSelectionActivity iRcsAssociateAccountActivity);
}
