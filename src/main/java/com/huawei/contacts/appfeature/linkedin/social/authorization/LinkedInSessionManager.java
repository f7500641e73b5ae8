/*
 * Runs a browser-based OAuth authorization with PKCE and keeps the resulting session on disk. A
 * caller starts with init(activity, scope, listener, tracking), which stores the listener,
 * generates and saves a code verifier and state, builds the authorization URL and opens it in
 * SimpleWebViewActivity. When the redirect comes back, handleIntent checks its prefix and hands it
 * to handleCode, and processWebAuthResponse checks the returned state against the saved one.
 * exchangeAccessToken then posts the code and verifier through Volley, and the response or error
 * callback reports to the listener. mAuthListener is shared by all these steps, and several
 * outcomes null it to end the flow.
 */
package com.huawei.contacts.appfeature.linkedin.social.authorization;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.LIApiCallHelper;
import com.huawei.contacts.appfeature.linkedin.social.PerformanceMonitor;
import com.huawei.contacts.appfeature.linkedin.social.SimpleWebViewActivity;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.linkedin.platform.ExternalTrackingContext;
import com.linkedin.platform.errors.LIAppErrorCode;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInSessionManager {

    private static final String TAG = LinkedInSessionManager.class.getSimpleName();

    private static final String AUTH_TOKEN = "token";
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private static final String PARAM_EXPIRES_IN = "expires_in";
    private static final String PARAM_CODE = "code";
    private static final String PARAM_STATE = "state";
    private static final String PARAM_ERROR = "error";
    private static final String PARAM_ERROR_DESCRIPTION = "error_description";
    /**
     * Initial capacity for the POST body map, which holds one entry: the code verifier.
     */
    private static final int PARAM_MAP_INIT_SIZE = 1;

    /**
     * Extra key under which the web view activity receives a string resource id, not text, for its
     * label.
     */
    public static final String LABEL_VEBVIEW = "label";

    private static final String LI_ERROR_INFO = "com.linkedin.thirdparty.authorize.RESULT_ACTION_ERROR_INFO";
    private static final String LI_ERROR_DESCRIPTION = "com.linkedin.thirdparty.authorize.RESULT_ACTION_ERROR_DESCRIPTION";
    /**
     * onActivityResult only acts on results that carry this request code; no call in this class
     * starts an activity with it.
     */
    private static final int LI_SDK_AUTH_REQUEST_CODE = 3672;

    private static final String LABEL_HUAWEI = "huawei";

    /**
     * volatile is what makes the double-checked locking in getInstance sound, so no thread sees a
     * partly constructed instance.
     */
    private static volatile LinkedInSessionManager sSessionManager;

    private LISessionImpl mSession;
    private Context mContext;
    private LIAuthConfig mAuthConfig;
    private AuthListener mAuthListener;

    private LinkedInSessionManager(Context context) {
        mSession = new LISessionImpl();
        // Only the application context is kept, so the singleton holds no Activity; LISessionImpl
        // reaches this field through sSessionManager to open its preferences.
        mContext = context.getApplicationContext();
        mAuthConfig = new LIAuthConfig(mContext);
    }

    /**
     * The context is used only when the first instance is created; later calls return that
     * instance whatever context they pass.
     */
    public static LinkedInSessionManager getInstance(Context context) {
        if (sSessionManager == null) {
            synchronized (LinkedInSessionManager.class) {
                if (sSessionManager == null) {
                    sSessionManager = new LinkedInSessionManager(context);
                }
            }
        }

        return sSessionManager;
    }

    /**
     * The next getInstance builds a new manager whose session starts empty in memory; persisted
     * preferences are untouched, so the session getters reload saved values on demand.
     */
    public static void reset() {
        sSessionManager = null;
    }

    /**
     * Stores the token in memory and, through setAccessToken, writes it to preferences; the token
     * exchange and onActivityResult use this too.
     */
    public void init(AccessToken accessToken) {
        mSession.setAccessToken(accessToken);
    }

    /**
     * The listener must be stored before authorizeThroughBrowser, because initAuthorizationParams
     * returns null and nothing is launched when no listener is set.
     */
    public void init(Activity activity, Scope scope, AuthListener authCallback,
            ExternalTrackingContext externalTrackingContext) {
        mAuthListener = authCallback;
        authorizeThroughBrowser(activity, scope, externalTrackingContext);
    }

    private void authorizeThroughBrowser(Activity activity, Scope scope,
            ExternalTrackingContext externalTrackingContext) {

        HwLog.i(TAG, "authorizeThroughBrowser");

        // Null means the parameters could not be built; any error has already gone to the
        // listener, so nothing is launched.
        String webAuthUrl = authorizeUrl(activity, scope, externalTrackingContext);

        if (webAuthUrl != null) {
            // The same timestamp labels both the launched URL and the base URL recorded as the
            // auth start, so the two debug entries can be matched.
            long currentTimestamp = System.currentTimeMillis();
            webAuthUrl = PerformanceMonitor.appendDebugLabelToUrl(webAuthUrl, currentTimestamp);

            Uri webAuthUri = Uri.parse(webAuthUrl);

            Intent webAuthIntent = new Intent(
                    Intent.ACTION_VIEW, webAuthUri, activity, SimpleWebViewActivity.class);
            webAuthIntent.putExtra(LABEL_VEBVIEW, R.string.associate_linkedin);

            try {
                PerformanceMonitor.getInstance().setAuthStart(
                        PerformanceMonitor.appendDebugLabelToUrl(
                                mAuthConfig.getWebAuthorizationBaseUrl(),
                                currentTimestamp)
                );

                activity.startActivity(webAuthIntent);
            } catch (ActivityNotFoundException e) {
                mAuthListener.onAuthError(new LIAuthError(
                        LIAppErrorCode.HTTPS_ACTIVITY_NOT_FOUND,
                        "No application found to handle intent for" + mAuthConfig.getWebAuthorizationBaseUrl()));
            }
        }
    }

    /**
     * Returns the first failing check as an error, or null when package name, package hash, base
     * URL and redirect URL are all non-empty.
     */
    private LIAuthError validateConfig(LIAuthConfig config) {
        if (TextUtils.isEmpty(config.getPackageName()) || TextUtils.isEmpty(config.getPackageHash())) {
            return new LIAuthError(LIAppErrorCode.CLIENT_APP_CONFIG_ERROR, "invalid package name and/or hash");
        }

        if (TextUtils.isEmpty(config.getWebAuthorizationBaseUrl())) {
            return new LIAuthError(LIAppErrorCode.INVALID_AUTHORIZATION_BASE_URL, "invalid authorization base url");
        }

        if (TextUtils.isEmpty(config.getWebAuthorizationRedirectUrl())) {
            return new LIAuthError(LIAppErrorCode.CLIENT_APP_CONFIG_ERROR, "invalid authorization redirect url. Make sure application id is configured.");
        }

        return null;
    }

    /**
     * Each call creates and saves a new verifier and state, replacing those of any pending flow.
     * The base URL is followed directly by "response_type=code", so it must already end in a
     * separator: a base of "…/authorize?" gives "…/authorize?response_type=code&packageName=…".
     * Returns null when there is no listener, the config is invalid or the challenge can't be
     * made.
     */
    public String authorizeUrl(
            Activity activity, Scope scope,
            ExternalTrackingContext externalTrackingContext) {

        OAuthParameters params = initAuthorizationParams(scope);
        if (params == null) {
            return null;
        }

        StringBuilder oauthUrlStringBuilder = new StringBuilder(params.webAuthorizationBaseUrl);
        oauthUrlStringBuilder
                .append("response_type=code")
                .append("&packageName=")
                .append(URLEncoder.encode(params.packageName))
                .append("&packageHash=")
                .append(URLEncoder.encode(params.packageHash))
                .append("&scope=")
                .append(URLEncoder.encode(params.scope))
                .append("&redirect_uri=")
                .append(URLEncoder.encode(params.webAuthorizationRedirectUrl))
                .append("&code_challenge=")
                .append(params.codeChallenge)
                .append("&code_challenge_method=")
                .append(params.codeChallengeMethod)
                .append("&state=")
                .append(params.state);

        // Each tracking bundle entry becomes another query parameter. Values are read with
        // getString, so non-string entries come back null and appendOAuthUrlParameter drops them.
        if (externalTrackingContext != null) {
            Bundle trackingParams = externalTrackingContext.toBundle();
            for (String key : trackingParams.keySet()) {
                appendOAuthUrlParameter(oauthUrlStringBuilder, trackingParams.getString(key), key);
            }
        }

        return oauthUrlStringBuilder.toString();
    }

    private void appendOAuthUrlParameter(
            StringBuilder stringBuilder, String paramValue, String paramName) {

        // Skips pairs with an empty name or value, so no bare "&name=" is appended; name and value
        // are appended unencoded.
        if (!TextUtils.isEmpty(paramValue) && !TextUtils.isEmpty(paramName)) {
            stringBuilder.append("&").append(paramName).append("=").append(paramValue);
        }
    }

    /**
     * Yields null in three cases: no listener (nothing reported), invalid config, or a failed code
     * challenge (both reported to the listener).
     */
    private OAuthParameters initAuthorizationParams(Scope scope) {
        OAuthParameters params = null;

        if (mAuthListener == null) {
            return null;
        }

        params = new OAuthParameters();
        params.packageName = mAuthConfig.getPackageName();
        params.packageHash = mAuthConfig.getPackageHash();

        LIAuthError liAuthError = validateConfig(mAuthConfig);
        if (liAuthError != null) {
            mAuthListener.onAuthError(liAuthError);
            params = null;
        } else {
            // The verifier is saved before the challenge is derived from it, so the challenge sent
            // now matches the verifier that exchangeAccessToken later reads back, even from
            // preferences after reset().
            mSession.setCodeVerifier(CodeVerifierUtil.generateRandomCodeVerifier());

            params.state = CodeVerifierUtil.generateState();

            // Saved so processWebAuthResponse can compare it with the state in the redirect.
            mSession.setState(params.state);

            params.codeChallenge = "";
            try {
                params.codeChallenge =
                        CodeVerifierUtil.createCodeChallenge(mSession.getCodeVerifier());
            } catch (IllegalStateException e) {
                mAuthListener.onAuthError(new LIAuthError(
                        LIAppErrorCode.SHA_256_NOT_SUPPORTED, "sha 256 is not supported on this device"));
                return null;
            }

            params.scope = scope.createScope();
            params.webAuthorizationBaseUrl = mAuthConfig.getWebAuthorizationBaseUrl();
            params.webAuthorizationRedirectUrl = mAuthConfig.getWebAuthorizationRedirectUrl();
            // PKCE method name telling the server the challenge is a SHA-256 transform of the
            // verifier.
            params.codeChallengeMethod = "S256";
        }

        return params;
    }

    private void handleCode(Uri uri) {
        HwLog.d(TAG, "handleCode");

        if (mAuthListener == null) {
            HwLog.d(TAG, "The authLister is null");
            return;
        }

        // Missing code or state stay null, while missing error fields stay empty;
        // processWebAuthResponse tests all four with TextUtils.isEmpty, so absent and empty are
        // treated the same.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());

        String code = null;
        String state = null;
        String error = "";
        String errorDescription = "";

        if (sanitizer.hasParameter(PARAM_CODE)) {
            code = sanitizer.getValue(PARAM_CODE);
        }

        if (sanitizer.hasParameter(PARAM_STATE)) {
            state = sanitizer.getValue(PARAM_STATE);
        }

        if (sanitizer.hasParameter(PARAM_ERROR)) {
            error = sanitizer.getValue(PARAM_ERROR);
        }

        if (sanitizer.hasParameter(PARAM_ERROR_DESCRIPTION)) {
            errorDescription = sanitizer.getValue(PARAM_ERROR_DESCRIPTION);
        }

        // The listener is cleared only when the flow ended here; when the exchange was queued it
        // must survive until the Volley callback.
        if (!processWebAuthResponse(code, state, error, errorDescription)) {
            mAuthListener = null;
        }
    }

    /**
     * Returns true once the POST is queued; the outcome arrives later at
     * onFetchAccessTokenResponse or onFetchAccessTokenError. A false return means the error was
     * already reported.
     */
    private boolean exchangeAccessToken(String code, String state) {

        String packageName = mAuthConfig.getPackageName();
        String packageHash = mAuthConfig.getPackageHash();

        LIAuthError liAuthError = null;

        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageHash)) {
            liAuthError = new LIAuthError(
                    LIAppErrorCode.CLIENT_APP_CONFIG_ERROR, "invalid package name and/or hash");
        }

        String authBaseUrl = mAuthConfig.getWebAuthorizationBaseUrl();
        if (TextUtils.isEmpty(authBaseUrl)) {
            liAuthError = new LIAuthError(
                    LIAppErrorCode.INVALID_AUTHORIZATION_BASE_URL, "invalid authorization base url");
        }

        String redirectUrl = mAuthConfig.getWebAuthorizationRedirectUrl();
        if (TextUtils.isEmpty(redirectUrl)) {
            liAuthError = new LIAuthError(
                    LIAppErrorCode.CLIENT_APP_CONFIG_ERROR, "invalid authorization redirect url. Make sure application id is configured.");
        }

        if (liAuthError != null) {
            mAuthListener.onAuthError(liAuthError);
            return false;
        }

        long currentTimestamp = System.currentTimeMillis();

        String accessTokenUrl = mAuthConfig.getFetchAccessTokenBaseUrl();
        StringBuilder accessTokenUrlBuilder = new StringBuilder(accessTokenUrl);
        // Like the authorization URL, the token base URL must end in a separator. Package fields
        // and redirect are URL-encoded; the code is appended as received.
        accessTokenUrlBuilder
                .append("packageName=")
                .append(URLEncoder.encode(packageName))
                .append("&packageHash=")
                .append(URLEncoder.encode(packageHash))
                .append("&redirect_uri=")
                .append(URLEncoder.encode(redirectUrl))
                .append("&code=")
                .append(code)
                .append("&grant_type=mobile_sdk");

        Map<String, String> params = new HashMap<>(PARAM_MAP_INIT_SIZE);
        // Read through the getter, so a verifier saved to preferences is still found if the
        // in-memory copy is null. It travels in the POST body, not the query.
        params.put("code_verifier", mSession.getCodeVerifier());

        String fetchAccessTokenUrl = PerformanceMonitor.appendDebugLabelToUrl(
                accessTokenUrlBuilder.toString(), currentTimestamp);
        StringRequest request = buildFetchAccessTokenStringRequest(
                fetchAccessTokenUrl, params);

        // Recorded against the undecorated token base URL with the same timestamp as the request
        // URL.
        PerformanceMonitor.getInstance().setStartExchangeToken(
                PerformanceMonitor.appendDebugLabelToUrl(accessTokenUrl, currentTimestamp));
        LIApiCallHelper.getInstance(mContext).requestGetAccessToken(request);

        return true;
    }

    /**
     * Example: {"access_token":"abc","expires_in":"3600"} yields AccessToken("abc", 3600) and
     * onAuthSuccess; {"error":"invalid_grant"} yields onAuthError. Reaching the end always clears
     * the listener, so one response finishes the flow.
     */
    private void onFetchAccessTokenResponse(String response) {
        // Recorded even when no listener is waiting.
        PerformanceMonitor.getInstance().setAccessTokenReceived(true);

        String accessToken = null;
        long expiresIn = 0;
        String error = "";
        String errorDescription = "";

        if (mAuthListener == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has(PARAM_ACCESS_TOKEN)) {
                accessToken = jsonObject.getString(PARAM_ACCESS_TOKEN);
            }
            if (jsonObject.has(PARAM_EXPIRES_IN)) {
                // expires_in goes through getString and Long.parseLong; a missing key leaves 0.
                expiresIn = Long.parseLong(jsonObject.getString(PARAM_EXPIRES_IN));
            }
            if (jsonObject.has(PARAM_ERROR)) {
                error = jsonObject.getString(PARAM_ERROR);
            }
            if (jsonObject.has(PARAM_ERROR_DESCRIPTION)) {
                errorDescription = jsonObject.getString(PARAM_ERROR_DESCRIPTION);
            }
        } catch (JSONException jsonException) {
            // Fields read before the exception keep their values, but the non-empty error forces
            // the error branch below.
            error = "failed to parse response " + response;
        } catch (NumberFormatException numberFormatException) {
            error = "failed to parse string to long";
        }

        if (TextUtils.isEmpty(error) && TextUtils.isEmpty(errorDescription)) {
            if (TextUtils.isEmpty(accessToken)) {
                mAuthListener.onAuthError(new LIAuthError("Null access token error", "The access token is null"));
            } else {
                AccessToken token = new AccessToken(accessToken, expiresIn);
                init(token);
                mAuthListener.onAuthSuccess();
            }
        } else {
            mAuthListener.onAuthError(new LIAuthError(error, errorDescription));
        }

        mAuthListener = null;
    }

    /**
     * Without a network response, such as a timeout or lost connection, only a generic error can
     * be reported. Otherwise the body is decoded with the platform default charset and its JSON
     * error fields are used when present. Example: status 400 with the non-JSON body "Bad" gives
     * "Status code 400 error msg Bad".
     */
    private void onFetchAccessTokenError(VolleyError error) {
        PerformanceMonitor.getInstance().setAccessTokenReceived(false);

        String errorDesc = "";
        String errorCode = "";
        int httpsCode = 0;
        String networkResponse = "";

        if (mAuthListener == null) {
            return;
        }

        // Clears the listener on this early path too, ending the flow.
        if (null == error || null == error.networkResponse) {
            mAuthListener.onAuthError(new LIAuthError("null", "null"));
            mAuthListener = null;
            return;
        }

        httpsCode = error.networkResponse.statusCode;
        networkResponse = new String(error.networkResponse.data);

        try {
            JSONObject jsonObject = new JSONObject(networkResponse);
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getString("error");
            }
            if (jsonObject.has("error_description")) {
                errorDesc = jsonObject.getString("error_description");
            }
        } catch (JSONException e) {
            HwLog.e(TAG,"onFetchAccessTokenError method has a JSONException");
        }

        // Used when the body is not JSON or has neither error field, so the raw status and body
        // still reach the listener.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorDesc)) {
            mAuthListener.onAuthError(new LIAuthError("Fetch access token failed",
                    "Status code " + httpsCode + " error msg " + networkResponse));
        } else {
            mAuthListener.onAuthError(new LIAuthError(errorCode, errorDesc));
        }
        mAuthListener = null;
    }

    /**
     * Both callbacks are method references on this instance; Volley calls getParams to form-encode
     * the POST body.
     */
    private StringRequest buildFetchAccessTokenStringRequest(
            String fetchAccessTokenUrl, Map<String, String> params) {

        AccessTokenStringRequest request = new AccessTokenStringRequest(Request.Method.POST,
                fetchAccessTokenUrl, this::onFetchAccessTokenResponse, this::onFetchAccessTokenError, params);
        return request;
    }

    /**
     * Applies the same redirect-prefix test as handleIntent but has no side effects, so callers
     * can check an intent first.
     */
    public boolean canHandleIntent(Intent intent) {
        if (TextUtils.isEmpty(mAuthConfig.getWebAuthorizationRedirectUrl()) || intent == null) {
            return false;
        }

        Uri data = intent.getData();
        if (data != null && data.toString().startsWith(mAuthConfig.getWebAuthorizationRedirectUrl())) {
            return true;
        }
        return false;
    }

    /**
     * Handles the auth callback
     *
     * @param intent Intent object delivered.
     */
    public boolean handleIntent(Intent intent) {
        // mAuthListener must be set: both error branches call it directly. True only means the URI
        // matched the redirect prefix and went to handleCode, not that the exchange succeeded.
        boolean shouldHandleIntent = false;
        Uri data = intent.getData();

        if (TextUtils.isEmpty(mAuthConfig.getWebAuthorizationRedirectUrl())) {
            mAuthListener.onAuthError(new LIAuthError(
                    LIAppErrorCode.CLIENT_APP_CONFIG_ERROR,
                    "invalid authorization redirect url. Make sure application id is configured."));
        } else if (data != null && data.toString().startsWith(mAuthConfig.getWebAuthorizationRedirectUrl())) {
            PerformanceMonitor.getInstance().setExchangeCodeReceived(true);
            handleCode(data);
            shouldHandleIntent = true;
        } else {
            PerformanceMonitor.getInstance().setExchangeCodeReceived(false);
            mAuthListener.onAuthError(new LIAuthError(LIAppErrorCode.SERVER_ERROR, "invalid callback URI"));
        }

        return shouldHandleIntent;
    }

    /**
     * Results with other request codes are ignored and the listener stays set; with a matching
     * code, every result ends the flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mAuthListener == null) {
            return;
        }

        if (requestCode == LI_SDK_AUTH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String accessToken = intent.getStringExtra(AUTH_TOKEN);
                // A missing "expiresOn" extra gives 0.
                long expiresOn = intent.getLongExtra("expiresOn", 0);
                AccessToken token = new AccessToken(accessToken, expiresOn);
                init(token);
                mAuthListener.onAuthSuccess();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mAuthListener.onAuthError(new LIAuthError(LIAppErrorCode.USER_CANCELLED, "user canceled"));
            } else {
                // Either extra may be absent, giving a null field in the error.
                String errorInfo = intent.getStringExtra(LI_ERROR_INFO);
                String errorDescription = intent.getStringExtra(LI_ERROR_DESCRIPTION);
                mAuthListener.onAuthError(new LIAuthError(errorInfo, errorDescription));
            }
            mAuthListener = null;
        }
    }

    /**
     * Checks run in order: an error from the server, then code, then state presence, then a match
     * with the saved state. Example: "?code=c1&state=s9" while "s1" is saved reports "Invalid
     * state" and returns false. True only when exchangeAccessToken queued the request.
     */
    private boolean processWebAuthResponse(
            String code, String state, String error, String errorDescription) {

        boolean isResponseProcessed = false;

        if (TextUtils.isEmpty(error) && TextUtils.isEmpty(errorDescription)) {
            if (TextUtils.isEmpty(code)) {
                mAuthListener.onAuthError(new LIAuthError("Null code", "The code is null"));
                return isResponseProcessed;
            } else if (TextUtils.isEmpty(state)) {
                mAuthListener.onAuthError(new LIAuthError("Null state", "The state is null"));
                return isResponseProcessed;
            } else if (!state.equals(mSession.getState())) {
                mAuthListener.onAuthError(new LIAuthError("Invalid state", "The state does not match"));
                return isResponseProcessed;
            }

            isResponseProcessed = exchangeAccessToken(code, state);
        } else {
            mAuthListener.onAuthError(new LIAuthError(error, errorDescription));
            return isResponseProcessed;
        }

        return isResponseProcessed;
    }

    public LISession getSession() {
        return mSession;
    }

    /**
     * Wipes memory and the whole preferences file, including the verifier and state of any pending
     * flow.
     */
    public void clearSession() {
        mSession.clear();
    }

    /**
     * Overrides getParams so the code verifier is sent form-encoded in the POST body.
     */
    private static class AccessTokenStringRequest extends StringRequest {

        private final Map<String, String> params;

        AccessTokenStringRequest(
                int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener, Map<String, String> params) {

            super(method, url, listener, errorListener);
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }
    }

    /**
     * Plain holder filled by initAuthorizationParams and read only by authorizeUrl.
     */
    private class OAuthParameters {
        String webAuthorizationBaseUrl;
        String codeChallenge;
        String state;
        String packageName;
        String packageHash;
        String scope;
        String webAuthorizationRedirectUrl;
        String codeChallengeMethod;
    }

    /**
     * Write-through cache over device-protected preferences: setters write the field and then
     * storage, and getters reload from storage only while the field is null.
     */
    private static class LISessionImpl implements LISession {

        private AccessToken accessToken;
        private String codeVerifier;
        private String state;

        LISessionImpl() {
            this.accessToken = null;
            this.codeVerifier = null;
            this.state = null;
        }

        @Override
        public AccessToken getAccessToken() {
            if (accessToken == null) {
                this.accessToken = retrieveAccessToken();
            }
            return accessToken;
        }

        void setAccessToken(AccessToken accessToken) {
            this.accessToken = accessToken;
            saveAccessToken();
        }

        @Override
        public String getCodeVerifier() {
            if (codeVerifier == null) {
                this.codeVerifier = retrieveCodeVerifier();
            }
            return codeVerifier;
        }

        void setCodeVerifier(String codeVerifier) {
            this.codeVerifier = codeVerifier;
            saveCodeVerifier();
        }

        @Override
        public String getState() {
            if (this.state == null) {
                this.state = retrieveState();
            }
            return this.state;
        }

        void setState(String state) {
            this.state = state;
            saveState();
        }

        @Override
        public boolean isValid() {
            AccessToken at = getAccessToken();
            // Valid only when a token exists, in memory or in storage, and is not expired.
            return at != null && !at.isExpired();
        }

        public void clear() {
            accessToken = null;
            codeVerifier = null;
            state = null;

            SharedPreferences sp = getSharedPref();
            if (sp != null) {
                sp.edit().clear().apply();
            }
        }

        /**
         * Device-protected storage is readable before the user unlocks the device. It is opened
         * through the singleton's context.
         */
        private SharedPreferences getSharedPref() {
            return sSessionManager.mContext.createDeviceProtectedStorageContext()
                    .getSharedPreferences("li_shared_pref_store", Context.MODE_PRIVATE);
        }

        private void setValue(String name, String value) {
            SharedPreferences sharedPrefereWrite = getSharedPref();
            SharedPreferences.Editor editor = sharedPrefereWrite.edit();
            editor.putString(name, value);
            // commit writes synchronously, so the value is on disk before a setter returns; clear
            // uses the asynchronous apply.
            editor.commit();
        }

        private String getValue(String name) {
            SharedPreferences sharedPrefereRead = getSharedPref();
            return sharedPrefereRead.getString(name, null);
        }

        private static final String LI_ACCESS_TOKEN = "li_access_token";
        private static final String LI_CODE_VERIFIER = "li_code_verifier";
        private static final String LI_STATE = "li_state";
        /**
         * Appended to encrypted token strings so retrieveAccessToken can tell ciphertext from a
         * plainly stored value.
         */
        private static final String CIPHER_SUFFIX = "cipher";


        /**
         * A null token is saved as "". Only when encrypt returns something different from its
         * input is the result stored with the suffix; example: token text T encrypting to C is
         * stored as C + "cipher", otherwise T is stored as is.
         */
        private void saveAccessToken() {
            String toSaveString = accessToken == null ? "" : accessToken.toString();
            String cipherString = Encryptor.encrypt(sSessionManager.mContext, toSaveString);
            toSaveString = (toSaveString != null && !toSaveString.equals(cipherString))
                    ? cipherString + CIPHER_SUFFIX : toSaveString;
            setValue(LI_ACCESS_TOKEN, toSaveString);
        }

        private AccessToken retrieveAccessToken() {

            if (HwLog.HWFLOW) {
                HwLog.i(TAG, "retrieveAccessToken");
            }

            String accessTokenString = getValue(LI_ACCESS_TOKEN);
            String decryptedString = accessTokenString;
            // Strings without the suffix are passed on as stored. For "Ccipher" the substring up
            // to the suffix is "C", which is decrypted.
            if (null != accessTokenString && accessTokenString.endsWith(CIPHER_SUFFIX)) {
                int cipherSuffixIndex = accessTokenString.indexOf(CIPHER_SUFFIX);
                decryptedString = Encryptor.decrypt(
                        sSessionManager.mContext, accessTokenString.substring(0, cipherSuffixIndex));
            }
            // Null only when nothing is stored; otherwise AccessToken.buildAccessToken parses the
            // decrypted or plain string.
            return accessTokenString == null ? null : AccessToken.buildAccessToken(decryptedString);
        }

        /**
         * Verifier and state are stored as plain strings, unlike the token.
         */
        private void saveCodeVerifier() {
            setValue(LI_CODE_VERIFIER, codeVerifier);
        }

        private String retrieveCodeVerifier() {
            return getValue(LI_CODE_VERIFIER);
        }

        private void saveState() {
            setValue(LI_STATE, state);
        }

        private String retrieveState() {
            return getValue(LI_STATE);
        }
    }
}
