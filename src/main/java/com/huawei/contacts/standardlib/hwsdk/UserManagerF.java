package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.android.os.UserHandleEx;

/**
 * UserManagerF.java
 *
 */
public class UserManagerF {
    /**
     * api to check whether owner or not.
     * @return boolean true or false
     */
    public static boolean isOwnerUser() {
        // True only when the calling process runs as user id 0.
        return (UserHandleEx.getUserId(android.os.Process.myUid()) == 0);
    }
}
