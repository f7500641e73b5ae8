/*
 * Narrows contact-picker SQL selections when RCS is enabled and the filter type set by init is
 * 300, appending subqueries to the caller's WHERE text. Data rows are matched on the last
 * iMatchNum characters of phone_lookup.normalized_number. Groups are kept only if some member raw
 * contact has a phone row that passes the same test. RcsFeatureManager.isChinaMobileVersion()
 * chooses the test: an IN against rcs_capability, or a NOT IN against the clause built from the
 * activity's forward member list. init must run before either append method; until then
 * mFilterType is -1 and selections come back unchanged.
 */
package com.android.contacts.appfeature.rcs.list;

import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;

import java.util.ArrayList;

public class RcsNonEmptyGroupListLoader implements IRcsNonEmptyGroupListLoader {

    private IRcsContactMultiSelectionActivity mRcsContactMultiSelectionActivity;
    /**
     * Suffix length used when comparing numbers; it stays 7 if RcsMsgUtils.getInstance returns
     * null.
     */
    private int iMatchNum = 7;
    private int mFilterType = -1;
    private RcsMsgUtils mRcsMsgUtils;
    /**
     * Read once when the object is built, so a later change to the feature flag does not reach
     * this instance.
     */
    private boolean rcsSwitch = RcsFeatureManager.isRcsFeatureEnable();

    public RcsNonEmptyGroupListLoader() {
    }

    @Override
    public void init(int filterType, IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        mRcsContactMultiSelectionActivity = rcsContactMultiSelectionActivity;
        // getNumMatch is read only after checkRcsServiceBind has been called, and only when the
        // utils instance is non-null.
        mRcsMsgUtils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        if (mRcsMsgUtils != null) {
            mRcsMsgUtils.checkRcsServiceBind();
            iMatchNum = mRcsMsgUtils.getNumMatch();
        }
        mFilterType = filterType;
    }

    @Override
    public String appendCustomizationsFilterForDatasSelection(String selection) {
        String lSelection = selection;
        // 300: RCS forward filter type
        if (rcsSwitch && 300 == mFilterType) {
            // The activity reference stored by init is used here without a null check, so init
            // must supply one whenever filter type 300 is passed.
            ArrayList<String> excludeNumberList = mRcsContactMultiSelectionActivity
                    .getMemberListFromForward();
            String excludeClause = RcsUtilMethods.getExcludeExistedNumbersClause(
                    excludeNumberList, iMatchNum);
            // Keeps only data rows whose number suffix appears in rcs_capability.only_number with
            // iRCSType other than 255, with excludeClause added to that inner WHERE. Example with
            // iMatchNum 7: normalized_number +8613812345678 has length 14, so substr starts at
            // 14-7+1=8 and yields 2345678. A number of 7 characters or fewer is compared whole.
            if (!RcsFeatureManager.isChinaMobileVersion()) {
                lSelection = new StringBuilder(lSelection).append(" AND data._id in ")
                        .append("(select phone_lookup.data_id from phone_lookup where CASE WHEN ")
                        .append("length(phone_lookup.normalized_number)>").append(iMatchNum)
                        .append(" THEN").append(" substr(phone_lookup.normalized_number,")
                        .append(" length(phone_lookup.normalized_number)-").append(iMatchNum)
                        .append("+1, length(phone_lookup.normalized_number))")
                        .append(" ELSE phone_lookup.normalized_number END in")
                        .append(" (select rcs_capability.only_number from rcs_capability")
                        .append(" where rcs_capability.iRCSType != 255").append(excludeClause)
                        .append("))").toString();
            } else {
                // Inverse form: drops data rows whose number suffix falls in the list produced by
                // excludeClause, and does not consult rcs_capability at all.
                lSelection = new StringBuilder(lSelection).append(" AND data._id not in ")
                        .append("(select phone_lookup.data_id from phone_lookup where CASE WHEN ")
                        .append("length(phone_lookup.normalized_number)>").append(iMatchNum)
                        .append(" THEN").append(" substr(phone_lookup.normalized_number,")
                        .append(" length(phone_lookup.normalized_number)-").append(iMatchNum)
                        .append("+1, length(phone_lookup.normalized_number))")
                        .append(" ELSE phone_lookup.normalized_number END").append(" in (")
                        .append(excludeClause).append(")").toString();
            }
        }

        return lSelection;
    }

