/*
 * Supplies fixed identifiers and URLs: an application id, a package name and package hash, the
 * base URLs of the authorization and token endpoints, and a custom-scheme redirect URL. Both
 * endpoint URLs start with the same host string, which NetWorkUtil resolves from a string
 * resource, and differ only in their path. The constructor sets the package name and hash from
 * constants, not from the installed package.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LIAuthConfig {
    private static final String CONTACTS_LEGACY_PKG_NAME_FOR_LINKEDIN = "com.android.contacts";
    private static final String CONTACTS_MESSAGE_DIGEST_FOR_LINKEDIN = "HN0E8eSnMrsDUv367ibSMVUm34U=";
    /**
     * getApplicationId returns this same number as a literal, and the redirect URL is built from
     * this constant.
     */
    private static final int APPLICATION_ID = 4890885;
    /**
     * Both paths end in "?", so callers can append a query string directly to the base URL.
     */
    private static final String FETCH_ACCESS_TOKEN_BASE_URL_PATH = "oauth/mobilesdk/accessToken?";
    private static final String TAG = LIAuthConfig.class.getSimpleName();
    private static final String WEB_AUTHORIZATION_BASE_URL_PATH = "oauth/mobilesdk/authorization?";
    /**
     * The context is used only to resolve the host string resource.
     */
    private Context mContext;
    private String mPackageHash;
    private String mPackageName;

    /**
     * The package hash is the fixed string constant, not a digest computed at runtime.
     */
    public LIAuthConfig(Context context) {
        this.mContext = context;
        this.mPackageName = CONTACTS_LEGACY_PKG_NAME_FOR_LINKEDIN;
        this.mPackageHash = CONTACTS_MESSAGE_DIGEST_FOR_LINKEDIN;
    }

    public int getApplicationId() {
        return 4890885;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getPackageHash() {
        return this.mPackageHash;
    }

    public String getWebAuthorizationBaseUrl() {
        // The result is the resolved host string followed by "oauth/mobilesdk/authorization?".
        return NetWorkUtil.getUrl(this.mContext, R.string.url_https_linkedin_home) + WEB_AUTHORIZATION_BASE_URL_PATH;
    }

    public String getFetchAccessTokenBaseUrl() {
        return NetWorkUtil.getUrl(this.mContext, R.string.url_https_linkedin_home) + FETCH_ACCESS_TOKEN_BASE_URL_PATH;
    }

    public String getWebAuthorizationRedirectUrl() {
        StringBuilder result = new StringBuilder();
        result.append("li").append(APPLICATION_ID).append("://authCallback");
        return result.toString();
    }

    private void init() {
        this.mPackageName = null;
        this.mPackageHash = null;
        try {
            PackageInfo pInfo = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (pInfo == null || pInfo.signatures == null) {
                HwLog.d(TAG, "No package name hash pair is found");
                return;
            }
            if (pInfo.signatures.length == 0) {
                HwLog.d(TAG, "No package name hash pair is found");
                return;
            }
            Signature signature = pInfo.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            this.mPackageName = CONTACTS_LEGACY_PKG_NAME_FOR_LINKEDIN;
            this.mPackageHash = Base64.encodeToString(md.digest(), 2);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog.e(TAG, "init method has an Exception of PackageManager.NameNotFoundException");
        } catch (NoSuchAlgorithmException e) {
            HwLog.e(TAG, "init method has an Exception of NoSuchAlgorithmException");
        } catch (AssertionError e) {
            HwLog.e(TAG, "init method has an Exception of AssertionError");
        }
    }
}
