/*
 * Stand-in for the Huawei framework class com.huawei.android.os.UserManagerEx, which no registry
 * serves: the host's users from android.os.UserManager. The host's private space (a private profile user)
 * is the Huawei hidden (privacy) space.
 */
package com.huawei.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

public class UserManagerEx {
    public static UserInfoEx getUserInfoEx(UserManager manager, int userId) {
        UserInfo info = manager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static List<UserInfoEx> getUsers(UserManager manager) {
        List<UserInfoEx> users = new ArrayList<>();
        for (UserInfo info : manager.getUsers()) {
            users.add(new UserInfoEx(info));
        }
        return users;
    }

    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return userInfo != null && userInfo.isPrivateProfile();
    }
}
