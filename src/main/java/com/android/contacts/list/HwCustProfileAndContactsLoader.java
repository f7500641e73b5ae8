/*
 * Base hooks for the profile-and-contacts loader: the constructor, the filter setter and the
 * email-group cursor method all do nothing.
 */
package com.android.contacts.list;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class HwCustProfileAndContactsLoader {
    public HwCustProfileAndContactsLoader(Context aContext) {
    }

    public void setFilter(ContactListFilter afilter) {
    }

    public void getAddEmailGroupCursor(Cursor aCursor, List<Cursor> cursors, Context context) {
    }
}
