/*
 * Forwards user-handle conversions to UserHandleEx. getUserHandle and getUserId take a uid, of
 * takes a user id, and getIdentifier reads the id back from a handle.
 */
package com.android.contacts.hwsdk;

import android.os.UserHandle;

import com.huawei.android.os.UserHandleEx;

public class UserHandleF {

    /**
     * Copied once from UserHandleEx.OWNER when this class is initialized.
     */
    public static final UserHandle OWNER = UserHandleEx.OWNER;

    public static UserHandle getUserHandle(int uid) {
        return UserHandleEx.getUserHandle(uid);
    }


    public static UserHandle of(int userId) {
        return UserHandleEx.of(userId);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return UserHandleEx.getIdentifier(userHandle);
    }

    public static int getUserId(int uid) {
        return UserHandleEx.getUserId(uid);
    }
}
