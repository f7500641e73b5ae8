/*
 * A plain holder of one comment row. It has getters and setters with no checks, and the setters
 * store each value as given.
 */
package com.huawei.story.model;

/**
 * One unread comment or like on a story.
 */
public class StoryCommentData {
    /**
     * String fields start null and number fields start at zero until their setters run.
     */
    private String mAccountId;
    private String mCommentId;
    /**
     * Kept as a raw int; any value is stored, and its meaning is not checked here.
     */
    private int mCommentType;
    /**
     * A long, like StoryDynamicsData's creation time, so the two can be compared directly.
     */
    private long mCreateTime;
    private int mStoryId;
    private String mTopIcId;

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String commentId) {
        mCommentId = commentId;
    }

    public int getCommentType() {
        return mCommentType;
    }

    public void setCommentType(int commentType) {
        mCommentType = commentType;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getStoryId() {
        return mStoryId;
    }

    public void setStoryId(int storyId) {
        mStoryId = storyId;
    }

    public String getTopIcId() {
        return mTopIcId;
    }

    public void setTopIcId(String topIcId) {
        mTopIcId = topIcId;
    }
}
