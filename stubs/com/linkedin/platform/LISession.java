/*
 * Stand-in for LISession of the LinkedIn mobile SDK, which no registry serves: the token the
 * LinkedIn app handed over. The app is not on this machine, so there is none.
 */
package com.linkedin.platform;

public final class LISession {
    private AccessToken mAccessToken;

    LISession() {
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
