/*
 * Decides for each bound row whether its RCS icon shows. The contact id read from the row's cursor
 * is checked with RcsMsgUtils, and the icon is visible only for an RCS user. init must set the
 * context before any binding, because that context is passed to RcsMsgUtils.getInstance.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ImageView;

import com.android.contacts.appfeature.rcs.provider.list.IRcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;

/**
 * Shows a contact row's RCS icon when one of the contact's numbers is an RCS user.
 */
public class RcsDefaultContactListAdapter implements IRcsDefaultContactListAdapter {
    private Context mContext;

    public RcsDefaultContactListAdapter() {
    }

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void bindCustomizationsInfo(ImageView rcsFeatureIcons, Cursor cursorCount) {
        if (rcsFeatureIcons == null) {
            return;
        }
        boolean isRcsUser = false;
        // The icon stays GONE when the icon feature is off, the cursor is null, the cursor has no
        // _id column (index -1), or no RcsMsgUtils instance is returned.
        if (RcsFeatureManager.isRcsContactIconEnable() && cursorCount != null) {
            RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(mContext);
            int idIndex = cursorCount.getColumnIndex(Contacts._ID);
            isRcsUser = rcsMsgUtils != null && idIndex >= 0
                    && rcsMsgUtils.isRcsUeserByContactId(cursorCount.getLong(idIndex));
        }
        rcsFeatureIcons.setVisibility(isRcsUser ? View.VISIBLE : View.GONE);
    }
}
