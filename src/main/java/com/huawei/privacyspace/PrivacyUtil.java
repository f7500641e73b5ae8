/*
 * Static helpers for the privacy space: a feature flag from system properties, a backups URI, and
 * lookups of the privacy user, its running state, and per-user contexts and resolvers through the
 * hwsdk wrappers. The UserManager is fetched from the first non-null context that needs it and
 * cached in a static field for every later call. Most lookups return null, false or -1 when the
 * context, manager, user or package is missing, rather than throwing.
 */
package com.huawei.privacyspace;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.ContactsContract;

import com.android.contacts.hwsdk.ContextF;
import com.android.contacts.hwsdk.SystemPropertiesF;
import com.android.contacts.hwsdk.UserHandleF;
import com.android.contacts.hwsdk.UserInfoF;
import com.android.contacts.hwsdk.UserManagerF;
import com.android.contacts.util.HwLog;

public class PrivacyUtil {
    private static final String TAG = "PrivacyUtil";
    /**
     * Evaluated once at class load: needs a locale region of CN (any case), support_privacyspace
     * set true (default false), and privacycontact not set false (default true).
     */
    public static final boolean IS_SUPPORT_PRIVACYSPACE =
            "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""))
            && SystemPropertiesF.getBoolean("ro.config.support_privacyspace", false)
            && SystemPropertiesF.getBoolean("ro.config.privacycontact", true);

    /**
     * Content URI under the contacts provider authority with the path privacy_contacts_backups.
     */
    public static final Uri PRIVACY_CONTACTS_BACKUPS_URI =
            Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "privacy_contacts_backups");

    private static UserManager sUserManager = null;

    private static UserManager getUserManager(Context context) {
        // After the first successful fetch, the context argument is ignored; before it, a null
        // context returns null.
        if (sUserManager == null && context != null) {
            sUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        }
        return sUserManager;
    }

    public static UserInfoF getPrivacyUser(Context context) {
        if (null == context) {
            HwLog.d(TAG, "getPrivacyUser, the param is null ");
            return null;
        }

        UserManager manager = getUserManager(context);
        if (null == manager) {
            HwLog.d(TAG, "getPrivacyUser, the manager is null ");
            return null;
        }

        return UserManagerF.getPrivacyUserInfo(manager);
    }

    public static boolean isHwHiddenSpace(Context context) {
        UserManager userManager = getUserManager(context);
        if (null != userManager) {
            // Without a UserManager the answer is false.
            return UserManagerF.isHwHiddenSpace(userManager);
        }
        return false;
    }

    public static UserHandle getUserHandle(int id) {
        return UserHandleF.getUserHandle(id);
    }

    public static boolean hasPrivacyUser(Context context) {
        return getPrivacyUser(context) != null;
    }

    public static boolean isPrivacyUserRunning(Context context, UserInfoF privacyUserInfo) {
        if (context == null || privacyUserInfo == null) {
            HwLog.d(TAG, "isPrivacyUserRunning, the param is null ");
            return false;
        }

        UserManager manager = getUserManager(context);
        if (null == manager) {
            HwLog.d(TAG, "isPrivacyUserRunning, the manager is null ");
            return false;
        }

        // The privacy user's id is turned into a UserHandle so UserManager can report whether that
        // user is running.
        return manager.isUserRunning(getUserHandle(privacyUserInfo.getUserInfoId()));
    }

    public static boolean isAdmin() {
        return UserManagerF.isOwnerUser();
    }

    public static ContentResolver getContentResolver(Context context, UserHandle userHandle) {
        if (null == context) {
            return null;
        }

        try {
            // Builds this app's own package context as the given user, so the resolver reads that
            // user's providers; a null context, a missing package or a null context result gives
            // null.
            Context contextAsUser = ContextF.createPackageContextAsUser(context, context.getPackageName(),
                    0, userHandle);
            if (contextAsUser != null) {
                return contextAsUser.getContentResolver();
            }
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "Can't find self package");
        }
        return null;
    }

    public static Context getMainSpaceContext(Context context) {
        Context mainSpaceContext = null;

        if (null == context) {
            HwLog.d(TAG, "the param is null");
        } else {
            try {
                // The main space is the owner user; null is returned when the context is null or
                // the package context cannot be created.
                mainSpaceContext = ContextF.createPackageContextAsUser(context, context.getPackageName(),
                        0, UserHandleF.OWNER);
            } catch (PackageManager.NameNotFoundException e) {
                HwLog.e(TAG, "can not get main space context");
            }
        }
        return mainSpaceContext;
    }

    public static int getPrivacyUserId(Context context) {
        // -1 is returned when there is no context or no privacy user.
        int privacyUserId = -1;
        if (context != null) {
            UserInfoF userInfoF = getPrivacyUser(context);
            if (userInfoF != null) {
                privacyUserId = userInfoF.getUserInfoId();
            }
        }
        return privacyUserId;
    }
}
