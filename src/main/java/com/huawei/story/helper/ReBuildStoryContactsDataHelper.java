/*
 * Builds the at most three avatar entries shown on the story main page from a parsed dynamics
 * event. It fills one shared result list in three passes of falling priority. The first pass takes
 * interactions on the current account's own stories, the second takes comments on other users'
 * stories, and the third takes the newest stories by other users under subscribed topics.
 * reBuildStoryData stops as soon as a pass brings the list to three. Each pass skips a user whose
 * id is already listed, so one user yields at most one avatar. Each pass reads the current account
 * id from the application context to tell own stories from others'.
 */
package com.huawei.story.helper;

import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.huawei.story.model.StoryCommentData;
import com.huawei.story.model.StoryContactsData;
import com.huawei.story.model.StoryDynamicsData;
import com.huawei.story.model.StoryDynamicsEvent;
import com.huawei.story.model.StoryDynamicsType;
import com.huawei.story.utils.AccountUtils;
import com.huawei.story.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 重新构建Story主页面相应的数据
 */
public class ReBuildStoryContactsDataHelper {
    private static final String TAG = ReBuildStoryContactsDataHelper.class.getSimpleName();

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static synchronized ReBuildStoryContactsDataHelper getInstance() {
        // The holder class is loaded on first access, so the single instance is created lazily;
        // the synchronized modifier adds a lock on every call on top of that.
        return ReBuildStoryContactsDataHelperInner.RE_BUILD_STORY_CONTACTS_DATA_HELPER;
    }

    /**
     * 由于获取到是刷新联系人动态的事件，所以需要重新构建首页用户显示的数据
     * 最多返回前三个头像的数据
     *
     * @param storyDynamicsEvent 解析得到的动态事件
     * @return 需要头像显示的数据集合
     */
    public List<StoryContactsData> reBuildStoryData(StoryDynamicsEvent storyDynamicsEvent) {
        // Created up front and handed to every pass, which appends to it; the early returns still
        // give an empty, non-null list.
        List<StoryContactsData> storyContactsDataList = new ArrayList<>();
        if (storyDynamicsEvent == null) {
            LogUtils.error(TAG, "storyDynamicsEvent is null");
            return storyContactsDataList;
        }

        List<StoryDynamicsData> storyDynamicsDataList = storyDynamicsEvent.getStoryDynamicsDataList();
        if (CollectionHelper.isEmpty(storyDynamicsDataList)) {
            LogUtils.info(TAG, "storyDynamicsDataList is empty");
            return storyContactsDataList;
        }

        List<StoryCommentData> storyCommentDataList = storyDynamicsEvent.getStoryCommentDataList();
        // Each filter returns true once the list holds three entries, so the later, lower-priority
        // passes are skipped.
        if (filterOwnStoryData(storyContactsDataList, storyDynamicsDataList, storyCommentDataList)) {
            return storyContactsDataList;
        }

        // Runs even when step one returned false because there were no own stories or no comments;
        // this pass takes the comments that are not on own stories.
        if (filterStoryUnReadInterActive(storyContactsDataList, storyCommentDataList, storyDynamicsDataList)) {
            return storyContactsDataList;
        }

        // The topic step returns nothing; the list is returned with however many entries (0 to 3)
        // the three passes collected.
        List<String> topIcIdList = storyDynamicsEvent.getPrefTopicIdsList();
        filterStoryNewDynamicsData(storyContactsDataList, storyDynamicsDataList, topIcIdList);

        LogUtils.info(TAG, "all dynamics size = " + storyContactsDataList.size());
        return storyContactsDataList;
    }

    /**
     * 第一步需要处理Story主页面展示自己Story的数据
     * 1、自己story被点赞
     * 2、自己story有新的评论
     *
     * @param storyContactsDataList 最终返回的处理数据
     * @param storyDynamicsDataList story解析出来的动态事件集合
     * @param storyCommentDataList 评论事件的集合
     * @return true 已取满三个数据 false 未取满
     */
    private boolean filterOwnStoryData(List<StoryContactsData> storyContactsDataList,
            List<StoryDynamicsData> storyDynamicsDataList, List<StoryCommentData> storyCommentDataList) {
        String accountId = AccountUtils.getAccountId(ContactsApplication.getContext());

        // 找到自己的动态分享
        List<Integer> ownStoryIdList = storyDynamicsDataList.stream()
                .filter(storyDynamicsData -> TextUtils.equals(accountId, storyDynamicsData.getUserId()))
                .map(StoryDynamicsData::getStoryId)
                .collect(Collectors.toList());

        // With no own stories there can be no interactions on them, and returning false lets the
        // next pass run.
        if (CollectionHelper.isEmpty(ownStoryIdList)) {
            LogUtils.error(TAG, "ownStoryIdList is empty");
            return false;
        }

        if (CollectionHelper.isEmpty(storyCommentDataList)) {
            LogUtils.error(TAG, "storyCommentDataList is empty");
            return false;
        }

        // 找到与自己相关的评论
        List<StoryCommentData> relatedToMeCommentList = storyCommentDataList.stream()
                .filter(storyCommentData -> ownStoryIdList.contains(storyCommentData.getStoryId()))
                .collect(Collectors.toList());

        if (CollectionHelper.isEmpty(relatedToMeCommentList)) {
            LogUtils.error(TAG, "relatedToMeCommentList is empty");
            return false;
        }

        // 数据排序优先级为 评论 -> 点赞 -> 创建时间
        List<StoryCommentData> relatedToMeCommentList1 = relatedToMeCommentList.stream()
                .sorted(Comparator.comparing(StoryCommentData::getCommentType, Comparator.reverseOrder())
                        .thenComparing(StoryCommentData::getCreateTime, Comparator.reverseOrder()))
                .collect(Collectors.toList());

        // The result list is still empty here, so up to three distinct commenters are taken from
        // the sorted list.
        insertOwnStoryData(relatedToMeCommentList1, storyContactsDataList);
        LogUtils.info(TAG, "filter own story comment data size= " + storyContactsDataList.size());
        return storyContactsDataList.size() >= 3;
    }

