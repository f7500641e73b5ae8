/*
 * Shows one web page, taken from the launching intent's data URI, in a WebView with a progress
 * view and a no-network screen. onCreate configures the view and loads the URI with a debug label
 * appended. MyWebViewClient routes special links: an "li" link closes the page and forwards the
 * URI to AccountSyncPreferenceActivity, a market link opens an app store, and the home URL steps
 * back. It also reports load timing to PerformanceMonitor. MyWebChromeClient swaps the progress
 * view for the page as loading nears completion. The flags mProgressFlag, mIsReceivedError and
 * mBlockLoadingNetworkImage are shared between these callbacks to decide what is visible.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.utils.CommonNotchMethods;
import com.huawei.contacts.appfeature.linkedin.utils.HwLog;
import com.huawei.contacts.appfeature.linkedin.utils.ImmersionUtils;
import com.huawei.contacts.appfeature.linkedin.utils.InsetsListener;
import com.huawei.contacts.appfeature.linkedin.utils.NetWorkUtil;

public class SimpleWebViewActivity extends BaseActivity {

    private static final String TAG = "SimpleWebViewActivity";

    /**
     * Percent progress at which the page is shown even if onPageFinished has not fired yet.
     */
    private static final int PROGRESS = 90;

    private static final String URL_SCHEME_MARKET = "market:";

    private static final String URL_PARAM_ID_KEY = "id";

    private static final String URL_PARAM_MARKET_PACKAGE_KEY = "pkg";

    private static final String LINKEDIN_PACKAGE_NAME = "com.linkedin.android";

    /**
     * Tag appended to the User-Agent.
     */
    private static final String UA_TAG = "HwContacts";

    private static final String UA_VERSION = "1.0";

    /*
     * Error value in the redirect url when the user cancelled the login.
     */
    private final String mLoginCancel = "user_cancelled_login";

    /**
     * The home URL. Navigating to exactly this URL calls goBack.
     */
    private String mCancelOperation;

    protected WebView mWebView;

    private View mProgress;

    private View mNoNetworkView;

    /**
     * True while a page load is in progress. While this holds and progress is below PROGRESS, the
     * chrome client keeps the spinner up.
     */
    private boolean mProgressFlag = true;

    /**
     * Set on a host lookup failure so that progress updates do not reveal the WebView over the
     * no-network screen. The retry tap clears it.
     */
    private boolean mIsReceivedError = false;

    /**
     * Tracks that network images are still blocked, so they are unblocked only once, when the page
     * first becomes visible.
     */
    private boolean mBlockLoadingNetworkImage = false;

    private static final String WEB_AUTHORIZATION_BASE_URL_PATH = "oauth/mobilesdk/authorization?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwLog.i(TAG, "onCreate,savedInstanceState is null ? " + (savedInstanceState == null));
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated only to be handed to the notch and toolbar helpers below.
        View view = inflater.inflate(R.layout.activity_web_view, null);

        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (ImmersionUtils.is91StatusNavigation()) {
            ImmersionUtils.adjustLightStyle(this, true, true);
        }
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, view);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener adaptListener = new InsetsListener(this);
            adaptListener.setViewAdaptNotchScreen(view);
        }

        mWebView = (WebView) findViewById(R.id.webview);
        mProgress = findViewById(R.id.progressbar);

        // Without an intent or a data URI there is nothing to load, so the activity closes.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        // Runs before loadUrl, so any cookie removal is requested before the authorization page
        // starts loading.
        clearOldCache(uri);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Callers may pass a string resource id as the title; otherwise the profile label is
            // used.
            int labelId = intent.getIntExtra("label", R.string.list_view_linkedin_profile);
            actionBar.setTitle(labelId);
        }

        mCancelOperation = NetWorkUtil.getUrl(this, R.string.url_linkedin_home);
        WebSettings webSettings = mWebView.getSettings();
        // Cached content is used whenever present, even if stale; the network is used only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images are held back during the first load. The chrome client lifts this once progress
        // reaches PROGRESS or the page finishes.
        webSettings.setBlockNetworkImage(true);
        String oriUserAge = webSettings.getUserAgentString();
        webSettings.setUserAgentString(appendTagToUA(oriUserAge));

        //Supporting local storage
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        //Disable file access for security
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setGeolocationEnabled(false);

        //Prohibit the content provider access
        webSettings.setAllowContentAccess(false);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Matches the blocked-image setting above, so the chrome client knows to unblock images.
        mBlockLoadingNetworkImage = true;

        //Download links are handed over to an external viewer.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String urlStr, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Download URLs go to whatever app handles ACTION_VIEW. With no such app, the
                // download is only logged.
                Uri uri = Uri.parse(urlStr);
                Intent downIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(downIntent);
                } catch (ActivityNotFoundException e) {
                    HwLog.e(TAG, "onDownloadStart, no activity found to view the download");
                }
            }
        });

        //Add a debug label to url.
        String urlStr = PerformanceMonitor.appendDebugLabelToUrl(uri.toString());
        mWebView.loadUrl(urlStr);
    }

    /*
     * Removes all cookies when the web authorization page is opened.
     */
    private void clearOldCache(Uri url) {
        if (url != null) {
            String authUrl = url.toString();
            String requiredBaseUrl =
                NetWorkUtil.getUrl(this, R.string.url_https_linkedin_home) + WEB_AUTHORIZATION_BASE_URL_PATH;
            // Only a URL that starts with the https home URL plus the authorization path clears
            // cookies; other pages keep theirs.
            if (authUrl.startsWith(requiredBaseUrl)) {
                // Passing null means no callback is wanted for the asynchronous removal.
                CookieManager.getInstance().removeAllCookies(null);
            }
        }
    }

    /**
     * Add tag to User-Agent, so that LinkedIn can detect this flow
     */
    private String appendTagToUA(String oriUA) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(oriUA)) {
            builder.append(oriUA);
        }

        // The separating space is added even when the original agent is empty, so the result then
        // starts with a space, as in " HwContacts 1.0".
        builder.append(' ').append(UA_TAG).append(' ').append(UA_VERSION);
        return builder.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int homeId = android.R.id.home;
        boolean result;
        if (item.getItemId() == homeId) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key walks the WebView history first and closes the activity only when there is
        // none. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        HwLog.i(TAG, "onDestroy");
        mWebView.stopLoading();
        mWebView.destroy();
        super.onDestroy();
    }

    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url,
                Bitmap favicon) {
            HwLog.i(TAG, "onPageStarted");
            // Marks loading, so progress below PROGRESS keeps the spinner. Each page start
            // restarts the profile timer.
            mProgressFlag = true;
            PerformanceMonitor.getInstance().setViewProfileStart(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            HwLog.i(TAG, "onPageFinished");
            mProgressFlag = false;
            // Success is passed unconditionally for every finished page.
            PerformanceMonitor.getInstance().setViewProfileEnd(true);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The return value tells the WebView whether this code took the URL over: true stops
            // the WebView loading it, false lets it load.
            boolean handle = true;
            if (url != null) {
                // Any URL starting with "li" is handled here. Its error query parameter decides
                // between simply closing and forwarding the URL.
                if(url.startsWith("li")) {
                    Uri uri = Uri.parse(url);

                    // the user canceled the login process in webview
                    String error = uri.getQueryParameter("error");
                    if (mLoginCancel.equals(error)) {
                        finish();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The full URI, including its query, is forwarded as data to the sync
                        // settings screen, and this page then closes.
                        intent.setClass(SimpleWebViewActivity.this, AccountSyncPreferenceActivity.class);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        finish();
                    }
                } else if (url.equals(mCancelOperation)) {
                    // goBack may finish the activity when there is no history. Returning false
                    // still lets the WebView load the URL.
                    goBack();
                    handle = false;
                } else if (url.startsWith(URL_SCHEME_MARKET)) {
                    // Market links are always consumed here, whether or not an app store is
                    // launched.
                    launchMarketApp(url);
                } else {
                    handle = false;
                }
            } else {
                handle = false;
            }
            return handle;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancel the request if the SSL is not correctly verified.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only host lookup failures switch to the no-network screen; other errors leave the
            // views unchanged.
            if (error != null && error.getErrorCode() == ERROR_HOST_LOOKUP) {
                showNoNetworkView(view, request);
                mIsReceivedError = true;
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //To handle the situation that website has finished loading but progress is still loading.
            if (!mProgressFlag || newProgress >= PROGRESS) {
                if (mProgress.getVisibility() != View.GONE || mWebView.getVisibility() != View.VISIBLE) {
                    mProgress.setVisibility(View.GONE);
                    // After a host lookup error, the WebView stays hidden behind the no-network
                    // screen.
                    if (!mIsReceivedError) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
                if (mBlockLoadingNetworkImage) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                    mBlockLoadingNetworkImage = false;
                }
            } else {
                if (mProgress.getVisibility() != View.VISIBLE || mWebView.getVisibility() != View.INVISIBLE) {
                    // INVISIBLE, unlike GONE, keeps the WebView's layout space while the spinner
                    // shows.
                    mWebView.setVisibility(View.INVISIBLE);
                    mProgress.setVisibility(View.VISIBLE);
                }
                // A new load in progress hides the no-network screen left from an earlier failure.
                if (mNoNetworkView != null) {
                    mNoNetworkView.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private void showNoNetworkView(final WebView view, final WebResourceRequest request) {
        // The stub is found only until its first inflation. Later errors find it null and reuse
        // the existing mNoNetworkView.
        ViewStub stub = (ViewStub) findViewById(R.id.no_network_stub);
        if (stub != null) {
            stub.inflate();
            mNoNetworkView = findViewById(R.id.no_network_view);
        }
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
        mWebView.setVisibility(View.GONE);
        TextView textView = (TextView) findViewById(R.id.no_network_icon);
        // The listeners are replaced on each error, so retry reloads the request from the latest
        // failure.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    // Clears the error and marks loading before reloading, so the next progress
                    // updates show the spinner and then the page.
                    mIsReceivedError = false;
                    mProgressFlag = true;
                    view.loadUrl(uri.toString());
                }
            }
        });
        Button button = (Button) findViewById(R.id.no_network_setting);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWirelessSettings();
            }
        });
    }

    private void launchWirelessSettings() {
        Intent openSettingIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        try {
            startActivity(openSettingIntent);
        } catch(ActivityNotFoundException e) {
            HwLog.e(TAG, "launchWirelessSettings,wireless settings activity not found");
        }
    }

    /**
     * Opens the market app for the LinkedIn package.
     * @param urlStr uri string
     */
    private void launchMarketApp(String urlStr) {
        // Repeats the scheme check for any caller that reaches this method directly.
        if (urlStr == null || !urlStr.startsWith(URL_SCHEME_MARKET)) {
            return;
        }

        Uri url = Uri.parse(urlStr);
        String appId = url.getQueryParameter(URL_PARAM_ID_KEY);
        // Only the one allowed package id may be opened; any other id is logged and ignored.
        if (!LINKEDIN_PACKAGE_NAME.equals(appId)) {
            HwLog.i(TAG, "launchMarketApp, app id not allowed");
            return;
        }
        String marketPkg = url.getQueryParameter(URL_PARAM_MARKET_PACKAGE_KEY);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(url);
        // A pkg parameter pins which store app handles the link. Without it, the system resolves
        // the intent by its data alone.
        if (!TextUtils.isEmpty(marketPkg)) {
            marketIntent.setPackage(marketPkg);
        }

        try {
            startActivity(marketIntent);
        } catch(ActivityNotFoundException e) {
            HwLog.e(TAG, "launchMarketApp. ActivityNotFoundException");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the top margin after a configuration change, such as rotation, because the
        // dimension may differ per configuration. It is applied only while the no-network screen
        // is shown.
        if (mNoNetworkView != null && mNoNetworkView.getVisibility() == View.VISIBLE) {
            int iconTopMargin = getResources().getDimensionPixelSize(R.dimen.no_network_icon_margin_top);
            mNoNetworkView.setPadding(0, iconTopMargin, 0, 0);
        }
    }
}
