/*
 * Helpers for querying a member content provider. They build a query Uri tagged with an account
 * id, an IN selection with one placeholder per argument, and a copy of the column projection, and
 * they map the current cursor row to a MemberAvatar. MemberAvatarTable holds the provider Uris and
 * the _ID column. The projection names match the columns read when a row is converted.
 */
package com.huawei.story.helper;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.story.model.MemberAvatar;
import com.huawei.story.utils.CursorHelperKt;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 聚合数据Helper类
 *
 */
public class MemberDbHelper {
    // 相关数据表Projections
    private static final String[] MEMBERS_PROJECTIONS = new String[] {
            MemberAvatarTable._ID,
            "account_id",
            "nick_name",
            "photo_uri",
            "photo_thumb_uri",
            "photo_version"
    };

    /**
     * 根据accountId以及相关的Uri组装带accountId的Uri
     *
     * @param uri       相应的数据表Uri
     * @param accountId 需要查询的Id
     * @return optional类型的带accountId的Uri
     */
    public static Optional<Uri.Builder> getUriWithUserIdParam(Uri uri, String accountId) {
        // A null uri gives an empty result. An empty or null accountId still gives a builder for
        // the unchanged uri, so the result alone doesn't show whether the parameter was added.
        if (uri == null) {
            return Optional.empty();
        }
        // 如果有需要查询的Id，将accountId作为参数拼接进去并返回Optional包装的最终uri
        if (!TextUtils.isEmpty(accountId)) {
            // Example: accountId "abc" turns uri u into u?storyUserId=abc.
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("storyUserId", accountId);
            return Optional.of(builder);
        }
        // accountId为空的情况
        return Optional.ofNullable(uri.buildUpon());
    }

    /**
     * 拼接in的表达式的查询语句
     *
     * @param column   in前的名字
     * @param argCount in中的参数列表，其长度决定?的数量
     * @return 拼接好的表达式in的查询语句
     */
    public static String buildSection(String column, List<String> argCount) {
        // Only the size of the list is used. The values themselves must be bound as selection
        // arguments in the same order. Example: column "account_id" with three ids gives
        // "account_id in (?,?,?)". A null or empty list gives "", which callers must treat as no
        // selection.
        String section;
        if (argCount != null && !argCount.isEmpty()) {
            StringBuilder builder = new StringBuilder(column).append(" in ");
            String[] inArgs = new String[argCount.size()];
            Arrays.fill(inArgs, "?");
            String inStr = "(" + String.join(",", Arrays.asList(inArgs)) + ")";
            builder.append(inStr);
            section = builder.toString();
        } else {
            section = "";
        }
        return section;
    }

    /**
     * 转化查询出的游标为成员数据
     *
     * @param cursor 查询结果游标
     * @return 成员数据的Optional装饰类型
     */
    public static Optional<MemberAvatar> generateMemberBySafeCursor(Cursor cursor) {
        // Reads whichever row the cursor is on and never moves it, so the caller must position it
        // first. Text columns default to "" and photo_version defaults to 0.
        if (cursor == null) {
            return Optional.empty();
        }

        MemberAvatar member = new MemberAvatar();
        member.setAccountId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("account_id"), ""));
        member.setNickname(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("nick_name"), ""));
        member.setPhotoUrl(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("photo_uri"), ""));
        member.setPhotoThumbUri(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("photo_thumb_uri"), ""));
        member.setPhotoVersion(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("photo_version"), 0));
        return Optional.of(member);
    }

    /**
     * 返回特定数据表的字段约束数组的拷贝值
     *
     * @return 成员数据表projections副本
     */
    public static String[] buildProjections() {
        // Returns a copy so callers cannot change the shared static array that other queries rely
        // on.
        return MEMBERS_PROJECTIONS.clone();
    }

    /**
     * 成员数据的映射表
     */
    public static final class MemberAvatarTable implements BaseColumns {
        /**
         * member数据清除uri
         */
        public static final Uri MEMBER_CLEAR_URI = Uri.parse("content://com.huawei.meetime.member/clear");

        /**
         * member数据表的uri
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.meetime.member/members");

        /**
         * memberDevice数据表的uri
         */
        public static final Uri DEVICE_CONTENT_URI = Uri.parse("content://com.huawei.meetime.member/device_members");
    }
}
