/*
 * Default hook for the favorites and groups multiselect screen; its group-expand method returns at
 * once and changes nothing.
 */
package com.android.contacts.hap.list;

import com.android.contacts.widget.ExpandableAutoScrollListView;

public class HwCustFavoritesAndGroupsMultiSelectFragment {
    public void hideAndShowCheckBoxOnGroupExpand(FavoritesAndGroupsAdapter mAdapter,
                                                ExpandableAutoScrollListView mListView) {
        return;
    }
}
