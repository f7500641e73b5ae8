package com.android.contacts.hap.util;

import android.content.Context;
import android.os.UserManager;
import android.provider.Settings;

import com.android.contacts.ContactsApplication;
import com.huawei.contacts.standardlib.StandardAbilityManager;

/**
 * Which user the app runs as.
 */
public final class MultiUsersUtils {
    private MultiUsersUtils() {
    }

    /**
     * Whether the app runs as the device owner (always so without multi-user support).
     */
    public static boolean isCurrentUserOwner() {
        return StandardAbilityManager.Companion.isCurrentUserOwner();
    }

    /**
     * Whether the app runs as a guest.
     */
    public static boolean isCurrentUserGuest() {
        Context context = ContactsApplication.getContext();
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return userManager != null && userManager.isGuestUser();
    }

    /**
     * Whether the user has a work profile (Android for Work) beside the personal one.
     */
    public static boolean isAFWEnable(Context context) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return userManager != null && userManager.getUserProfiles().size() > 1;
    }

    /**
     * Same as {@link #isAFWEnable(Context)}.
     */
    public static boolean isAfwEnable(Context context) {
        return isAFWEnable(context);
    }

    /**
     * The SIM slot the work profile's calls are bound to, -1 for none.
     */
    public static int getAFWSimPreference(Context context) {
        return context == null ? -1
                : Settings.Secure.getInt(context.getContentResolver(), "afw_sim_preference", -1);
    }
}
