/*
 * Default context-menu hook with an empty body, so the menu is left as it is unless a subclass,
 * such as the one that hides the rename item, overrides it.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.view.Menu;

public class HwCustGroupBrowserActivity {
    public void customizeContextMenu(Menu menu, boolean isGroupReadOnly, String menuType, Context context) {
    }
}
