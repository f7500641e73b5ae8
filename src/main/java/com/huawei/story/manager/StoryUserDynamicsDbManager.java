/*
 * Reads social feed data for the contacts app from several content providers and assembles it into
 * a StoryDynamicsEvent. queryStoryDynamicsData first reads the logged-in user ID and a server time
 * from a status provider. queryAllActiveStoryItems then loads the story rows, but before walking
 * them it fills the event with the block list, the contact account list and the new topic IDs,
 * because the per-row filters read those lists back from the event. queryAllActiveStoryComments
 * applies the same contact and block rules to unread comments, queryStrangePhoto attaches avatar
 * file URIs to a caller's contact list, and querySpaceRemindData decodes reminder counters. Each
 * query logs and swallows provider and SQLite failures, so the event is left partly filled, or the
 * method returns false or empty.
 */
package com.huawei.story.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.util.CloseUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.story.model.SpaceRemindData;
import com.huawei.story.model.StoryCommentData;
import com.huawei.story.model.StoryContactsData;
import com.huawei.story.model.StoryDynamicsData;
import com.huawei.story.model.StoryDynamicsEvent;
import com.huawei.story.model.StoryMeeTimeContactData;
import com.huawei.story.utils.AccountUtils;
import com.huawei.story.utils.CursorHelperKt;
import com.huawei.story.utils.LogUtils;
import com.huawei.story.utils.StoryCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The query of the dynamic database
 */
public class StoryUserDynamicsDbManager {
    /**
     * Simple class name, used as the log tag by every method here.
     */
    private static final String TAG = StoryUserDynamicsDbManager.class.getSimpleName();

    /**
     * Bound in order to the three placeholders of buildStorySelection, so the story query keeps
     * rows whose policy is neither 7 nor 3 and whose user_id is not -1.
     */
    private final String[] selectionStoryArgs = {String.valueOf(7), String.valueOf(3), String.valueOf(-1)};

    /**
     * Columns read from the contacts Data table by queryContactId: data15 is taken as the account
     * ID and the thumbnail URI as the contact photo.
     */
    private static final String[] HICALL_PROJECTIONS = {
            "data15",
            ContactsContract.Data.PHOTO_THUMBNAIL_URI
    };

    /**
     * Story columns read back by name in fillStoryItems and checkStoryDynamicsData; dropping one
     * here would make getColumnIndex return -1 for it.
     */
    private static final String[] STORY_PROJECTIONS = {
            "_id",
            "topic_id",
            "user_id",
            "global_group_id",
            "create_time",
            "read",
            "publish_type",
            "publish_status"
    };

    /**
     * Comment columns that fillStoryComments reads back by name.
     */
    private static final String[] STORY_COMMENT_PROJECTIONS = {
            "_id",
            "story_id",
            "comment_id",
            "topic_id",
            "account_id",
            "create_time",
            "comment_type",
            "read",
            "group_id_list"
    };

    /**
     * In querySpaceRemindData, show_dot and unread_space_counts are read as ints, and json_space
     * is parsed as a JSON object of per-category counters.
     */
    private static final String[] SPACE_REMIND_PROJECTIONS = {
            "show_dot",
            "unread_space_counts",
            "json_space"
    };

    /**
     * Only the blocked account ID is needed to build the block list.
     */
    private static final String[] MEETIME_BLOCK_PROJECTIONS = {
            "blocked_account_id"
    };

    /**
     * Private so that the only instance is the one held by StoryManagerInner.
     */
    private StoryUserDynamicsDbManager() {
    }

    /**
     * Yields "owner_account_id=? and relationship=? and blocked_account_id!= ?", whose three
     * placeholders are bound by selectionBlockArgs in queryBlockList.
     */
    private static String buildAccountSelectionForBlock() {
        return new StringBuilder()
                .append("owner_account_id")
                .append("=? and ")
                .append("relationship")
                .append("=? and ")
                .append("blocked_account_id")
                .append("!= ?")
                .toString();
    }

    /**
     * Three placeholders, matching the three values of selectionStoryArgs in order.
     */
    private static String buildStorySelection() {
        return "policy" + "!= ? and "
                + "policy" + "!= ? and "
                + "user_id" + "!= ?";
    }

