/*
 * Lets the user tick groups read from the contacts groups provider and hands the chosen ids on.
 * onCreate first sends the user to the permission screen when contacts permissions are missing. It
 * then asks the customisation hook for the accounts to show, loads their non-deleted groups into a
 * multiple-choice list, and gives the hook a listener that calls confirm. Clicks change
 * mSelectedGroupIds only when the hook's onItemClick agrees. confirm turns that set into an array,
 * passes it to the hook, and returns it as "group_ids" unless the hook reports the groups were
 * added by e-mail.
 */
package com.android.contacts.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Groups;
import android.view.View;
import android.widget.ListView;

import com.android.contacts.GroupMetaData;
import com.android.contacts.hap.activities.HwCustGroupSelectActivity;
import com.android.contacts.hap.editor.GroupSelectListAdapter;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.account.AccountWithDataSet;
import com.huawei.contacts.R;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picks groups of the contacts' accounts. Its customisation hook may take the accounts and the
 * work from the intent: an e-mail app hands addresses to add to the one group picked.
 */
public class GroupSelectActivity extends Activity {
    private HwCustGroupSelectActivity mCust;
    private ListView mListView;
    private GroupSelectListAdapter mAdapter;
    /**
     * Ids of the ticked groups, kept apart from the list's own checked state. As a set, an id
     * added twice is held once, and the result array follows the set's iteration order, not the
     * list's order.
     */
    private final HashSet<Long> mSelectedGroupIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission screen was started, this instance ends before any layout or query is
        // made; that screen starts the same intent again once the permissions are granted.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            finish();
            return;
        }
        setContentView(R.layout.group_select);
        setActionBar((HwToolbar) findViewById(R.id.hwtoolbar));
        getActionBar().setTitle(R.string.group_select_title);
        mCust = (HwCustGroupSelectActivity) HwCustUtilsF.createObj(HwCustGroupSelectActivity.class, this);
        // An empty list coming back from the hook makes loadGroups query the groups of every
        // account.
        List<AccountWithDataSet> accounts = mCust.getIntentAndAccountList(getIntent(), new ArrayList<>());
        mAdapter = new GroupSelectListAdapter(this, loadGroups(accounts));
        mListView = findViewById(R.id.group_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The row id from the adapter is the group id. When the hook returns false the set is
            // left as it is, but the adapter is still refreshed.
            if (mCust.onItemClick(mListView, mSelectedGroupIds, mAdapter, position)) {
                if (mListView.isItemChecked(position)) {
                    mSelectedGroupIds.add(id);
                } else {
                    mSelectedGroupIds.remove(id);
                }
            }
            mAdapter.notifyDataSetChanged();
        });
        mCust.hideConformationButton(getActionBar(), view -> confirm());
    }

    /**
     * The groups of the given accounts, or of every account when none is given.
     */
    private List<GroupMetaData> loadGroups(List<AccountWithDataSet> accounts) {
        // With two accounts the selection becomes "deleted=0 AND ((account_name=? AND
        // account_type=?) OR (account_name=? AND account_type=?))" and the args become name1,
        // type1, name2, type2.
        StringBuilder selection = new StringBuilder(Groups.DELETED + "=0");
        List<String> args = new ArrayList<>();
        if (!accounts.isEmpty()) {
            selection.append(" AND (");
            for (int i = 0; i < accounts.size(); i++) {
                selection.append(i == 0 ? "" : " OR ").append('(').append(Groups.ACCOUNT_NAME).append("=? AND ")
                        .append(Groups.ACCOUNT_TYPE).append("=?)");
                args.add(accounts.get(i).name);
                args.add(accounts.get(i).type);
            }
            selection.append(')');
        }
        List<GroupMetaData> groups = new ArrayList<>();
        // Column order in the projection fixes the indexes read below: 0 is the type, 1 the id, 2
        // the title. Rows are sorted by title, and a null cursor gives an empty list.
        try (Cursor cursor = getContentResolver().query(Groups.CONTENT_URI,
                new String[] {Groups.ACCOUNT_TYPE, Groups._ID, Groups.TITLE}, selection.toString(),
                args.toArray(new String[0]), Groups.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Only type, id and title are filled; every other field gets false, null or zero.
                groups.add(new GroupMetaData(cursor.getString(0), cursor.getLong(1), cursor.getString(2), false,
                        false, null, 0, null, null, 0L));
            }
        }
        return groups;
    }

    /**
     * The picked groups go to the hook's work, or back to the caller.
     */
    private void confirm() {
        long[] groupIds = new long[mSelectedGroupIds.size()];
        int i = 0;
        for (long id : mSelectedGroupIds) {
            groupIds[i++] = id;
        }
        // The hook sees the ids first. When it reports groups added by e-mail, no result is set
        // and the screen does not finish here.
        mCust.doOperation(groupIds);
        if (!mCust.isGroupAddedByEmail()) {
            setResult(RESULT_OK, new Intent().putExtra("group_ids", groupIds));
            finish();
        }
    }

    /**
     * The hook that customises this picker.
     */
    public HwCustGroupSelectActivity getCust() {
        return mCust;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCust is still null when onCreate returned early for permissions.
        if (mCust != null) {
            mCust.onDestroy();
        }
    }
}
