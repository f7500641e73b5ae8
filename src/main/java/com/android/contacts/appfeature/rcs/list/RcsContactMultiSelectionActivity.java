package com.android.contacts.appfeature.rcs.list;

import android.content.Intent;
import android.net.Uri;

import com.android.contacts.appfeature.rcs.external.IntentHelper;
import com.android.contacts.appfeature.rcs.external.RcsConst;
import com.android.contacts.appfeature.rcs.external.RcsMsgConst;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * What the multi-selection screen knows of an RCS request: where it came from (single chat, new
 * group, existing group), the numbers already in the conversation, and the chosen persons.
 */
public class RcsContactMultiSelectionActivity implements IRcsContactMultiSelectionActivity {
    private HashMap<String, String> mSelectedPersonMap = new HashMap<>();
    private ArrayList<String> mMemberList = new ArrayList<>();
    private int mFromActivity = -1;

    public RcsContactMultiSelectionActivity() {
    }

    @Override
    public HashMap<String, String> getSelectedPersonMap() {
        return mSelectedPersonMap;
    }

    @Override
    public void setSelectedPersonMap(HashMap<String, String> selectedPersonMap) {
        mSelectedPersonMap = selectedPersonMap;
    }

    @Override
    public void clearSelectedPersonMap() {
        mSelectedPersonMap.clear();
    }

    @Override
    public void addUserToMemberList(Intent intent) {
        // The numbers of the conversation the request comes from; the lists leave them out.
        ArrayList<String> numbers = IntentHelper.getStringArrayListExtra(intent,
                RcsConst.LIST_PHONENUMBER_FROM_FORWARD);
        if (numbers != null) {
            mMemberList.addAll(numbers);
        }
    }

    @Override
    public ArrayList<String> getMemberListFromForward() {
        return mMemberList;
    }

    @Override
    public int getFromActivity() {
        return mFromActivity;
    }

    @Override
    public int getExsitedCallLogCount(Set<Uri> membersContactUri) {
        int count = 0;
        for (Uri uri : membersContactUri) {
            if (uri.toString().startsWith(RcsMsgConst.CALL_URI_PREFIX)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean configureListFragment(int fromActivity) {
        // fromActivity is the request code under RcsConst.REQUESTCODE_KEY_IN_PICKCONTACT_ACTIVITY.
        mFromActivity = fromActivity;
        return RcsFeatureManager.isRcsFeatureEnable() && RcsUtilMethods.isValidFromActivity(fromActivity);
    }
}
