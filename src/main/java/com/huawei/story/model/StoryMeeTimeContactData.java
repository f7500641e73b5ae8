/*
 * Pairs an account id with a photo URI string; both start null and are stored unchecked.
 */
package com.huawei.story.model;

/**
 * A contact's MeeTime account id with the contact's thumbnail photo.
 */
public class StoryMeeTimeContactData {
    private String mAccountId;
    /**
     * Kept as a string, not a Uri.
     */
    private String mPhotoUriString;

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public String getPhotoUriString() {
        return mPhotoUriString;
    }

    public void setPhotoUriString(String photoUriString) {
        mPhotoUriString = photoUriString;
    }
}
