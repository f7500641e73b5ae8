package com.android.contacts.appfeature.rcs.list;

import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFavoritesAndGroupsAdapter;

/**
 * Selections of the favourites-and-groups pick list: phone rows of RCS users not yet in the
 * conversation.
 */
public class RcsFavoritesAndGroupsAdapter extends RcsPickListFilter
        implements IRcsFavoritesAndGroupsAdapter {
    public RcsFavoritesAndGroupsAdapter() {
    }

    @Override
    public void init(IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        initFilter(rcsContactMultiSelectionActivity);
    }

    @Override
    public StringBuffer appendSbForRcs() {
        StringBuilder sb = new StringBuilder();
        if (rcsSwitch) {
            appendRcsFilter(sb);
        }
        return new StringBuffer(sb);
    }

    /**
     * The phone rows of the members of group groupId; with requestFT only those of RCS users.
     */
    @Override
    public String getChildCursorSelection(int groupId, boolean requestFT, int totalTimes) {
        StringBuilder sb = new StringBuilder("raw_contact_id IN (SELECT raw_contact_id FROM data")
                .append(" WHERE mimetype_id=(select _id from mimetypes where mimetype='")
                .append(GroupMembership.CONTENT_ITEM_TYPE).append("')")
                .append(" AND data1=").append(groupId).append(")");
        if (rcsSwitch && requestFT) {
            appendRcsFilter(sb);
        }
        return sb.toString();
    }
}
