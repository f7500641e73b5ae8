/*
 * Stand-in for AccessToken of the LinkedIn mobile SDK, which no registry serves: a token and the time
 * it expires, written as the JSON text the app's own AccessToken.buildAccessToken reads.
 */
package com.linkedin.platform;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {
    private final String mValue;
    private final long mExpiresOn;

    AccessToken(String value, long expiresOn) {
        mValue = value;
        mExpiresOn = expiresOn;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("accessTokenValue", mValue).put("expiresOn", mExpiresOn).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
