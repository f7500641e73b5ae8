/*
 * Stand-in for LISessionManager of the LinkedIn mobile SDK, which no registry serves: the SDK signs
 * in through the LinkedIn app. The LinkedIn app is not on this machine, so a sign-in request is
 * answered at once with LINKEDIN_APP_NOT_FOUND and the session stays without a token.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAppErrorCode;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public final class LISessionManager {
    private static LISessionManager sInstance;

    private final LISession mSession = new LISession();

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LISessionManager();
        }
        return sInstance;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, String state,
            ExternalTrackingContext trackingContext) {
        listener.onAuthError(new LIAuthError(LIAppErrorCode.LINKEDIN_APP_NOT_FOUND,
                "the LinkedIn app is not installed"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public LISession getSession() {
        return mSession;
    }
}
