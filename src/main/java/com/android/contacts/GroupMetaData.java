/*
 * Holds one group's values exactly as the constructor receives them; every field is final, so an
 * instance never changes after it is built, and each getter returns the stored value unchanged.
 */
package com.android.contacts;

/**
 * A group a contact belongs to, as the detail needs it: title (or the title resource of a group an
 * app made), account, default/favourites flags and the group's ringtone.
 */
public class GroupMetaData {
    private final String mAccountType;
    private final long mGroupId;
    private final String mTitle;
    private final boolean mIsDefaultGroup;
    private final boolean mIsFavorites;
    private final String mSync4;
    /**
     * A resource id only means something inside the package that holds it, so mResPackage is kept
     * next to it.
     */
    private final int mTitleRes;
    private final String mResPackage;
    private final String mGroupRingTone;
    private final long mRingUpdateTime;

    /**
     * Stores each argument as given without any check, so null strings and any numbers, including
     * zero or negative ids, pass straight through to the getters.
     */
    public GroupMetaData(String accountType, long groupId, String title, boolean isDefaultGroup,
            boolean isFavorites, String sync4, int titleRes, String resPackage, String groupRingTone,
            long ringUpdateTime) {
        mAccountType = accountType;
        mGroupId = groupId;
        mTitle = title;
        mIsDefaultGroup = isDefaultGroup;
        mIsFavorites = isFavorites;
        mSync4 = sync4;
        mTitleRes = titleRes;
        mResPackage = resPackage;
        mGroupRingTone = groupRingTone;
        mRingUpdateTime = ringUpdateTime;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDefaultGroup() {
        return mIsDefaultGroup;
    }

    public boolean isFavorites() {
        return mIsFavorites;
    }

    public String getmSync4() {
        return mSync4;
    }

    public int getmTitleRes() {
        return mTitleRes;
    }

    public String getmResPackage() {
        return mResPackage;
    }

    /**
     * Returned as stored, so it is null whenever the constructor was given null.
     */
    public String getGroupRingTone() {
        return mGroupRingTone;
    }

    public long getRingUpdateTime() {
        return mRingUpdateTime;
    }
}