    /**
     * Five placeholders, bound in order by selectionCommentsArgs.
     */
    private static String buildStoryCommentSelection() {
        return "related_tag" + "=? and "
                + "comment_type" + "!= ? and "
                + "read" + "=? and "
                + "publish_type" + "=? and "
                + "account_id" + "!= ?";
    }

    /**
     * Binds related_tag=1, comment_type!=-1, read=0, publish_type=0 and account_id!=userId, so
     * only unread comments written by someone other than the given user are returned.
     */
    private String[] selectionCommentsArgs(String userId) {
        return new String[]{String.valueOf(1),
                String.valueOf(-1),
                String.valueOf(0),
                String.valueOf(0),
                userId};
    }

    /**
     * Appends the user ID as a query parameter, so the provider receives it along with the
     * selection.
     */
    private static Uri.Builder generateStoryUri(String userId) {
        return MessageTable.Story.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", userId);
    }

    /**
     * Same as generateStoryUri, but against the comment table.
     */
    private static Uri.Builder generateStoryCommentUri(String userId) {
        return MessageTable.StoryComment.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", userId);
    }

    /**
     * Newest first, so the story list built from this cursor keeps descending creation time.
     */
    private static String buildMomentsSortOrder() {
        return "create_time" + " desc";
    }

    /**
     * Singleton allows other classes to call.
     *
     * @return StoryUserDynamicsDbManager Singleton of the object.
     */
    public static synchronized StoryUserDynamicsDbManager getInstance() {
        // Returns the holder's instance, which the JVM creates once when StoryManagerInner is
        // first initialised on the first call.
        return StoryManagerInner.STORY_DB_MANAGER;
    }

