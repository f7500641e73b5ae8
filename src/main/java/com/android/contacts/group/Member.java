/*
 * Holds one contact in a group member list. The ids, lookup key, name and photo URI are fixed at
 * construction, while the photo id and group membership are set afterwards and can change.
 */
package com.android.contacts.group;

/**
 * A contact as a member of a group: its ids, name and photo, and whether it is in the group.
 */
public class Member {
    private final long mRawContactId;
    private final String mLookupKey;
    private final long mContactId;
    private final String mDisplayName;
    private final String mPhotoUri;
    private long mPhotoId;
    /**
     * This is false until setPresentInGroup is called. It is the only mutable flag, and setting it
     * changes state only in this object.
     */
    private boolean mIsPresentInGroup;

    public Member(long rawContactId, String lookupKey, long contactId, String displayName, String photoUri) {
        mRawContactId = rawContactId;
        mLookupKey = lookupKey;
        mContactId = contactId;
        mDisplayName = displayName;
        mPhotoUri = photoUri;
    }

    public void setPhotoId(long photoId) {
        mPhotoId = photoId;
    }

    public void setPresentInGroup(boolean isPresentInGroup) {
        mIsPresentInGroup = isPresentInGroup;
    }

    public boolean isPresentInGroup() {
        return mIsPresentInGroup;
    }

    public long getContactId() {
        return mContactId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
