/*
 * Sends JSON requests carrying the current session's access token over one Volley request queue,
 * either blocking the caller with retries or passing results to a listener. Both paths read the
 * token from the session manager and build a JsonObjectRequest. Its headers come from
 * getHeadersInternal and its response parsing from parseNetworkResponseInternal, and it is added
 * to the queue created with the singleton. A parsed response is a wrapper object holding the HTTP
 * status, the body text and a UUID header, not the server's JSON itself. The blocking path reports
 * each call's start and end to PerformanceMonitor, using the status and UUID getters on either the
 * wrapper or the error.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LISession;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LIApiCallHelper {
    /**
     * Callback for requestAsync results; onApiError is called with null when there is no valid
     * session or access token, so implementations must accept a null error.
     */
    public interface LIApiListener {
        void onApiSuccess(JSONObject apiResponse);
        void onApiError(VolleyError liApiError);
    }

    private static final String TAG = "LIApiCallHelper";
    /**
     * Compared with the StatusCode field of the wrapper; a different code is only logged, and the
     * wrapper is still returned to the caller.
     */
    private static final int RESPONSE_OK = 200;
    /**
     * Keys of the wrapper built by parseNetworkResponseInternal: StatusCode holds the HTTP status,
     * and responseData (DATA) holds the body decoded as a string.
     */
    private static final String HTTP_STATUS_CODE = "StatusCode";
    private static final String LOCATION_HEADER = "Location";
    private static final String DATA = "responseData";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_VALUE = "application/json";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_SRC = "x-li-src";
    private static final String HEADER_SRC_VALUE = "msdk";
    private static final String HEADER_LI_FORMAT = "x-li-format";
    private static final String HEADER_LI_FORMAT_VALUE = "json";
    private static final String HEADER_LI_VER = "x-li-msdk-ver";
    private static final String HEADER_LI_PLFM = "x-li-plfm";
    private static final String HEADER_LI_PLFM_ANDROID = "ANDROID_SDK";
    /**
     * Initial capacity of header maps, matching the six entries getLiHeaders always adds.
     */
    private static final int REQUEST_HEADER_SIZE = 6;
    /**
     * Header name read from responses and also reused as the key under which the wrapper stores
     * its value.
     */
    private static final String X_LI_UUID = "X-LI-UUID";

    /**
     * Pause in milliseconds between failed blocking attempts; with three tries a call that fails
     * every time sleeps 2 × 2000 ms = 4 s besides network time.
     */
    private static final long TIME = 2000L;
    private static final int API_CALL_TRY_TIMES = 3;

    private Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LIApiCallHelper sLIApiCallHelper;

    private LIApiCallHelper(Context context) {
        this.mContext = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Only the context passed by the first caller is kept; contexts passed later are ignored.
     */
    public static LIApiCallHelper getInstance(Context context) {
        if (sLIApiCallHelper == null) {
            synchronized (LIApiCallHelper.class) {
                if (sLIApiCallHelper == null) {
                    sLIApiCallHelper = new LIApiCallHelper(context);
                }
            }
        }
        return sLIApiCallHelper;
    }

    /**
     * Call in async mode.
     *
     * @param request the request to queue
     */
    public void requestGetAccessToken(Request request) {
        // The request is queued as given, with no session check and none of the headers the other
        // paths add.
        mRequestQueue.add(request);
    }

    public JSONObject requestSync(String url) {
        return requestSync(url, null, null);
    }

    public JSONObject requestSync(String url, Map<String, String> customHeaders) {
        return requestSync(url, null, customHeaders);
    }

    /**
     * Call in sync mode.
     *
     * @param url           url of the request
     * @param body          json format of the request body, could be null
     * @param customHeaders headers for the request, could be null
     * @return json format of response
     */
    public JSONObject requestSync(String url, JSONObject body,
              Map<String, String> customHeaders) {
        // A missing or invalid session, or a null token, returns null before anything is queued or
        // reported to PerformanceMonitor.
        LISession session = LinkedInSessionManager.getInstance(mContext.getApplicationContext())
                .getSession();
        if (session == null || !session.isValid()) {
            HwLog.e(TAG, "requestSync. session is invalid");
            return null;
        }

        AccessToken accessToken = session.getAccessToken();
        if (accessToken == null) {
            return null;
        }

        JSONObject responseBody = null;
        int tryTimes = 0;
        // Up to three attempts; a new future and request are built each time because a
        // RequestFuture completes only once.
        while (tryTimes < API_CALL_TRY_TIMES) {
            tryTimes++;
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            JsonObjectRequest request = buildSyncRequest(accessToken.getValue(), url, body,
                    customHeaders, future);
            // Links the future to the request so cancelling the future also cancels the request.
            future.setRequest(request);
            // monitor api call performance
            PerformanceMonitor.getInstance().setApiCallStart(url);
            // The start is recorded on every attempt, but the end only once, after the final
            // success or failure.
            mRequestQueue.add(request);
            try {
                responseBody = future.get();
            } catch (InterruptedException e) {
                HwLog.e(TAG, "requestSync, InterruptedException.");
                // Cancels the pending request and restores the interrupt flag so callers can still
                // see the interruption; no end is recorded here.
                request.cancel();
                Thread.currentThread().interrupt();
                return null;
            } catch (ExecutionException e) {
                HwLog.e(TAG, "requestSync, ExecutionException,try times:" + tryTimes);
                // Only the third failure records the end, with the status and UUID taken from the
                // VolleyError cause, and returns null; earlier failures sleep and retry.
                if (tryTimes >= API_CALL_TRY_TIMES) {
                    // this will set api call END
                    PerformanceMonitor.getInstance().setApiCallEnd(
                            url, getResponseCodeForError(e), getUuidForError(e));
                    return null;
                }
                SystemClock.sleep(TIME);
                continue;
            }
            // Reached only when future.get() returned, so a successful attempt leaves the loop.
            break;
        }

        // A wrapper without StatusCode reports 0; a code other than 200 is logged but the body is
        // still returned.
        int responseCode = getResponseCodeForSuccessful(responseBody);
        String uuid = getUuidForSuccessful(responseBody);
        // this will set api call END
        PerformanceMonitor.getInstance().setApiCallEnd(url, responseCode, uuid);
        if (responseCode != RESPONSE_OK) {
            HwLog.w(TAG, "requestSync,api call failed,responseCode:" + responseCode);
        }
        return responseBody;
    }

    /**
     * get response code in successful response body.
     * @param responseBody
     * @return response code
     */
    public int getResponseCodeForSuccessful(JSONObject responseBody) {
        // Returns 0 for a null body, a missing key, or a value that getInt cannot convert.
        int responseCode = 0;
        try {
            if (responseBody != null && responseBody.has(HTTP_STATUS_CODE)) {
                responseCode = responseBody.getInt(HTTP_STATUS_CODE);
            }
        } catch (JSONException jsonException) {
            HwLog.e(TAG, "getResponseCodeForSuccessful, JSONException");
        }
        return responseCode;
    }

    /**
     * get UUID in successful response body.
     * @param responseBody
     * @return uuid
     */
    public String getUuidForSuccessful(JSONObject responseBody) {
        String uuid = null;
        try {
            if (responseBody != null && responseBody.has(X_LI_UUID)) {
                uuid = responseBody.getString(X_LI_UUID);
            }
        } catch (JSONException jsonException) {
            HwLog.e(TAG, "getUuidForSuccessful, JSONException");
        }
        return uuid;
    }

    /**
     * get response code in error response body.
     * @param executionException
     * @return response code
     */
    public int getResponseCodeForError(ExecutionException executionException) {
        // RequestFuture wraps the VolleyError as the cause; errors with no networkResponse, such
        // as timeouts, yield 0.
        Throwable throwable = executionException.getCause();
        if (throwable instanceof VolleyError) {
            NetworkResponse response = ((VolleyError) throwable).networkResponse;
            if (response != null) {
                return response.statusCode;
            }
        }
        return 0;
    }

    /**
     * get UUID in error response body.
     * @param executionException
     * @return uuid
     */
    public String getUuidForError(ExecutionException executionException) {
        Throwable throwable = executionException.getCause();
        if (throwable instanceof VolleyError) {
            NetworkResponse response = ((VolleyError) throwable).networkResponse;
            // Returns null when the error has no response or no headers, or lacks the UUID header.
            if (response != null && response.headers != null) {
                return response.headers.get(X_LI_UUID);
            }
        }
        return null;
    }

    private JsonObjectRequest buildSyncRequest(final String accessToken, final String url,
                                               final JSONObject body,
                                               final Map<String, String> customHeaders,
                                               RequestFuture<JSONObject> future) {
        // Volley's constructor sends POST when body is non-null and GET otherwise; the future
        // serves as both listener and error listener, so get() either returns the wrapper or
        // throws.
        return new JsonObjectRequest(url, body, future, future) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
                return parseNetworkResponseInternal(networkResponse);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getHeadersInternal(accessToken, customHeaders);
            }
        };
    }

    private Response<JSONObject> parseNetworkResponseInternal(NetworkResponse networkResponse) {
        Response parsedResponse;
        try {
            // Builds a wrapper instead of parsing the body, so callers must parse the responseData
            // string themselves.
            JSONObject response = new JSONObject();
            response.put(HTTP_STATUS_CODE, networkResponse.statusCode);
            if (networkResponse.data != null && networkResponse.data.length != 0) {
                // Json api response
                String jsonString;
                // Always decodes as UTF-8 whatever charset the response declares; an empty body
                // leaves responseData out.
                jsonString = new String(networkResponse.data, "UTF-8");
                response.put(DATA, jsonString);
            }
            if (networkResponse.headers != null) {
                String uuid = networkResponse.headers.get(X_LI_UUID);
                // JSONObject.put with a null value stores nothing, so a missing header leaves the
                // key absent and getUuidForSuccessful returns null.
                response.put(X_LI_UUID, uuid);
                parsedResponse = Response
                                .success(response,
                                HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                HwLog.e(TAG, "the headers of networkResponse is null");
                // A null cache entry means this response is not written to Volley's cache.
                parsedResponse = Response
                                .success(response, null);
            }
        } catch (JSONException e) {
            // ParseError goes to the error listener, which in the blocking path surfaces as an
            // ExecutionException and a retry.
            parsedResponse = Response.error(new ParseError(e));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        }
        return parsedResponse;
    }

    private Map<String, String> getHeadersInternal(String accessToken,
                                                   Map<String, String> customHeaders)
            throws AuthFailureError {
        Map<String, String> mergedHeaders;
        // With caller headers, that map itself is filled with the extra headers, so the caller's
        // map is changed and reused on each retry.
        if (customHeaders == null) {
            final Map<String, String> headers = new HashMap<String, String>(REQUEST_HEADER_SIZE);
            mergedHeaders = getLiHeaders(headers, accessToken);
        } else {
            mergedHeaders = getLiHeaders(customHeaders, accessToken);
        }
        return mergedHeaders;
    }

    private Map<String, String> getLiHeaders(Map<String, String> customHeaders,
                                             String accessToken) {
        Map<String, String> mergedHeaders;
        // getHeadersInternal always passes a non-null map, so this branch only matters for other
        // callers.
        if (customHeaders == null) {
            mergedHeaders = new HashMap<String, String>(REQUEST_HEADER_SIZE);
        } else {
            mergedHeaders = customHeaders;
        }
        // These puts override caller entries with the same names, so a custom Authorization or
        // Content-Type is replaced.
        mergedHeaders.put(HEADER_CONTENT_TYPE, CONTENT_VALUE);
        mergedHeaders.put(HEADER_AUTHORIZATION, "Bearer " + accessToken);
        mergedHeaders.put(HEADER_SRC, HEADER_SRC_VALUE);
        mergedHeaders.put(HEADER_LI_FORMAT, HEADER_LI_FORMAT_VALUE);
        mergedHeaders.put(HEADER_LI_VER, "1.1.4");
        mergedHeaders.put(HEADER_LI_PLFM, HEADER_LI_PLFM_ANDROID);
        return mergedHeaders;
    }

    /**
     * GET with no body; results go to liApiListener, which may be null.
     */
    public void getRequest(String url, Map<String, String> headers, LIApiListener liApiListener) {
        requestAsync(Request.Method.GET, url, null, headers, liApiListener);
    }

    private void requestAsync(int method, String url, JSONObject body,
              Map<String, String> headers, final LIApiListener listener) {
        LISession session = LinkedInSessionManager.getInstance(mContext.getApplicationContext())
                .getSession();
        // Unlike requestSync, failures here are reported through the listener with a null error
        // instead of a return value.
        if (session == null || !session.isValid()) {
            if (listener != null) {
                listener.onApiError(null);
            }
            HwLog.e(TAG, "requestSync. session is invalid");
            return;
        }

        AccessToken accessToken = session.getAccessToken();
        if (accessToken == null) {
            if (listener != null) {
                listener.onApiError(null);
            }
            HwLog.e(TAG, "requestSync. session is invalid");
            return;
        }

        JsonObjectRequest request = buildAsyncRequest(accessToken.getValue(), method, url, body,
                headers, listener);
        mRequestQueue.add(request);
    }

    private JsonObjectRequest buildAsyncRequest(
            final String accessToken, int method, String url, JSONObject body,
            final Map<String, String> headers, final LIApiListener listener) {
        // Volley calls these listeners on its delivery thread after parseNetworkResponse has built
        // the wrapper.
        return new AsyncRequestJsonObjectRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onApiSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logged even when there is no listener to receive the error.
                HwLog.e(TAG, error.toString());
                if (listener != null) {
                    listener.onApiError(error);
                }
            }
        }, accessToken, headers);
    }

    /**
     * Named counterpart of the request built in buildSyncRequest that also accepts an HTTP method;
     * as an inner class it reuses the outer helpers for headers and parsing.
     */
    private class AsyncRequestJsonObjectRequest extends JsonObjectRequest {

        private final String accessToken;
        private final Map<String, String> headers;

        AsyncRequestJsonObjectRequest(
                int method, String url, JSONObject jsonRequest,
                Response.Listener<JSONObject> listener,
                Response.ErrorListener errorListener,
                String accessToken, Map<String, String> headers) {
            super(method, url, jsonRequest, listener, errorListener);
            this.accessToken = accessToken;
            this.headers = headers;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
            return parseNetworkResponseInternal(networkResponse);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Headers are computed when Volley asks for them, so the token is the one captured
            // when the request was built.
            return getHeadersInternal(accessToken, headers);
        }
    }
}