    /**
     * Query whether the MeeTime version supports the space ability.
     *
     * @return true if the space ability is supported and a user ID is logged in.
     */
    public boolean queryMeeTimeSupportSpace() {
        // Column 0 of the first row of this provider's extras path is read as the logged-in user
        // ID; queryStoryDynamicsData reads the same row.
        Uri querySpaceTwoFactorUri = Uri.parse("content://com.huawei.message.provider.CaasHiCallStatusProvider")
                .buildUpon().appendPath("extras").build();

        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(querySpaceTwoFactorUri, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String userId = CursorHelperKt.getStringSafely(cursor, 0, "");
                boolean isMeeTimeSupportSpaceAbility = false;
                // getColumnIndex returns -1 when the provider lacks this column, and then support
                // stays false instead of reading an invalid index.
                int spaceAbilityColumn = cursor.getColumnIndex("spaceAbility");
                if (spaceAbilityColumn >= 0) {
                    int spaceAbility = CursorHelperKt.getIntSafely(cursor, spaceAbilityColumn, 0);
                    isMeeTimeSupportSpaceAbility = (spaceAbility == 1);
                }
                // Both conditions are required: an empty user ID returns false even when
                // spaceAbility is 1, and the account info is saved only on the true path.
                if (!TextUtils.isEmpty(userId) && isMeeTimeSupportSpaceAbility) {
                    AccountUtils.saveHmsInfo(context, userId);
                    LogUtils.info(TAG, "MeeTime version support space ability.");
                    return true;
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException | IllegalStateException exception) {
            // Any caught failure falls through to the false return, and the cursor is still closed
            // in finally.
            LogUtils.error(TAG, "queryMeeTimeSupportSpace failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        LogUtils.info(TAG, "MeeTime version not support space ability.");
        return false;
    }


    /**
     * Query data by user ID
     *
     * @return StoryDynamicsEvent Moment data interaction object.
     */
    public StoryDynamicsEvent queryStoryDynamicsData() {
        // Returned even on failure, so callers always get a non-null event, which may have no
        // lists set.
        StoryDynamicsEvent storyDynamicsEvent = new StoryDynamicsEvent();
        Uri queryMessageUri = Uri.parse("content://com.huawei.message.provider.CaasHiCallStatusProvider")
                .buildUpon().appendPath("extras").build();

        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(queryMessageUri, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // Column 0 is the user ID and column 2 the server time. A missing or unreadable
                // time becomes 0, which checkStoryDynamicsData treats as a signal to use
                // StoryCommonUtils.getStoryValidTime.
                String userId = CursorHelperKt.getStringSafely(cursor, 0, "");
                if (TextUtils.isEmpty(userId)) {
                    // Without a logged-in user ID no further query runs, and the event stays
                    // empty.
                    return storyDynamicsEvent;
                }
                long serverTime = CursorHelperKt.getLongSafely(cursor, 2, 0L);
                AccountUtils.saveHmsInfo(context, userId);
                // Runs while this cursor is still open; the cursor is closed in finally only after
                // the nested queries finish.
                queryAllActiveStoryItems(storyDynamicsEvent, userId, serverTime);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return storyDynamicsEvent;
    }

    /**
     * Store Moments Data and Photo Data
     *
     * @param storyDynamicsEvent Moment data interaction object.
     * @param userId             User ID.
     * @param serverTime         Valid time acquired from the server.
     */
    private void queryAllActiveStoryItems(StoryDynamicsEvent storyDynamicsEvent, String userId, long serverTime) {
        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            // The selection filters only on policy and on a user_id of -1, so the user's own
            // stories are returned too, and fillStoryItems later keeps them without the contact
            // filter.
            cursor = resolver.query(generateStoryUri(userId).build(), STORY_PROJECTIONS,
                    buildStorySelection(), selectionStoryArgs, buildMomentsSortOrder());
            // When there are no stories, the block, contact and topic queries are skipped as well,
            // so those lists stay unset on the event.
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "onLoadFinished: data is null.");
                return;
            }

            // Get the blockList here, for handle space show conditions.
            queryBlockList(userId, storyDynamicsEvent);
            // Query contact table.
            queryContactId(storyDynamicsEvent);
            // Query new dynamics topic ids.
            queryNewDynamicsData(storyDynamicsEvent);
            // Story data.
            List<StoryDynamicsData> storyDynamicsDataList = new ArrayList<>();
            // The three lookups above must finish before this loop, because checkStoryDynamicsData
            // reads the block and contact lists from the event for every row.
            do {
                fillStoryItems(storyDynamicsDataList, storyDynamicsEvent, cursor, serverTime, userId);
            } while (cursor.moveToNext());
            // Set even when every row was filtered out, so the event then holds an empty list
            // rather than none.
            storyDynamicsEvent.setStoryDynamicsDataList(storyDynamicsDataList);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Collects every account the given user blocked into the event; if the provider returns no
     * rows, the event's block list is left as it was.
     */
    private void queryBlockList(String userId, StoryDynamicsEvent storyDynamicsEvent) {
        List<String> blockAccountIdList = new ArrayList<>();
        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        // Binds owner_account_id=userId, relationship="0" and blocked_account_id!="". In SQL a
        // NULL blocked_account_id also fails the != test, so those rows are dropped as well.
        String[] selectionBlockArgs = new String[]{userId, "0", ""};
        Uri uri = Uri.parse("content://com.huawei.meetime.black")
                .buildUpon()
                .appendPath("black_list")
                .build();
        try {
            cursor = resolver.query(uri, MEETIME_BLOCK_PROJECTIONS,
                    buildAccountSelectionForBlock(), selectionBlockArgs, null);
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "onLoadFinished: data is null.");
                return;
            }

            do {
                // The column index is looked up on each row, and the value falls back to "" if the
                // read fails.
                String blockAccountId = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("blocked_account_id"), "");
                blockAccountIdList.add(blockAccountId);
            } while (cursor.moveToNext());
            storyDynamicsEvent.setBlockList(blockAccountIdList);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Query whether the new dynamics table has data
     *
     * @param storyDynamicsEvent Moment data interaction object.
     */
    private void queryNewDynamicsData(StoryDynamicsEvent storyDynamicsEvent) {
        // Queries the status provider's story path with no projection or selection, so every row
        // it returns is taken as a new topic.
        Uri queryMessageUri = Uri.parse("content://com.huawei.message.provider.CaasHiCallStatusProvider")
                .buildUpon().appendPath("story").build();

        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(queryMessageUri, null, null, null);
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "onLoadFinished: data is null.");
                return;
            }
            // Topic IDs are kept in provider order, duplicates included.
            List<String> prefTopicIdsList = new ArrayList<>();
            do {
                int topIcIdColumn = cursor.getColumnIndex("topIcId");
                String topIcId = CursorHelperKt.getStringSafely(cursor, topIcIdColumn, "");
                prefTopicIdsList.add(topIcId);
                LogUtils.info(TAG, "new story data topic id is = " + topIcId);
            } while (cursor.moveToNext());
            storyDynamicsEvent.setPrefTopicIdsList(prefTopicIdsList);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query meetime login user id failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Populate data into an irregular list
     *
     * @param dynamicsDataList   Save dynamic data collection objects.
     * @param storyDynamicsEvent Moment data interaction object.
     * @param cursor             MeeTime content parses cursor.
     * @param serverTime         Valid time acquired from the server.
     */
    private void fillStoryItems(List<StoryDynamicsData> dynamicsDataList,
                                StoryDynamicsEvent storyDynamicsEvent,
                                Cursor cursor, long serverTime, String selfUerId) {
        // User ID and publish status are read first, so skipped rows cost no further column reads;
        // an unreadable status becomes 0 and is not skipped.
        int userIdColumn = cursor.getColumnIndex("user_id");
        String userId = CursorHelperKt.getStringSafely(cursor, userIdColumn, "");
        int publishStatusColumn = cursor.getColumnIndex("publish_status");
        int publishStatus = CursorHelperKt.getIntSafely(cursor, publishStatusColumn, 0);

        // Skip dynamics with publish status 1, 2 or 3.
        if (publishStatus == 1 ||
                publishStatus == 2 ||
                publishStatus == 3) {
            LogUtils.info(TAG, "unreasonable story data by publish status");
            return;
        }

        // Dynamics of other users, except the assistant account, must pass the filter check.
        if (!TextUtils.equals(userId, selfUerId)
                && !TextUtils.equals(userId, "meetime000000000000000000000000000000000000000000000000000000002")) {
            // Example: a row from "u1" with an empty global_group_id, where "u1" is not in the
            // event's contact list, fails here and is not added.
            if (!checkStoryDynamicsData(storyDynamicsEvent, cursor, serverTime)) {
                LogUtils.info(TAG, "unreasonable story data");
                return;
            }
        }

        // Only rows that passed both checks reach this point, and the list keeps the cursor's
        // newest-first order.
        StoryDynamicsData storyDynamicsData = new StoryDynamicsData();
        storyDynamicsData.setUserId(userId);
        int storyIdColumn = cursor.getColumnIndex("_id");
        int storyId = CursorHelperKt.getIntSafely(cursor, storyIdColumn, 0);
        storyDynamicsData.setStoryId(storyId);
        int topIcIdColumn = cursor.getColumnIndex("topic_id");
        String topIcId = CursorHelperKt.getStringSafely(cursor, topIcIdColumn, "");
        LogUtils.info(TAG, "right story data topic id is = " + topIcId);
        storyDynamicsData.setTopIcId(topIcId);
        int createTimeColumn = cursor.getColumnIndex("create_time");
        long createTime = CursorHelperKt.getLongSafely(cursor, createTimeColumn, 0L);
        storyDynamicsData.setCreateTime(createTime);
        int readStatusColumn = cursor.getColumnIndex("read");
        int readStatus = CursorHelperKt.getIntSafely(cursor, readStatusColumn, 0);
        // Only a stored value of 1 counts as read; 0, any other value or an unreadable column all
        // count as unread.
        storyDynamicsData.setHasRead(readStatus == 1);
        dynamicsDataList.add(storyDynamicsData);
    }

    /**
     * The method of filtering dynamics.
     *
     * @param storyDynamicsEvent Moment data interaction object.
     * @param cursor             MeeTime content parses cursor.
     * @param serverTime         Valid time acquired from the server.
     * @return IsAllow is released or not.
     */
    private boolean checkStoryDynamicsData(StoryDynamicsEvent storyDynamicsEvent, Cursor cursor, long serverTime) {
        int groupIdColum = cursor.getColumnIndex("global_group_id");
        String groupId = CursorHelperKt.getStringSafely(cursor, groupIdColum, "");
        int userIdColumn = cursor.getColumnIndex("user_id");
        String userId = CursorHelperKt.getStringSafely(cursor, userIdColumn, "");

        // Filter dynamics data after contact deletion for non-group sending.
        List<String> blockAccountIdList = storyDynamicsEvent.getBlockList();
        List<StoryMeeTimeContactData> meeTimeAccountIdsList = storyDynamicsEvent.getStoryMeeTimeContactData();
        // Compares the row's user ID exactly with each contact's account ID; a single match is
        // enough.
        boolean isMeeTimeContact = meeTimeAccountIdsList.stream()
                .anyMatch(storyMeeTimeContactData -> storyMeeTimeContactData.getAccountId().equals(userId));
        // The contact and block rules apply only when global_group_id is empty. A row with a group
        // ID passes this step even if its author is blocked or is not a contact.
        if (TextUtils.isEmpty(groupId)
                && (blockAccountIdList.contains(userId) || !isMeeTimeContact)) {
            LogUtils.debug(TAG, "has delete contact");
            return false;
        }

        // Dynamics with publish type 1 are only kept if created after the valid time.
        int publishTypeColumn = cursor.getColumnIndex("publish_type");
        // The default of -1 means an unreadable type skips the time check, and the row is kept.
        int publishType = CursorHelperKt.getIntSafely(cursor, publishTypeColumn, -1);
        if (publishType == 1) {
            long storyValidTime;
            // A serverTime of 0, which is what arrives when the status row had no time, switches
            // to the locally computed valid time.
            if (serverTime == 0) {
                storyValidTime = StoryCommonUtils.getStoryValidTime();
            } else {
                storyValidTime = serverTime;
            }
            int createTimeColumn = cursor.getColumnIndex("create_time");
            long createTime = CursorHelperKt.getLongSafely(cursor, createTimeColumn, 0L);
            // The boundary is inclusive: with a valid time of 1500, a createTime of 1500 passes
            // and 1499 is dropped.
            return createTime >= storyValidTime;
        }
        return true;
    }

    /**
     * Query contact table.
     * We need to match the contact photo according to the meeTime account ID here,
     * and then match the moment user image.
     */
    private void queryContactId(StoryDynamicsEvent storyDynamicsEvent) {
        // Builds the list that checkStoryDynamicsData and fillStoryComments search by account ID;
        // when there are no rows or the query fails, the event's list is not set.
        List<StoryMeeTimeContactData> storyMeeTimeContactDataList = new ArrayList<>();
        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Binding "" to this placeholder drops rows with an empty data15, and because NULL != ''
        // is not true in SQL, rows with a NULL data15 are dropped too.
        String notNull = ContactsContract.Data.DATA15 + "!= ?";
        String[] newSelectionContactArgs = new String[]{""};
        try {
            // Queries across every mimetype of the Data table with no sort order, so the same
            // account may appear more than once.
            cursor = resolver.query(uri, HICALL_PROJECTIONS,
                    notNull, newSelectionContactArgs, null);
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "query meet time contact is empty");
                return;
            }
            do {
                StoryMeeTimeContactData storyMeeTimeContactData = new StoryMeeTimeContactData();
                int meeTimeAccountIdColumn = cursor.getColumnIndex("data15");
                String meeTimeAccountId = CursorHelperKt.getStringSafely(cursor, meeTimeAccountIdColumn, "");
                storyMeeTimeContactData.setAccountId(meeTimeAccountId);
                int photoUriColumn = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
                String photoUriString = CursorHelperKt.getStringSafely(cursor, photoUriColumn, "");
                storyMeeTimeContactData.setPhotoUriString(photoUriString);
                storyMeeTimeContactDataList.add(storyMeeTimeContactData);
            } while (cursor.moveToNext());
            LogUtils.info(TAG, "meetime contact size = " + storyMeeTimeContactDataList.size());
            storyDynamicsEvent.setStoryMeeTimeContactData(storyMeeTimeContactDataList);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Take out all dynamic reviews that have not expired.
     */
    public void queryAllActiveStoryComments(String userId, StoryDynamicsEvent storyDynamicsEvent) {
        // An empty user ID or a null event returns without touching the event.
        if (TextUtils.isEmpty(userId) || storyDynamicsEvent == null) {
            LogUtils.info(TAG, "userId is empty or storyDynamicsEvent is null");
            return;
        }
        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            // Each row is checked against the event's block and contact lists in
            // fillStoryComments, so those lists should already be set on this event, as
            // queryAllActiveStoryItems does.
            cursor = resolver.query(generateStoryCommentUri(userId).build(), STORY_COMMENT_PROJECTIONS,
                    buildStoryCommentSelection(), selectionCommentsArgs(userId), null);
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "onLoadFinished: data is null.");
                return;
            }
            List<StoryCommentData> storyCommentDataList = new ArrayList<>();
            do {
                fillStoryComments(storyCommentDataList, storyDynamicsEvent, cursor);
            } while (cursor.moveToNext());
            // Replaces any earlier comment list on the event; when no comment rows come back, the
            // earlier value is left untouched.
            storyDynamicsEvent.setStoryCommentDataList(storyCommentDataList);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryAllActiveStoryItems query failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Populate data for review data objects.
     *
     * @param storyCommentDataList Object collection of comments saved.
     * @param storyDynamicsEvent   Moment data interaction object.
     * @param cursor               MeeTime content parses cursor.
     */
    private void fillStoryComments(List<StoryCommentData> storyCommentDataList,
                                   StoryDynamicsEvent storyDynamicsEvent, Cursor cursor) {
        // The comment author's account and group list decide whether the contact filter applies.
        int accountIdColumn = cursor.getColumnIndex("account_id");
        String accountId = CursorHelperKt.getStringSafely(cursor, accountIdColumn, "");
        int groupIdColumn = cursor.getColumnIndex("group_id_list");
        String groupIds = CursorHelperKt.getStringSafely(cursor, groupIdColumn, "");
        List<StoryMeeTimeContactData> storyMeeTimeContactDataList = storyDynamicsEvent.getStoryMeeTimeContactData();
        List<String> blockAccountIdList = storyDynamicsEvent.getBlockList();
        boolean isMeeTimeContact = storyMeeTimeContactDataList.stream()
                .anyMatch(storyMeeTimeContactData -> storyMeeTimeContactData.getAccountId().equals(accountId));
        // A comment is dropped only when all three conditions hold: its author is not the fixed
        // account literal, group_id_list is empty, and the author is blocked or is not a contact.
        // Example: a comment by "u2" with a non-empty group_id_list is kept even if "u2" is
        // blocked.
        if (!TextUtils.equals(accountId, "meetime000000000000000000000000000000000000000000000000000000002")
                && TextUtils.isEmpty(groupIds)
                && (blockAccountIdList.contains(accountId) || !isMeeTimeContact)) {
            LogUtils.info(TAG, "unreasonable comments");
            return;
        }
        // Unlike stories, comments get no time filter, and no read flag is kept here.
        StoryCommentData storyCommentData = new StoryCommentData();
        int storyIdColumn = cursor.getColumnIndex("story_id");
        int storyId = CursorHelperKt.getIntSafely(cursor, storyIdColumn, 0);
        storyCommentData.setStoryId(storyId);
        int commentIdColumn = cursor.getColumnIndex("comment_id");
        String commentId = CursorHelperKt.getStringSafely(cursor, commentIdColumn, "");
        storyCommentData.setCommentId(commentId);
        int topIcIdColumn = cursor.getColumnIndex("topic_id");
        String topIcId = CursorHelperKt.getStringSafely(cursor, topIcIdColumn, "");
        storyCommentData.setTopIcId(topIcId);
        storyCommentData.setAccountId(accountId);
        int createTimeColumn = cursor.getColumnIndex("create_time");
        long createTime = CursorHelperKt.getLongSafely(cursor, createTimeColumn, 0L);
        storyCommentData.setCreateTime(createTime);
        int commentTypeColumn = cursor.getColumnIndex("comment_type");
        int commentType = CursorHelperKt.getIntSafely(cursor, commentTypeColumn, 0);
        storyCommentData.setCommentType(commentType);
        storyCommentDataList.add(storyCommentData);
    }

