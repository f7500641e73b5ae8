/*
 * Installs a group click listener that redraws the clicked group row through the adapter, passing
 * an expanded flag read from its checkbox visibility.
 */
package com.android.contacts.hap.list;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.contacts.list.GroupListItemView;
import com.android.contacts.util.HwCustContactFeatureUtils;
import com.android.contacts.widget.ExpandableAutoScrollListView;

public class HwCustFavoritesAndGroupsMultiSelectFragmentImpl extends HwCustFavoritesAndGroupsMultiSelectFragment {
    @Override
    public void hideAndShowCheckBoxOnGroupExpand(
            FavoritesAndGroupsAdapter aAdapter, ExpandableAutoScrollListView expandableListView) {
        // If the email-add-group feature is off or either argument is null, no listener is set and
        // the list keeps its current one.
        if (HwCustContactFeatureUtils.isEmailAddGroupSupport() && (expandableListView != null)
                && (aAdapter != null)) {
            // A final local lets the anonymous listener below refer to the adapter.
            final FavoritesAndGroupsAdapter adapter = aAdapter;
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                        int groupPosition, long id) {
                    GroupListItemView groupView = null;

                    if (v instanceof GroupListItemView) {
                        groupView = (GroupListItemView) v;
                    }
                    if ((groupView != null) && (groupView.getCheckBox() != null)) {
                        boolean isExpanded = false;

                        // A visible checkbox maps to not expanded, and a gone one to expanded; any
                        // other visibility, such as invisible, keeps the false default.
                        if (groupView.getCheckBox().getVisibility() == View.VISIBLE) {
                            isExpanded = false;
                        } else if (groupView.getCheckBox().getVisibility() == View.GONE) {
                            isExpanded = true;
                        }
                        adapter.getGroupView(groupPosition, isExpanded, groupView, parent);
                    }
                    // Returning false lets the list still expand or collapse the group itself
                    // after the row is redrawn.
                    return false;
                }
            });
        }
    }
}
