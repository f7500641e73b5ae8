package com.huawei.story.model;

/**
 * The space reminder row: the dot flag, the unread counts of the space JSON and the number of
 * unread messages on the user's own moments.
 */
public class SpaceRemindData {
    private boolean mIsShowDot;
    private int mUnReadDynamic;
    private int mUnReadMoment;
    private int mUnReadRecommend;
    private int mUnreadMessage;

    public void setShowDot(boolean isShowDot) {
        mIsShowDot = isShowDot;
    }

    public void setUnReadDynamic(int unReadDynamic) {
        mUnReadDynamic = unReadDynamic;
    }

    public void setUnReadMoment(int unReadMoment) {
        mUnReadMoment = unReadMoment;
    }

    public void setUnReadRecommend(int unReadRecommend) {
        mUnReadRecommend = unReadRecommend;
    }

    public int getUnreadMessage() {
        return mUnreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        mUnreadMessage = unreadMessage;
    }

    /**
     * Unread messages on the user's own moments come first (badge), then the dot for others' new
     * moments.
     */
    public SpaceRemindType getSpaceRemindType() {
        if (mUnreadMessage > 0) {
            return SpaceRemindType.SPACE_OWN_UNREAD_MESSAGE;
        }
        if (mIsShowDot) {
            return SpaceRemindType.SPACE_OTHER_UNREAD_DYNAMICS;
        }
        return SpaceRemindType.SPACE_NORMAL;
    }

    public boolean hasNewSpaceRemind() {
        return getSpaceRemindType() != SpaceRemindType.SPACE_NORMAL;
    }

    @Override
    public String toString() {
        return "SpaceRemindData(showDot=" + mIsShowDot + ", unReadDynamic=" + mUnReadDynamic
                + ", unReadMoment=" + mUnReadMoment + ", unReadRecommend=" + mUnReadRecommend
                + ", unreadMessage=" + mUnreadMessage + ")";
    }
}
