/*
 * Answers questions about device users by combining UserHandleEx, which maps this process's uid to
 * a user id, with UserManagerEx, which fetches user records and tests for the hidden-space kind.
 * getPrivacyUserInfo and isHwHiddenSpace return null or false when given no UserManager.
 */
package com.android.contacts.hwsdk;

import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.UserManagerEx;

import java.util.List;

public class UserManagerF {

    public static boolean isManagedProfile(UserManager manager) {
        // The user id is derived from this process's uid, so the answer concerns the user the app
        // runs as. A missing record counts as not managed.
        int userId = UserHandleEx.getUserId(Process.myUid());
        UserInfoEx info = UserManagerEx.getUserInfoEx(manager, userId);
        return null !=info ? info.isManagedProfile() : false;
    }

    public static boolean isOwnerUser() {
        int userId = UserHandleEx.getUserId(Process.myUid());
        // User id 0 is treated as the owner, the same id that getSystemUserHandle uses.
        return userId == 0;
    }

    public static UserHandle getSystemUserHandle() {
        return UserHandleEx.getUserHandle(0);
    }

    public static UserInfoF getPrivacyUserInfo(UserManager manager) {
        List<UserInfoEx> userInfoExList = getUsers(manager);
        UserInfoF userInfoF = null;
        if (null != userInfoExList) {
            int size = userInfoExList.size();
            // Returns the first hidden-space user in list order. A null manager, a null list or no
            // match leaves the result null.
            for (int i = 0; i < size; i++) {
                UserInfoEx userInfoEx = userInfoExList.get(i);
                if (isPrivacyUser(userInfoEx)) {
                    userInfoF = UserInfoF.createUserInfoF(userInfoEx);
                    break;
                }
            }
        }
        return userInfoF;
    }

    public static boolean isPrivacyUser(UserInfoEx userInfoEx) {
        return UserManagerEx.isHwHiddenSpace(userInfoEx);
    }

    private static List<UserInfoEx> getUsers(UserManager manager) {
        List<UserInfoEx> userInfoExList = null;
        if (null != manager) {
            userInfoExList = UserManagerEx.getUsers(manager);
        }
        return userInfoExList;
    }

    public static boolean isHwHiddenSpace(UserManager userManager) {
        boolean ret = false;
        if (null != userManager) {
            int userId = UserHandleEx.getUserId(Process.myUid());
            UserInfoEx userInfo = UserManagerEx.getUserInfoEx(userManager, userId);
            ret = UserManagerEx.isHwHiddenSpace(userInfo);
        }
        return ret;
    }
}
