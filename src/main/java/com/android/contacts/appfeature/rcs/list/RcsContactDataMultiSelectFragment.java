package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.contacts.appfeature.rcs.external.IntentHelper;
import com.android.contacts.appfeature.rcs.external.RcsConst;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.util.CommonConstants;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The data multi-select list of an RCS request: the group-size check, the names chosen whole
 * (accounts, departments), and the result handed back for the RCS message pick.
 */
public class RcsContactDataMultiSelectFragment implements IRcsContactDataMultiSelectFragment {
    private static final String KEY_SELECTED_NAMES = "rcs_selected_names";
    private Context mContext;
    private IRcsContactMultiSelectionActivity mRcsContactMultiSelectionActivity;
    private Set<String> mSelectedNames = new HashSet<>();

    public RcsContactDataMultiSelectFragment() {
    }

    /**
     * The chosen contacts, with the group's present members unless a group is created, must not
     * pass the RCS service's largest group size.
     */
    @Override
    public boolean ifGroupMemberSizeValid(boolean isCreatGroup, Set<Uri> selectedContacts) {
        int memberCount = selectedContacts.size();
        if (!isCreatGroup) {
            memberCount += mRcsContactMultiSelectionActivity.getMemberListFromForward().size();
        }
        RcsMsgUtils rcsMsgUtils = RcsMsgUtils.getInstance(mContext);
        return rcsMsgUtils == null || memberCount <= rcsMsgUtils.getMaxGroupMemberSize();
    }

    /**
     * For the RCS message pick (the lists already hold RCS users only) the names chosen whole go
     * into nameKeys and the chosen persons into the result intent; false leaves the host's own way.
     */
    @Override
    public boolean doOperationForCustomizations(int requestFT, Set<Uri> emptySet, Set<String> nameKeys,
            Intent intent) {
        if (!RcsFeatureManager.isRcsFeatureEnable() || CommonConstants.HAP_PICK_RCS_FOR_MESSAGE != requestFT) {
            return false;
        }
        nameKeys.addAll(mSelectedNames);
        intent.putExtra(IntentHelper.EXTRA_PERSON_MAP, mRcsContactMultiSelectionActivity.getSelectedPersonMap());
        return true;
    }

    @Override
    public boolean isFromActivityForGroupChat() {
        int fromActivity = mRcsContactMultiSelectionActivity.getFromActivity();
        return fromActivity == RcsConst.REQUESTCODE_VALUE_FROM_NEW_GROUP
                || fromActivity == RcsConst.REQUESTCODE_VALUE_FROM_EXSITING_GROUP;
    }

    @Override
    public void handleCustomizationsOnSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(KEY_SELECTED_NAMES, new ArrayList<>(mSelectedNames));
    }

    @Override
    public void handleCustomizationsOnCreate(Bundle savedInstanceState) {
        ArrayList<String> names = savedInstanceState == null ? null
                : savedInstanceState.getStringArrayList(KEY_SELECTED_NAMES);
        if (names != null) {
            mSelectedNames.addAll(names);
        }
    }

    @Override
    public void init(Context context, IRcsContactMultiSelectionActivity rcsContactMultiSelectionActivity) {
        mContext = context;
        mRcsContactMultiSelectionActivity = rcsContactMultiSelectionActivity;
    }

    @Override
    public void addSelectedNameKey(String accountKeyName) {
        mSelectedNames.add(accountKeyName);
    }

    @Override
    public void addSelectedName(String groupName, String groupAction) {
        mSelectedNames.add(groupName);
    }

    @Override
    public void rmSelectedName(String name) {
        mSelectedNames.remove(name);
    }
}