    /**
     * 构建与自己相关的动态数据
     *
     * @param relatedToMeCommentList 与自己相关的评论数据集合
     * @param storyContactsDataList 构建后的数据集合
     */
    private void insertOwnStoryData(List<StoryCommentData> relatedToMeCommentList,
            List<StoryContactsData> storyContactsDataList) {
        // Walks the sorted comments and skips a commenter already in the list, so repeated
        // comments by one account give a single entry: accounts A, A, B, C give A, B, C.
        for (StoryCommentData storyCommentData : relatedToMeCommentList) {
            boolean hasSameUserId = false;
            for (StoryContactsData contactsData : storyContactsDataList) {
                if (TextUtils.equals(contactsData.getUserId(), storyCommentData.getAccountId())) {
                    hasSameUserId = true;
                }
            }

            if (!hasSameUserId) {
                StoryContactsData storyContactsData = new StoryContactsData();
                storyContactsData.setUserId(storyCommentData.getAccountId());
                storyContactsData.setStoryId(storyCommentData.getStoryId());
                storyContactsData.setCommentId(storyCommentData.getCommentId());
                storyContactsData.setCreateTime(storyCommentData.getCreateTime());
                // commentType 1 maps to the unread-message type, and any other value maps to the
                // unread-like type.
                storyContactsData.setStoryDynamicsType(
                        (storyCommentData.getCommentType() == 1) ? StoryDynamicsType.STORY_OWN_UNREAD_MESSAGE
                                : StoryDynamicsType.STORY_OWN_UNREAD_LIKE);
                storyContactsDataList.add(storyContactsData);
            }

            // Checked after each comment, so the list stops growing at three entries.
            if (storyContactsDataList.size() >= 3) {
                break;
            }
        }
    }

    /**
     * 第二步需要处理Story主页面展示他人Story的动态交互数据
     * 1、他人有新的评论
     * 2、他人有新的点赞
     *
     * @param storyContactsDataList 最终返回的处理数据
     * @param storyCommentDataList 评论事件的集合
     * @param storyDynamicsDataList story解析出来的动态事件集合
     * @return true 已取满三个数据 false 未取满
     */
    private boolean filterStoryUnReadInterActive(List<StoryContactsData> storyContactsDataList,
            List<StoryCommentData> storyCommentDataList, List<StoryDynamicsData> storyDynamicsDataList) {
        if (CollectionHelper.isEmpty(storyCommentDataList)) {
            LogUtils.error(TAG, "storyCommentDataList is empty");
            return false;
        }

        String accountId = AccountUtils.getAccountId(ContactsApplication.getContext());
        // Own story ids are collected again here because step one may have returned before
        // computing them.
        List<Integer> ownStoryIdList = storyDynamicsDataList.stream()
                .filter(storyDynamicsData -> TextUtils.equals(accountId, storyDynamicsData.getUserId()))
                .map(StoryDynamicsData::getStoryId)
                .collect(Collectors.toList());

        // Keeps only comments whose story is not one of the account's own, so these are comments
        // on other users' stories.
        List<StoryCommentData> relatedToMeCommentList = storyCommentDataList.stream()
                .filter(storyCommentData -> !ownStoryIdList.contains(storyCommentData.getStoryId()))
                .collect(Collectors.toList());

        if (CollectionHelper.isEmpty(relatedToMeCommentList)) {
            LogUtils.error(TAG, "relatedToMeStoryIdList is empty");
            return false;
        }

        // 数据排序优先级为 评论 -> 点赞 -> 创建时间
        List<StoryCommentData> relatedToMeCommentList1 = relatedToMeCommentList.stream()
                .sorted(Comparator.comparing(StoryCommentData::getCommentType, Comparator.reverseOrder())
                        .thenComparing(StoryCommentData::getCreateTime, Comparator.reverseOrder()))
                .collect(Collectors.toList());

        insertUnReadInterActive(relatedToMeCommentList1, storyContactsDataList);
        LogUtils.info(TAG, "interActive data size = " + storyContactsDataList.size());
        return storyContactsDataList.size() >= 3;
    }

