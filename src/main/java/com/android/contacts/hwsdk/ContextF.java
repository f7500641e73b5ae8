package com.android.contacts.hwsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.huawei.android.content.ContextEx;

/**
 * Interface Class for android.content.Context and its Ex Class
 */
public class ContextF {

    /**
     * Interface Class of Context.createPackageContextAsUser() in Context.java
     *
     * @param pkgName The packageName
     * @param flags The flags
     * @param user The userHandle
     * @return The packageContent
     */
    public static Context createPackageContextAsUser(@NonNull Context context, String pkgName,
            int flags,
            UserHandle user) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when pkgName cannot be found for that user, so callers must
        // handle it.
        return ContextEx.createPackageContextAsUser(context, pkgName, flags, user);
    }

    /**
     * Interface Class of ContextEx.getUserId()
     *
     * @return The userId
     */
    public static int getUserId(Context context) {
        // Returns the user id of the given context, which is not necessarily the foreground user
        // from ActivityManagerF.getCurrentUser.
        return ContextEx.getUserId(context);
    }
}