    @Override
    public String appendCustomizationsFilterForGroupsSelection(String selection) {
        // 300: RCS forward filter type
        if (rcsSwitch && 300 == mFilterType) {
            // Uses the same gating and exclusion clause as the data filter, applied to the group
            // list instead.
            ArrayList<String> excludeNumberList = mRcsContactMultiSelectionActivity.getMemberListFromForward();
            String excludeClause = RcsUtilMethods.getExcludeExistedNumbersClause(excludeNumberList, iMatchNum);
            if (!RcsFeatureManager.isChinaMobileVersion()) {
                selection = buildOverseaSelection(selection, excludeClause);
            } else {
                selection = buildChinaSelection(selection, excludeClause);
            }
        }
        return selection;
    }

    /**
     * Keeps a group _id only when a GroupMembership row, whose data1 holds the group id, belongs
     * to a raw contact that also has a Phone row passing the rcs_capability suffix test used for
     * data rows.
     */
    private String buildOverseaSelection(String selection, String excludeClause) {
        StringBuilder sb = new StringBuilder(selection);
        sb.append(" AND _id IN (SELECT data1 FROM data").append(" WHERE mimetype_id=")
                .append("(select _id from mimetypes where mimetype='")
                .append(GroupMembership.CONTENT_ITEM_TYPE).append("')")
                .append(" AND raw_contact_id IN (SELECT raw_contact_id FROM data")
                .append(" WHERE mimetype_id=(select _id from mimetypes where mimetype='")
                .append(Phone.CONTENT_ITEM_TYPE).append("')").append(" AND data._id in ")
                .append("(select phone_lookup.data_id from phone_lookup where CASE WHEN ")
                .append("length(phone_lookup.normalized_number)>").append(iMatchNum)
                .append(" THEN").append(" substr(phone_lookup.normalized_number,")
                .append(" length(phone_lookup.normalized_number)-").append(iMatchNum)
                .append("+1, length(phone_lookup.normalized_number))")
                .append(" ELSE phone_lookup.normalized_number END in")
                .append(" (select rcs_capability.only_number from rcs_capability")
                .append(" where rcs_capability.iRCSType != 255").append(excludeClause)
                .append("))").append("))");
        return sb.toString();
    }

    /**
     * Uses the same group test, but a member raw contact qualifies when it has at least one Phone
     * row whose suffix is not in excludeClause's list. A group survives if any one member has such
     * a number.
     */
    private String buildChinaSelection(String selection, String excludeClause) {
        StringBuilder sb = new StringBuilder(selection);
        sb.append(" AND _id IN (SELECT data1 FROM data").append(" WHERE mimetype_id=")
                .append("(select _id from mimetypes where mimetype='")
                .append(GroupMembership.CONTENT_ITEM_TYPE).append("')")
                .append(" AND raw_contact_id IN (SELECT raw_contact_id FROM data")
                .append(" WHERE mimetype_id=(select _id from mimetypes where mimetype='")
                .append(Phone.CONTENT_ITEM_TYPE).append("')").append(" AND data._id not in ")
                .append("(select phone_lookup.data_id from phone_lookup where CASE WHEN ")
                .append("length(phone_lookup.normalized_number)>").append(iMatchNum)
                .append(" THEN").append(" substr(phone_lookup.normalized_number,")
                .append(" length(phone_lookup.normalized_number)-").append(iMatchNum)
                .append("+1, length(phone_lookup.normalized_number))")
                .append(" ELSE phone_lookup.normalized_number END").append(" in(")
                .append(excludeClause).append(")").append("))");
        return sb.toString();
    }
}
