package com.android.contacts.model.dataitem;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

/**
 * The row that puts the raw contact in a group.
 */
public class GroupMembershipDataItem extends DataItem {
    GroupMembershipDataItem(ContentValues values) {
        super(values);
    }

    public Long getGroupRowId() {
        return getContentValues().getAsLong(GroupMembership.GROUP_ROW_ID);
    }
}
