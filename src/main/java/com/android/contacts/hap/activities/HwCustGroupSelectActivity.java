/*
 * Supplies hooks for a group selection screen, where every method either does nothing, returns a
 * fixed value, or hands back its input, and no state is kept between calls.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.contacts.hap.editor.GroupSelectListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;

import java.util.HashSet;
import java.util.List;

public class HwCustGroupSelectActivity {

    public HwCustGroupSelectActivity(Activity activity) {
    }

    /**
     * Always returns false, so callers never treat a group as added by email.
     */
    public boolean isGroupAddedByEmail() {
        return false;
    }

    public void doOperation(long[] selectedGroupList) {
    }

    public void onDestroy() {
    }

    /**
     * Ignores all arguments and returns true, leaving groupSaveIds and the list untouched.
     */
    public boolean onItemClick(ListView list, HashSet<Long> groupSaveIds,
            GroupSelectListAdapter adapter, int position) {
        return true;
    }

    public void hideConformationButton(final ActionBar bar,
            final View.OnClickListener actionBarClickListener) {
    }

    /**
     * Returns myGroupList unchanged and ignores the intent; a null list comes back as null.
     */
    public List<AccountWithDataSet> getIntentAndAccountList(Intent intent,
            List<AccountWithDataSet> myGroupList) {
        return myGroupList;
    }
}