    /**
     * Query the avatars of irregular people, where we assemble Json Strings to query the database.
     *
     * @param strangeAccountList Stranger account collection.
     * @param storyContactsDataList Contact data collection.
     */
    public void queryStrangePhoto(List<String> strangeAccountList, List<StoryContactsData> storyContactsDataList) {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        Uri queryStoryAvatarUri = Uri.parse("content://com.huawei.message.provider.CaasHiCallStatusProvider")
                .buildUpon().appendPath("avatar")
                .appendQueryParameter("hwAccountId", gson.toJson(strangeAccountList)).build();
        Cursor cursor = null;
        Context context = ContactsApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            // Each returned row pairs an account ID in column 0 with an avatar file path in column
            // 1.
            cursor = resolver.query(queryStoryAvatarUri, null, null, null);
            if (cursor == null
                    || cursor.getCount() == 0
                    || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "query group member avatar fail");
                return;
            }
            do {
                // The caller's list is updated in place and nothing is returned; accounts without
                // a row keep their previous photo URI.
                setStrangePhotoPath(storyContactsDataList, cursor);
            } while (cursor.moveToNext());
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "query meetime login user id failed.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * An irregular character is matched to the address of its avatar file.
     *
     * @param storyContactsDataList Set of contact data for matching irregular people.
     * @param cursor MeeTime content parses cursor.
     */
    private void setStrangePhotoPath(List<StoryContactsData> storyContactsDataList, Cursor cursor) {
        // Columns are read by position, not by name, so the provider's column order matters.
        String accountId = CursorHelperKt.getStringSafely(cursor, 0, "");
        String filePath = CursorHelperKt.getStringSafely(cursor, 1, "");
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.info(TAG, "group member avatar file path is empty");
            return;
        }
        // Turns a local path into a file: URI string, so it is stored in the same URI-string form
        // as contact photos.
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        // Set The Avatar Address for Irregular Personnel
        storyContactsDataList.stream()
                .filter(storyContactsData -> TextUtils.equals(accountId, storyContactsData.getUserId()))
                .findFirst()
                .ifPresent(storyContactsData -> storyContactsData.setPhotoUriString(uri.toString()));
    }

    /**
     * Query the space reminder data saved in the database to determine if the space tag needs to be displayed.
     *
     * @return Whether to display tags in space.
     */
    public Optional<SpaceRemindData> querySpaceRemindData() {
        Context context = ContactsApplication.getContext();
        // try-with-resources closes the cursor on every path, including the early return and both
        // catches; only the first row is read.
        try (Cursor cursor = context.getContentResolver().query(MessageTable.SpaceRemind.CONTENT_URI,
                SPACE_REMIND_PROJECTIONS, null,
                null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                SpaceRemindData spaceRemindData = new SpaceRemindData();
                int showDotColumn = cursor.getColumnIndex("show_dot");
                // Only a value of 1 shows the dot; 0, any other value or an unreadable column hide
                // it.
                boolean isShowDot = CursorHelperKt.getIntSafely(cursor, showDotColumn, 0) == 1;
                spaceRemindData.setShowDot(isShowDot);
                int jsonSpaceColumn = cursor.getColumnIndex("json_space");
                String spaceJson = CursorHelperKt.getStringSafely(cursor, jsonSpaceColumn, "");
                // If json_space does not hold a JSON object, getAsJsonObject throws
                // IllegalStateException, which is caught below, and the method returns empty.
                JsonObject jsonObject = new JsonParser().parse(spaceJson).getAsJsonObject();
                // A missing key makes get return null and getAsInt throw; the general catch turns
                // that into an empty result as well.
                int unReadDynamic = jsonObject.get("dynamic_counts").getAsInt();
                spaceRemindData.setUnReadDynamic(unReadDynamic);
                int unReadRecommend = jsonObject.get("recommend_counts").getAsInt();
                spaceRemindData.setUnReadRecommend(unReadRecommend);
                int unReadMoment = jsonObject.get("moment_counts").getAsInt();
                spaceRemindData.setUnReadMoment(unReadMoment);
                // The variable holds a column index, not a count.
                int unReadSpaceCount = cursor.getColumnIndex("unread_space_counts");
                int unreadMessage = CursorHelperKt.getIntSafely(cursor, unReadSpaceCount, 0);
                spaceRemindData.setUnreadMessage(unreadMessage);
                LogUtils.info(TAG, "query space remind data success " + spaceRemindData.toString());
                return Optional.of(spaceRemindData);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException | IllegalStateException queryException) {
            LogUtils.error(TAG, "querySpaceRemindData query failed.");
        } catch (Exception exception) {
            LogUtils.error(TAG, "querySpaceRemindData query failed for exception.");
        }
        // Empty when there is no row or when any step failed; partially filled data is never
        // returned.
        return Optional.empty();
    }

    /**
     * Initialization-on-demand holder: the instance is created the first time STORY_DB_MANAGER is
     * read, and class initialisation makes that creation happen once.
     */
    private static class StoryManagerInner {
        static final StoryUserDynamicsDbManager STORY_DB_MANAGER = new StoryUserDynamicsDbManager();
    }
}
