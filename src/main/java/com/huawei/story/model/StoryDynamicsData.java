/*
 * A plain holder of one story row, filled field by field through its setters.
 */
package com.huawei.story.model;

/**
 * One story row that passed the filters.
 */
public class StoryDynamicsData {
    private String mUserId;
    private int mStoryId;
    private String mTopIcId;
    private long mCreateTime;
    /**
     * Starts false, so a row counts as unread until setHasRead(true) is called.
     */
    private boolean mHasRead;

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

    public String getTopIcId() {
        return mTopIcId;
    }

    public void setTopIcId(String topIcId) {
        mTopIcId = topIcId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    /**
     * A plain getter of mHasRead despite the missing "is" prefix.
     */
    public boolean hasRead() {
        return mHasRead;
    }

    public void setHasRead(boolean hasRead) {
        mHasRead = hasRead;
    }
}
