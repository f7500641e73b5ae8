/*
 * Each getter returns the field's own list, not a copy, so adding to a returned list changes this
 * event. Each setter replaces the list reference with whatever it is given, including null. The
 * reminder data, unlike the lists, starts null.
 */
package com.huawei.story.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the story dispatcher hands to the space header: the rows read from MeeTime and the avatars
 * built from them. Every list starts empty.
 */
public class StoryDynamicsEvent {
    /**
     * Lists are created here so the getters give an empty list before any setter runs; passing
     * null to a setter undoes that.
     */
    private List<String> mBlockList = new ArrayList<>();
    private List<String> mPrefTopicIdsList = new ArrayList<>();
    private List<StoryCommentData> mStoryCommentDataList = new ArrayList<>();
    private List<StoryDynamicsData> mStoryDynamicsDataList = new ArrayList<>();
    /**
     * Holds a list despite the singular name, like the other list fields.
     */
    private List<StoryMeeTimeContactData> mStoryMeeTimeContactData = new ArrayList<>();
    private List<StoryContactsData> mStoryContactsDataList = new ArrayList<>();
    /**
     * Null until setSpaceRemindData runs, so a reader must check it before calling
     * getSpaceRemindType.
     */
    private SpaceRemindData mSpaceRemindData;

    public List<String> getBlockList() {
        return mBlockList;
    }

    public void setBlockList(List<String> blockList) {
        mBlockList = blockList;
    }

    public List<String> getPrefTopicIdsList() {
        return mPrefTopicIdsList;
    }

    public void setPrefTopicIdsList(List<String> prefTopicIdsList) {
        mPrefTopicIdsList = prefTopicIdsList;
    }

    public List<StoryCommentData> getStoryCommentDataList() {
        return mStoryCommentDataList;
    }

    public void setStoryCommentDataList(List<StoryCommentData> storyCommentDataList) {
        mStoryCommentDataList = storyCommentDataList;
    }

    public List<StoryDynamicsData> getStoryDynamicsDataList() {
        return mStoryDynamicsDataList;
    }

    public void setStoryDynamicsDataList(List<StoryDynamicsData> storyDynamicsDataList) {
        mStoryDynamicsDataList = storyDynamicsDataList;
    }

    public List<StoryMeeTimeContactData> getStoryMeeTimeContactData() {
        return mStoryMeeTimeContactData;
    }

    public void setStoryMeeTimeContactData(List<StoryMeeTimeContactData> storyMeeTimeContactData) {
        mStoryMeeTimeContactData = storyMeeTimeContactData;
    }

    public List<StoryContactsData> getStoryContactsDataList() {
        return mStoryContactsDataList;
    }

    public void setStoryContactsDataList(List<StoryContactsData> storyContactsDataList) {
        mStoryContactsDataList = storyContactsDataList;
    }

    public SpaceRemindData getSpaceRemindData() {
        return mSpaceRemindData;
    }

    public void setSpaceRemindData(SpaceRemindData spaceRemindData) {
        mSpaceRemindData = spaceRemindData;
    }
}
