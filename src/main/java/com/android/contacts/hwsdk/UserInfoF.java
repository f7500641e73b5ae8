/*
 * Wraps a UserInfoEx so callers can read a user's id without touching the extension type.
 * Instances come only from createUserInfoF, because the constructor is private.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.content.pm.UserInfoEx;

public class UserInfoF {

    UserInfoEx mUserInfoEx = null;
    private UserInfoF(UserInfoEx userInfoEx) {
        mUserInfoEx = userInfoEx;
    }

    public int getUserInfoId() {
        return mUserInfoEx.getUserInfoId();
    }

    public static UserInfoF createUserInfoF(UserInfoEx userInfoEx) {
        // A null UserInfoEx yields a null result, so callers must check for null before calling
        // getUserInfoId.
        UserInfoF userInfoF = null;
        if (null != userInfoEx) {
            userInfoF = new UserInfoF(userInfoEx);
        }
        return userInfoF;
    }
}
