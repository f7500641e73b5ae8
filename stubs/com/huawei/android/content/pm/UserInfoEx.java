/*
 * Stand-in for the Huawei framework class com.huawei.android.content.pm.UserInfoEx, which no registry
 * serves: wraps android.content.pm.UserInfo.
 */
package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

public class UserInfoEx {
    private final UserInfo mInfo;

    public UserInfoEx(UserInfo info) {
        mInfo = info;
    }

    public int getUserInfoId() {
        return mInfo.id;
    }

    public boolean isManagedProfile() {
        return mInfo.isManagedProfile();
    }

    public boolean isPrivateProfile() {
        return mInfo.isPrivateProfile();
    }
}
