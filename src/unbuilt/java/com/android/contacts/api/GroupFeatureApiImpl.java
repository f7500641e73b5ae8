/*
 * Builds group fragments from fully qualified class-name strings and forwards new intents to a
 * group browse list fragment, for callers that reach these classes through the GroupFeatureApi
 * interface.
 */
package com.android.contacts.api;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.contacts.fragment.HwBaseFragment;
import com.android.contacts.group.GroupBrowseListFragment;
import com.android.contacts.group.GroupDetailFragment;
import com.android.contacts.group.GroupFeatureUtil;
import com.android.contacts.group.GroupMultiseletionFragment;
import com.android.contacts.group.SmartGroupBrowseListFragment;
import com.android.contacts.util.HwLog;

public class GroupFeatureApiImpl implements GroupFeatureUtil.GroupFeatureApi {

    private static final String TAG = "GroupFeatureApiImpl";

    /**
     * Returns a new instance on each call for the four names matched exactly in the switch. A null
     * name or any other string yields null, so callers must check the result.
     */
    @Override
    public Fragment getFragment(String className) {
        HwBaseFragment fragment = null;
        if (className == null) {
            return fragment;
        }

        switch (className) {
            case "com.android.contacts.group.GroupMultiseletionFragment":
                fragment = new GroupMultiseletionFragment();
                break;
            case "com.android.contacts.group.GroupBrowseListFragment":
                fragment = new GroupBrowseListFragment();
                break;
            case "com.android.contacts.group.SmartGroupBrowseListFragment":
                fragment = new SmartGroupBrowseListFragment();
                break;
            case "com.android.contacts.group.GroupDetailFragment":
                fragment = new GroupDetailFragment();
                break;
             default:
                 break;
        }
        return fragment;
    }

    @Override
    public void groupBrowseListFragmentonNewIntent(Fragment fragment, @NonNull Intent intent) {
        // Only a GroupBrowseListFragment receives the intent. Any other fragment, or null
        // (instanceof is false for null), is only logged.
        if (fragment instanceof GroupBrowseListFragment) {
             GroupBrowseListFragment groupBrowseListFragment = (GroupBrowseListFragment) fragment;
             groupBrowseListFragment.onNewIntent(intent);
        } else {
            HwLog.i(TAG, "Failed to execute GroupBrowseListFragment#onNewIntent");
        }
    }
}
