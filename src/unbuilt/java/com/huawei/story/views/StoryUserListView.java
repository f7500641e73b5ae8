/*
 * Holds a story user list and its adapter, and refreshes the adapter when the entry at position 1
 * belongs to the signed-in account.
 */
package com.huawei.story.views;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.story.adapter.StoryUserListAdapter;
import com.huawei.story.helper.ActivityHelper;
import com.huawei.story.model.StoryItem;
import com.huawei.story.utils.AccountUtils;

import java.util.List;

public class StoryUserListView {

    private static final String TAG = StoryUserListView.class.getSimpleName();
    private List<StoryItem> storyUserItemList;

    private Context mContext;

    private StoryUserListAdapter mStoryUserListAdapter;

    public void refreshSelfAccountPhoto() {

        // At least two items are required, since only the item at index 1 is checked.
        if (mStoryUserListAdapter == null || !ActivityHelper.isValidContext(mContext)
                || storyUserItemList.size() <= 1) {
            return;
        }

        if (isSelfUser(storyUserItemList.get(1).getUserId())) {
            mStoryUserListAdapter.notifyDataSetChanged();
        }
    }

    private boolean isSelfUser(String userId) {
        if (mContext == null) {
            return false;
        }
        String selfUserId = AccountUtils.getAccountId(mContext);

        // An empty id on either side counts as not the user's own, so two empty ids never match.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(selfUserId)) {
            return false;
        }
        return TextUtils.equals(userId, selfUserId);
    }

}
