/*
 * Stand-in for the Huawei framework class com.huawei.android.os.UserHandleEx, which no registry
 * serves: user ids and handles, as android.os.UserHandle computes them.
 */
package com.huawei.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(UserHandle.USER_SYSTEM);

    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }

    /** The handle of a user, by user id. */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }
}
