package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinkedIn access token and the time it expires. toString gives the stored form that
 * buildAccessToken reads back.
 */
public class AccessToken {
    private static final String KEY_VALUE = "accessTokenValue";
    private static final String KEY_EXPIRES_ON = "expiresOn";
    private static final long MILLIS_PER_SECOND = 1000L;

    private final String mValue;
    private long mExpiresOn;

    /**
     * @param value the token
     * @param expiresIn its lifetime in seconds, counted from now
     */
    public AccessToken(String value, long expiresIn) {
        mValue = value;
        mExpiresOn = System.currentTimeMillis() + expiresIn * MILLIS_PER_SECOND;
    }

    /**
     * @return the token stored by toString, null when the text holds none
     */
    public static AccessToken buildAccessToken(String stored) {
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            String value = json.optString(KEY_VALUE, null);
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            AccessToken token = new AccessToken(value, 0);
            token.mExpiresOn = json.optLong(KEY_EXPIRES_ON);
            return token;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getValue() {
        return mValue;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresOn;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put(KEY_VALUE, mValue).put(KEY_EXPIRES_ON, mExpiresOn).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
