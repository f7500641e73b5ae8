/*
 * True only when the user id UserHandleEx derives from this process's uid is 0.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.os.Process;

import com.huawei.android.os.UserHandleEx;

public class UserManagerF {
    public static boolean isOwnerUser() {
        return UserHandleEx.getUserId(Process.myUid()) == 0;
    }
}
