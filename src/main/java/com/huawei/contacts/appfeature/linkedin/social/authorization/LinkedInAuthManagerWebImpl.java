/*
 * Web-based strategy that forwards authorization requests and activity results unchanged to the
 * LinkedInSessionManager singleton.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.ExternalTrackingContext;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

class LinkedInAuthManagerWebImpl extends LinkedInAuthManager {
    /**
     * Obtained once in the constructor from the construction context, and both overrides delegate
     * to it.
     */
    LinkedInSessionManager mLiSessionManager;

    LinkedInAuthManagerWebImpl(Context context) {
        this.mLiSessionManager = LinkedInSessionManager.getInstance(context);
    }

    @Override // com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager
    public void getAccessAuthorization(Activity activity, Scope list, AuthListener authCallback, ExternalTrackingContext trackingContext) {
        // The caller's listener is passed straight through, so results reach it without conversion
        // or fallback.
        this.mLiSessionManager.init(activity, list, authCallback, trackingContext);
    }

    @Override // com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        this.mLiSessionManager.onActivityResult(requestCode, responseCode, data);
    }
}
