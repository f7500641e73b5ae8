/*
 * Runs authorization through the SDK's LISessionManager and converts its outcome for the caller.
 * getAccessAuthorization caches the caller's activity, scope, listener and tracking context, then
 * gives the SDK an internal listener instead of the caller's. On success the SDK token is copied
 * into LinkedInSessionManager before the caller is notified. A missing token or any non-cancel
 * error replays the cached arguments through onAppAuthFailed into the web flow. Each callback path
 * ends by clearing the cached fields.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.linkedin.platform.ExternalTrackingContext;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

class LinkedInAuthManagerAppImpl extends LinkedInAuthManager {
    private AuthListener mAuthListener = new AuthListener() {
        @Override // com.linkedin.platform.listeners.AuthListener
        public void onAuthSuccess() {
            com.linkedin.platform.LISession session = LISessionManager.getInstance(LinkedInAuthManagerAppImpl.this.mContext).getSession();
            if (session != null) {
                com.linkedin.platform.AccessToken accessToken = session.getAccessToken();
                if (accessToken != null) {
                    // The SDK token is rebuilt from its string form and stored in this module's
                    // session manager before onAuthSuccess, so getSession already reports it when
                    // the caller reacts.
                    LinkedInSessionManager.getInstance(LinkedInAuthManagerAppImpl.this.mContext).init(AccessToken.buildAccessToken(accessToken.toString()));
                    LinkedInAuthManagerAppImpl.this.mOriginListener.onAuthSuccess();
                    LinkedInAuthManagerAppImpl.this.cleanCachedMember();
                    return;
                }
            }
            // A success callback without a session or token is treated as a failure and falls back
            // to the web flow.
            LinkedInAuthManagerAppImpl linkedInAuthManagerAppImpl = LinkedInAuthManagerAppImpl.this;
            linkedInAuthManagerAppImpl.onAppAuthFailed(linkedInAuthManagerAppImpl.mActivity, LinkedInAuthManagerAppImpl.this.mScope, LinkedInAuthManagerAppImpl.this.mOriginListener, LinkedInAuthManagerAppImpl.this.mExternalTrackingContext);
            // Clearing must come after onAppAuthFailed, because that call reads the cached fields.
            LinkedInAuthManagerAppImpl.this.cleanCachedMember();
        }

        @Override // com.linkedin.platform.listeners.AuthListener
        public void onAuthError(LIAuthError authError) {
            // Only a user cancel is passed straight to the caller. Any other error goes to the web
            // flow, where the caller first sees a USER_CANCELLED error.
            if (LinkedInAuthManager.isUserCancel(authError)) {
                LinkedInAuthManagerAppImpl.this.mOriginListener.onAuthError(authError);
            } else {
                LinkedInAuthManagerAppImpl linkedInAuthManagerAppImpl = LinkedInAuthManagerAppImpl.this;
                linkedInAuthManagerAppImpl.onAppAuthFailed(linkedInAuthManagerAppImpl.mActivity, LinkedInAuthManagerAppImpl.this.mScope, LinkedInAuthManagerAppImpl.this.mOriginListener, LinkedInAuthManagerAppImpl.this.mExternalTrackingContext);
            }
            LinkedInAuthManagerAppImpl.this.cleanCachedMember();
        }
    };
    private Activity mActivity;
    private ExternalTrackingContext mExternalTrackingContext;
    private AuthListener mOriginListener;
    private LISessionManager mSessionManagerFromSdk;
    private Scope mScope;

    LinkedInAuthManagerAppImpl(Context context) {
        this.mSessionManagerFromSdk = LISessionManager.getInstance(context);
    }

    /**
     * The fields hold a single pending request, and a second getAccessAuthorization before a
     * callback overwrites them.
     */
    private void cleanCachedMember() {
        this.mOriginListener = null;
        this.mActivity = null;
        this.mScope = null;
        this.mExternalTrackingContext = null;
    }

    @Override // com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager
    public void getAccessAuthorization(Activity activity, Scope list, AuthListener authCallback, ExternalTrackingContext trackingContext) {
        HwLog.i("LinkedInAuthManagerAppImpl", "getAccessAuthorization");
        this.mActivity = activity;
        this.mScope = list;
        this.mOriginListener = authCallback;
        this.mExternalTrackingContext = trackingContext;
        // Passes mAuthListener rather than the caller's listener, so every SDK result goes through
        // the conversion and fallback above.
        this.mSessionManagerFromSdk.init(activity, list, this.mAuthListener, null, trackingContext);
    }

    @Override // com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        this.mSessionManagerFromSdk.onActivityResult(requestCode, responseCode, data);
    }
}