    /**
     * 构建他人story的未读互动数据
     *
     * @param relatedToStoryCommentList 他人story的评论数据集合
     * @param storyContactsDataList 构建后的数据集合
     */
    private void insertUnReadInterActive(List<StoryCommentData> relatedToStoryCommentList,
            List<StoryContactsData> storyContactsDataList) {
        // Uses the same dedupe as insertOwnStoryData, and users taken in step one also count, so
        // an account that commented on both kinds of story appears once.
        for (StoryCommentData storyCommentData : relatedToStoryCommentList) {
            boolean hasSameUserId = false;
            for (StoryContactsData contactsData : storyContactsDataList) {
                if (TextUtils.equals(contactsData.getUserId(), storyCommentData.getAccountId())) {
                    hasSameUserId = true;
                }
            }

            if (!hasSameUserId) {
                StoryContactsData storyContactsData = new StoryContactsData();
                storyContactsData.setUserId(storyCommentData.getAccountId());
                storyContactsData.setStoryId(storyCommentData.getStoryId());
                storyContactsData.setCommentId(storyCommentData.getCommentId());
                storyContactsData.setCreateTime(storyCommentData.getCreateTime());
                // commentType 1 gives the other-message type, and any other value gives the
                // other-like type.
                storyContactsData.setStoryDynamicsType(
                        (storyCommentData.getCommentType() == 1) ? StoryDynamicsType.STORY_OTHER_UNREAD_INTERACTIVE_MESSAGE
                                : StoryDynamicsType.STORY_OTHER_UNREAD_INTERACTIVE_LIKE);
                storyContactsDataList.add(storyContactsData);
            }

            if (storyContactsDataList.size() >= 3) {
                break;
            }
        }
    }

    /**
     * 第三步需要处理Story主页面展示他人Story的动态数据
     * 1、筛选出订阅标签下他人最新发布的动态
     * 2、最多取三个人的头像
     *
     * @param storyContactsDataList 最终返回的处理数据
     * @param storyDynamicsDataList story解析出来的动态事件集合
     * @param topIcIdList 订阅的标签集合
     */
    private void filterStoryNewDynamicsData(List<StoryContactsData> storyContactsDataList,
            List<StoryDynamicsData> storyDynamicsDataList, List<String> topIcIdList) {
        String accountId = AccountUtils.getAccountId(ContactsApplication.getContext());
        // Without subscribed topics no topic stories are chosen, and the list stays as the earlier
        // passes left it.
        if (CollectionHelper.isEmpty(topIcIdList)) {
            LogUtils.error(TAG, "topIcIdList is empty");
            return;
        }

        List<StoryDynamicsData> newDynamicsList = new ArrayList<>();

        // 此处需要找到订阅标签的service下发的story列表
        for (String topIcId : topIcIdList) {
            for (StoryDynamicsData storyDynamicsData : storyDynamicsDataList) {
                if (TextUtils.equals(topIcId, storyDynamicsData.getTopIcId()) // topIcId 相同
                        && !TextUtils.equals(accountId, storyDynamicsData.getUserId())) { // 并且不是自己，不加入列表
                    newDynamicsList.add(storyDynamicsData);
                }
            }
        }

        if (CollectionHelper.isEmpty(newDynamicsList)) {
            LogUtils.error(TAG, "newDynamicsList is empty");
            return;
        }

        // 根据发布时间进行倒序排序
        newDynamicsList.sort(Comparator.comparing(StoryDynamicsData::getCreateTime).reversed());

        // The first, newest story per user wins, and users already listed by the interaction
        // passes are skipped.
        for (StoryDynamicsData storyDynamicsData : newDynamicsList) {
            boolean hasSameUserId = false;
            for (StoryContactsData contactsData : storyContactsDataList) {
                if (TextUtils.equals(contactsData.getUserId(), storyDynamicsData.getUserId())) {
                    hasSameUserId = true;
                }
            }

            if (!hasSameUserId) {
                StoryContactsData storyContactsData = new StoryContactsData();
                storyContactsData.setUserId(storyDynamicsData.getUserId());
                storyContactsData.setStoryId(storyDynamicsData.getStoryId());
                // No comment id is set here, unlike in the two interaction passes.
                storyContactsData.setCreateTime(storyDynamicsData.getCreateTime());
                storyContactsData.setStoryDynamicsType(StoryDynamicsType.STORY_OTHER_UNREAD_DYNAMICS);
                storyContactsDataList.add(storyContactsData);
            }

            // Stops once three avatars are collected, even if more topic stories remain.
            if (storyContactsDataList.size() >= 3) {
                break;
            }
        }
        LogUtils.info(TAG, "filter Story New Dynamics Data size = " + storyContactsDataList.size());
    }

    /**
     * 静态内部类，实现单例模式
     */
    private static class ReBuildStoryContactsDataHelperInner {
        // 单例对象
        static final ReBuildStoryContactsDataHelper RE_BUILD_STORY_CONTACTS_DATA_HELPER =
                new ReBuildStoryContactsDataHelper();
    }
}
