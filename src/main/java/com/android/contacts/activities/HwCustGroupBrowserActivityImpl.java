/*
 * Overrides the context-menu hook so that, when a build-wide flag is on, the rename item is hidden
 * for read-only groups whose menu type matches one fixed account type. It finds the item by
 * comparing each menu title with a localized string resource, so an item whose title differs from
 * that text stays visible. A null menu or context, or missing resources, leaves the menu
 * unchanged.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import com.android.contacts.hap.HwCustCommonConstants;
import com.huawei.contacts.R;

public class HwCustGroupBrowserActivityImpl extends HwCustGroupBrowserActivity {
    // Hides the rename entry for read-only groups of the AT&T address book account.
    @Override
    public void customizeContextMenu(Menu menu, boolean isGroupReadOnly, String menuType, Context context) {
        if (HwCustCommonConstants.IS_AAB_ATT) {
            if ("com.att.aab".equals(menuType) && isGroupReadOnly && menu != null && context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    String renameString = resources.getString(R.string.contacts_group_rename);
                    int size = menu.size();
                    for (int i = 0; i < size; i++) {
                        MenuItem item = menu.getItem(i);
                        if (item != null && item.getTitle().equals(renameString)) {
                            item.setVisible(false);
                            // Stops at the first match, so any later item with the same title
                            // stays visible.
                            return;
                        }
                    }
                }
            }
        }
    }
}
