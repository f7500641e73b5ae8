/*
 * Stand-in for the Huawei framework class com.huawei.android.os.UserHandleEx, which no registry
 * serves: the user id of a uid, as android.os.UserHandle computes it.
 */
package com.huawei.android.os;

import android.os.UserHandle;

public class UserHandleEx {
    public static int getUserId(int uid) {
        return UserHandle.getUserId(uid);
    }
}
