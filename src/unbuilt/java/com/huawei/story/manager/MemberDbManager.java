/*
 * Reads member avatar rows through the content resolver for the current account and returns them
 * keyed by account id. queryMembers builds a URI carrying the current user id and restricts rows
 * to the given account ids when any are given. It turns each cursor row into a MemberAvatar
 * through MemberDbHelper. Each failure path returns the map gathered so far, which may be empty.
 */
package com.huawei.story.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.huawei.story.helper.MemberDbHelper;
import com.huawei.story.model.MemberAvatar;
import com.huawei.story.utils.AccountUtils;
import com.huawei.story.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * MemberAvatarDb管理模块
 */
public class MemberDbManager {
    private static final String TAG = MemberDbManager.class.getSimpleName();

    // 单例模式
    private static MemberDbManager sInstance;

    /**
     * 构造函数
     */
    private MemberDbManager() {
    }

    /**
     * 获取实例对象。
     *
     * @return MemberDbManager实例对象
     */
    public static synchronized MemberDbManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still create one instance.
        if (sInstance == null) {
            sInstance = new MemberDbManager();
        }
        return sInstance;

    }

    /**
     * 传入需要查询是accountIds，如果未匹配到则返回空的Map
     *
     * @param accountIds 需要查询的accountIds
     * @return 查询到的MemberAvatar对象
     */
    Map<String, MemberAvatar> queryMembers(List<String> accountIds) {
        Map<String, MemberAvatar> membersMap = new HashMap<>();
        String userId = AccountUtils.getAccountId(ContactsApplication.getContext());
        // Without a current account id no query is made, and the empty map is returned.
        if (TextUtils.isEmpty(userId)) {
            return membersMap;
        }
        Optional<Uri.Builder> builderOptional =
                MemberDbHelper.getUriWithUserIdParam(MemberDbHelper.MemberAvatarTable.CONTENT_URI, userId);
        if (!builderOptional.isPresent()) {
            return membersMap;
        }

        String selection = null;
        String[] selectionArgs = null;
        // Null or empty accountIds leave selection and its args null, so the query covers every
        // row under the URI.
        if (accountIds != null && !accountIds.isEmpty()) {
            selection = MemberDbHelper.buildSection("account_id", accountIds);
            selectionArgs = accountIds.toArray(new String[0]);
        }
        String[] selectProjections = MemberDbHelper.buildProjections();
        Context appContext = ContactsApplication.getContext();
        // try-with-resources closes the cursor on every exit, including the early return below.
        try (Cursor contactsCursor = appContext.getContentResolver().query(builderOptional.get().build(),
                selectProjections, selection, selectionArgs, null)) {
            if (contactsCursor == null || contactsCursor.getCount() == 0 || !contactsCursor.moveToFirst()) {
                LogUtils.error(TAG, "query MemberAvatar fail.");
                return membersMap;
            }
            do {
                // Rows that fail to convert or have an empty account id are skipped, and a later
                // row with the same account id replaces an earlier one.
                MemberDbHelper.generateMemberBySafeCursor(contactsCursor)
                        .filter(user -> !TextUtils.isEmpty(user.getAccountId()))
                        .ifPresent(member -> membersMap.put(member.getAccountId(), member));
            } while (contactsCursor.moveToNext());

        } catch (IllegalArgumentException | SQLException e) {
            // An exception during the query or the loop ends reading, and rows already put stay in
            // the returned map.
            LogUtils.error(TAG, "MemberDbManager queryMembers cursor Exception");
        }
        return membersMap;
    }
}
