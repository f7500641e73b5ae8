package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Intent;
import android.net.Uri;

import com.huawei.featurelayer.IFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * MultiSelectionActivity interface.
 */

public interface IRcsContactMultiSelectionActivity extends IFeature {
    /**
     * Get extended HashMap.
     * @return HashMap
     */
    public HashMap<String, String> getSelectedPersonMap();

    /**
     * void.
     * set mSelectedPersonMaps
     * @param selectedPersonMap select person
     */
    public void setSelectedPersonMap(HashMap<String, String> selectedPersonMap);

    /**
     * void.
     * clear mSelectedPersonMaps
     */
    public void clearSelectedPersonMap();

    /**
     * add user to memberlist of this group.
     * void.
     * @param intent intent
     */
    public void addUserToMemberList(Intent intent);

    /**
     * get member list from forward.
     * @return mMemberList
     */
    public ArrayList<String> getMemberListFromForward();

    /**
     * get from activity.
     * @return mFromActivity
     */
    public int getFromActivity();

    /**
     * get exsited call log count.
     * @param membersContactUri uris
     * @return int the number of exsists calllog.
     */
    public int getExsitedCallLogCount(Set<Uri> membersContactUri);

    /**
     * Relative to selection path.
     * @param fromActivity fromActivity
     * @return boolean.
     */
    public boolean configureListFragment(int fromActivity);
}
