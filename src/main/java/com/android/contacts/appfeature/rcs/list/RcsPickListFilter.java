package com.android.contacts.appfeature.rcs.list;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;

import java.util.List;

/**
 * What the RCS pick lists' selections share: phone rows of RCS users only, leaving out the numbers
 * already in the conversation the request comes from.
 */
abstract class RcsPickListFilter {
    private IRcsContactMultiSelectionActivity mRcsContactMultiSelectionActivity;
    private int iMatchNum = 7;
    protected boolean rcsSwitch = RcsFeatureManager.isRcsFeatureEnable();

    protected void initFilter(IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        mRcsContactMultiSelectionActivity = rcsContactMultiSelectionActivity;
        iMatchNum = RcsUtilMethods.getNumMatch(iMatchNum);
    }

    /**
     * For a selection without arguments: the numbers are written into it.
     */
    protected void appendRcsFilter(StringBuilder selection) {
        String excludeClause = RcsUtilMethods.getExcludeExistedNumbersClause(
                mRcsContactMultiSelectionActivity.getMemberListFromForward(), iMatchNum);
        RcsUtilMethods.configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(selection, iMatchNum,
                excludeClause);
    }

    protected void appendRcsFilter(StringBuilder selection, List<String> selectionArgs) {
        RcsUtilMethods.configSelectionToGetOnlyRCSContactsExcludeExistedNumbers(selection, selectionArgs,
                iMatchNum, mRcsContactMultiSelectionActivity.getMemberListFromForward());
    }
}
