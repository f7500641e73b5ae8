/*
 * Read access to a session's token, verifier, state and validity.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

public interface LISession {
    AccessToken getAccessToken();

    String getCodeVerifier();

    String getState();

    boolean isValid();
}
