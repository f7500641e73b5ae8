package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.database.Cursor;

import com.android.contacts.appfeature.rcs.callback.list.IRcsContactEntryListFragmentCallBack;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;

/**
 * The contact list's part of the RCS feature: while the list is started the RCS service is bound,
 * so that its rows' icons (RcsDefaultContactListAdapter) can ask it. Each row asks when it is
 * bound, so loading and scrolling need nothing more here.
 */
public class RcsContactEntryListFragment implements IRcsContactEntryListFragment {

    public RcsContactEntryListFragment() {
    }

    @Override
    public void handleCustomizationsOnPartitionLoaded(Cursor aCursor) {
    }

    @Override
    public void handleCustomizationsForScroll(int scrollState) {
    }

    @Override
    public void handleCustomizationsOnStart(Context context,
            IRcsContactEntryListFragmentCallBack rcsContactEntryListFragmentCallBack) {
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(context);
        if (RcsFeatureManager.isRcsFeatureEnable() && rcsMsgUtils != null) {
            rcsMsgUtils.checkRcsServiceBind();
        }
    }

    @Override
    public void handleCustomizationsOnStop(Context context) {
    }
}
