package com.huawei.story.model;

/**
 * One avatar of the space entry: whose it is, the story and comment it stands for and its photo.
 * A stranger has no contact photo; its photo is looked up by account.
 */
public class StoryContactsData {
    private String mUserId;
    private int mStoryId;
    private String mCommentId;
    private long mCreateTime;
    private StoryDynamicsType mStoryDynamicsType;
    private String mPhotoUriString;
    private boolean mIsStrange;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public int getStoryId() {
        return mStoryId;
    }

    public void setStoryId(int storyId) {
        mStoryId = storyId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public StoryDynamicsType getStoryDynamicsType() {
        return mStoryDynamicsType;
    }

    public void setStoryDynamicsType(StoryDynamicsType storyDynamicsType) {
        mStoryDynamicsType = storyDynamicsType;
    }

    public String getPhotoUriString() {
        return mPhotoUriString;
    }

    public void setPhotoUriString(String photoUriString) {
        mPhotoUriString = photoUriString;
    }

    public boolean isStrange() {
        return mIsStrange;
    }

    public void setIsStrange(boolean isStrange) {
        mIsStrange = isStrange;
    }
}
