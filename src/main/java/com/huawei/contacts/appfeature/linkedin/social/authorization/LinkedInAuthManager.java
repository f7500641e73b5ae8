/*
 * Keeps one authorization strategy as a process-wide singleton, chosen on first use: the app-based
 * one when SocialUtils.isLinkedInAppAvailable is true, otherwise the web-based one.
 * getAccessAuthorization and onActivityResult do nothing here, and subclasses override them.
 * onAppAuthFailed is the fallback path from the app strategy to the web strategy.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.contacts.appfeature.linkedin.social.SocialUtils;
import com.linkedin.platform.ExternalTrackingContext;
import com.linkedin.platform.errors.LIAppErrorCode;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LinkedInAuthManager {
    private static final String LI_ERROR_STRING_USER_CANCELED = "USER_CANCELLED";
    /**
     * Volatile so that double-checked locking never hands another thread a partly built instance.
     */
    private static volatile LinkedInAuthManager sAuthManager;
    protected Context mContext;

    public static LinkedInAuthManager getInstance(Context context) {
        if (sAuthManager == null) {
            synchronized (LinkedInAuthManager.class) {
                if (sAuthManager == null) {
                    if (SocialUtils.isLinkedInAppAvailable(context)) {
                        sAuthManager = new LinkedInAuthManagerAppImpl(context);
                    } else {
                        sAuthManager = new LinkedInAuthManagerWebImpl(context);
                    }
                }
            }
        }
        // Every call overwrites the shared context with the current caller's application context,
        // including when the instance already existed.
        sAuthManager.mContext = context.getApplicationContext();
        return sAuthManager;
    }

    /**
     * The next getInstance checks app availability again and builds a new strategy.
     */
    public static void reset() {
        sAuthManager = null;
    }

    public void getAccessAuthorization(Activity activity, Scope list, AuthListener authCallback, ExternalTrackingContext trackingContext) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public LISession getSession() {
        return LinkedInSessionManager.getInstance(this.mContext).getSession();
    }

    protected void onAppAuthFailed(Activity activity, Scope list, AuthListener authCallback, ExternalTrackingContext trackingContext) {
        // The caller's listener first receives a USER_CANCELLED error, and then the same listener
        // is handed to the web flow for its result.
        authCallback.onAuthError(new LIAuthError(LIAppErrorCode.USER_CANCELLED, LI_ERROR_STRING_USER_CANCELED));
        // Replaces the singleton, so getInstance no longer returns the instance that failed.
        sAuthManager = new LinkedInAuthManagerWebImpl(this.mContext);
        sAuthManager.getAccessAuthorization(activity, list, authCallback, trackingContext);
    }

    public static boolean isUserCancel(LIAuthError error) {
        if (error == null) {
            return false;
        }
        String message = error.toString();
        // Matches on a substring of toString, so any error whose text contains "USER_CANCELLED"
        // counts; null or empty text gives false.
        if (TextUtils.isEmpty(message) || !message.contains(LI_ERROR_STRING_USER_CANCELED)) {
            return false;
        }
        return true;
    }
}
