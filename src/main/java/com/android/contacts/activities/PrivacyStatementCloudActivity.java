/*
 * Shows a privacy-related web page in a WebView, choosing which page to show from a string extra
 * on the starting intent. onCreate configures the WebView, attaches the page and progress
 * callbacks and a JavaScript bridge, then builds the page URL and loads it. The callbacks share
 * the mIsError flag: a main-frame load error hides the WebView and shows an error layout, and
 * reaching full progress with the flag clear shows the WebView again. Links on the same scheme and
 * host as the built URL load in place, and other links go to an external viewer. Back key and the
 * home button step back through page history or close the screen.
 */
package com.android.contacts.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.contacts.PrivacyJsInterface;
import com.android.contacts.external.IntentHelper;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.EmuiFeatureManager;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.util.ActivityStartHelper;
import com.android.contacts.util.HelpUtils;
import com.android.contacts.util.HtmlUtil;
import com.android.contacts.util.HwLog;
import com.huawei.contacts.R;

import java.util.Locale;

public class PrivacyStatementCloudActivity extends BaseActivity {
    private static final String KEY_EXTRA_PRIVACY_CLOUD = "cloud";
    private static final String KEY_PERSONAL_INFO_COLLECTION = "personal_info_collection";
    private static final String KEY_PRIVACY_STATEMENT = "privacy_statement";
    private static final String KEY_THIRD_SDK_LIST = "third_sdk_list";
    private static final String PARAM_CONTENT_TAG = "contenttag";
    private static final String PARAM_CONTENT_TAG_PERSONAL_INFO_COLLECTION = "di";
    private static final String PARAM_CONTENT_TAG_THIRD_SDK_LIST = "3rdsdk";
    private static final String TAG = "PrivacyStatementCloudActivity";
    private View mContentView;
    private Context mContext;
    private View mErrorLayout;
    /**
     * Set by a main-frame load error and cleared only by actionReload, so a failed load keeps the
     * error layout visible even when progress reaches 100.
     */
    private boolean mIsError;
    private PrivacyJsInterface mPrivacyJsInterface;
    private ProgressBar mProgressBar;
    /**
     * Null until resolveUrl succeeds, then the fully formatted page URL; it is the reference for
     * isPrivacyStatementSite and the target of reloads.
     */
    private String mUrl;
    private WebView mWebView;
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PrivacyStatementCloudActivity.this.mProgressBar != null) {
                PrivacyStatementCloudActivity.this.mProgressBar.setVisibility(View.VISIBLE);
            }
            String currentUrl = url;
            if (TextUtils.isEmpty(currentUrl)) {
                HwLog.d(PrivacyStatementCloudActivity.TAG, "onPageStarted url is empty");
            } else if (PrivacyStatementCloudActivity.this.mPrivacyJsInterface == null) {
                HwLog.d(PrivacyStatementCloudActivity.TAG, "PrivacyJsInterface is not exit");
            } else {
                // Marks the bridge as on the main privacy statement page only when the contenttag
                // query value is exactly "default", so navigating to a page with another or no tag
                // resets it to false.
                String tag = Uri.parse(currentUrl).getQueryParameter(PrivacyStatementCloudActivity.PARAM_CONTENT_TAG);
                if (TextUtils.equals("default", tag)) {
                    PrivacyStatementCloudActivity.this.mPrivacyJsInterface.setPrivacyStatementPage(true);
                } else {
                    PrivacyStatementCloudActivity.this.mPrivacyJsInterface.setPrivacyStatementPage(false);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PrivacyStatementCloudActivity.this.mProgressBar != null) {
                PrivacyStatementCloudActivity.this.mProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Returning true after this point means the WebView never navigates on its own;
            // same-site links are loaded explicitly below.
            if (webView == null || webResourceRequest == null) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
            String urlStr = String.valueOf(webResourceRequest.getUrl());
            String intsignet = PrivacyStatementCloudActivity.this.getString(R.string.intsig_net);
            // Pages of the privacy statement site stay here, all other links open in an external browser
            if (urlStr.contains(intsignet) || !PrivacyStatementCloudActivity.this.isPrivacyStatementSite(webResourceRequest.getUrl())) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(HelpUtils.parseSafely(urlStr));
                // NEW_TASK is required because mContext is the application context, not this
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityStartHelper.startActivity(PrivacyStatementCloudActivity.this.mContext, intent, "visitWeb");
            } else {
                // Pages on the same scheme and host as mUrl are loaded into this WebView; for
                // example, with mUrl on https and host h, a link to http on host h fails the
                // scheme check and opens outside.
                webView.loadUrl(urlStr);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors for sub-resources such as images or scripts are ignored; a null request is
            // treated as a main-frame failure.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            PrivacyStatementCloudActivity.this.mIsError = true;
            PrivacyStatementCloudActivity.this.loadErrorView();
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (PrivacyStatementCloudActivity.this.mProgressBar != null) {
                PrivacyStatementCloudActivity.this.mProgressBar.setProgress(newProgress);
            }
            // Only a completed load with no recorded error swaps the error layout back for the
            // page, which is how a successful reload clears the error screen.
            if (newProgress == 100 && !PrivacyStatementCloudActivity.this.mIsError && PrivacyStatementCloudActivity.this.mErrorLayout != null && PrivacyStatementCloudActivity.this.mWebView != null) {
                PrivacyStatementCloudActivity.this.mWebView.setVisibility(View.VISIBLE);
                PrivacyStatementCloudActivity.this.mErrorLayout.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the views looked up below are found through the activity, not
        // through this view.
        this.mContentView = LayoutInflater.from(this).inflate(R.layout.activity_privacy_statement_cloud, null);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, this.mContentView);
        BaseWindow.Companion.setSideRegionSafePadding(this.mContentView);
        if (CommonNotchMethods.isNotchScreen()) {
            new InsetsListener(this).setViewAdaptNotchScreen(this.mContentView);
        }
        // The application context is kept for the bridge, network checks and activity starts,
        // which is why those starts add NEW_TASK.
        this.mContext = getApplicationContext();
        this.mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        this.mWebView = (WebView) findViewById(R.id.content_webview);
        this.mErrorLayout = findViewById(R.id.error_layout);
        this.mWebView.setWebViewClient(this.mWebViewClient);
        this.mWebView.setWebChromeClient(this.mWebChromeClient);
        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setCacheMode(2);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // On API levels 11 through 16 these built-in JavaScript bridge objects are removed before
        // the app's own bridge is added.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
            this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.mWebView.removeJavascriptInterface("accessibility");
            this.mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        this.mPrivacyJsInterface = new PrivacyJsInterface(this.mContext);
        // Exposes the bridge to page scripts under the name "checkMore"; onPageStarted keeps its
        // privacy statement flag in step with the current URL.
        this.mWebView.addJavascriptInterface(this.mPrivacyJsInterface, "checkMore");
        // Must run after the WebView and its clients are set up, because it loads the URL
        // immediately.
        resolveUrl();
        setActionBar();
    }

    /**
     * Compares scheme and host case-insensitively against the built URL; with mUrl null every link
     * counts as off-site and opens externally.
     */
    private boolean isPrivacyStatementSite(Uri uri) {
        if (uri == null || this.mUrl == null) {
            return false;
        }
        Uri base = Uri.parse(this.mUrl);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        return host != null && scheme != null && host.equalsIgnoreCase(base.getHost())
                && scheme.equalsIgnoreCase(base.getScheme());
    }

    private void setActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * With an empty extra, mUrl stays null and nothing is loaded. An unknown extra still loads the
     * template with an empty name and content tag.
     */
    private void resolveUrl() {
        String cloudType = IntentHelper.getStringExtra(getIntent(), KEY_EXTRA_PRIVACY_CLOUD);
        if (TextUtils.isEmpty(cloudType)) {
            HwLog.d(TAG, "extra value is null");
            return;
        }
        String contentTag = "";
        String privacyName = "";
        this.mUrl = getString(R.string.privacy_statement_link);
        // Language is the default locale's language and country joined by a hyphen, and it is
        // replaced below by "en-us" unless HtmlUtil reports Chinese.
        String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        if (language != null) {
            switch (cloudType) {
                case KEY_PRIVACY_STATEMENT:
                    contentTag = "default";
                    privacyName = getString(R.string.privacy_name_default);
                    break;
                case KEY_THIRD_SDK_LIST:
                    contentTag = PARAM_CONTENT_TAG_THIRD_SDK_LIST;
                    privacyName = getString(R.string.privacy_name_default);
                    break;
                case KEY_PERSONAL_INFO_COLLECTION:
                    contentTag = PARAM_CONTENT_TAG_PERSONAL_INFO_COLLECTION;
                    // Only the personal information collection page chooses its display name by
                    // whether the card-scanning app is installed.
                    privacyName = EmuiFeatureManager.isCamCardApkInstalled() ? getString(R.string.privacy_name_default) : getString(R.string.privacy_name_nocc);
                    break;
                default:
                    HwLog.e(TAG, false, "do nothing");
                    break;
            }
            // Formatting uses the English locale so the URL text does not change with the device's
            // locale. The template takes four positional arguments: name, "0", language and
            // content tag. Example: extra "third_sdk_list" in a non-Chinese locale gives arguments
            // (default name, "0", "en-us", "3rdsdk").
            Locale formatLocale = Locale.ENGLISH;
            String urlTemplate = this.mUrl;
            Object[] formatArgs = new Object[4];
            formatArgs[0] = privacyName;
            formatArgs[1] = "0";
            if (!HtmlUtil.isChineseLanguage()) {
                language = "en-us";
            }
            formatArgs[2] = language;
            formatArgs[3] = contentTag;
            this.mUrl = String.format(formatLocale, urlTemplate, formatArgs);
            this.mWebView.loadUrl(this.mUrl);
        }
    }

    /**
     * Hides the page and progress bar first, then shows one of two error states depending on
     * whether the device reports a network connection.
     */
    private void loadErrorView() {
        WebView webView = this.mWebView;
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        ProgressBar progressBar = this.mProgressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (this.mErrorLayout == null) {
            HwLog.d(TAG, "net work error layout is null");
            return;
        }
        ImageView icon = (ImageView) findViewById(R.id.network_error_image);
        TextView tip = (TextView) findViewById(R.id.network_error_tip);
        this.mErrorLayout.setVisibility(View.VISIBLE);
        // Connected but failed: the whole error layout becomes a tap target that reloads the same
        // URL.
        if (HtmlUtil.isNetWorkConnected(this.mContext)) {
            icon.setImageResource(R.drawable.network_error_image);
            tip.setText(R.string.privacy_statement_network_error);
            this.mErrorLayout.setOnClickListener(view -> actionReload());
            return;
        }
        // No connection: the settings row is shown and its button opens system settings instead of
        // reloading.
        View settingLayout = findViewById(R.id.setting_layout);
        icon.setImageResource(R.drawable.no_network_image);
        tip.setText(R.string.privacy_statement_no_network);
        settingLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_settings).setOnClickListener(view -> actionNetworkSetting());
    }

    private void actionNetworkSetting() {
        Context context = this.mContext;
        if (context == null) {
            HwLog.d(TAG, "context is null");
            return;
        }
        // Opens the general system settings screen through the application context.
        Intent intent = new Intent("android.settings.SETTINGS");
        // NEW_TASK is needed because mContext is the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityStartHelper.startActivity(this.mContext, intent);
    }

    private void actionReload() {
        WebView webView = this.mWebView;
        if (webView != null && this.mUrl != null) {
            // The flag is cleared before loading so that onProgressChanged can restore the WebView
            // once the new load completes, unless another error sets it again.
            this.mIsError = false;
            webView.loadUrl(this.mUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After onDestroy has cleared mWebView, key events are not handled here at all.
        if (this.mWebView == null || event == null) {
            return false;
        }
        // Only key code 4 with page history available is consumed to step back one page; every
        // other key, or an empty history, goes to the default handling.
        if (!this.mWebView.canGoBack() || keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        this.mWebView.goBack();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView and clears the field; callbacks that check mWebView for null then
        // skip it.
        WebView webView = this.mWebView;
        if (webView != null) {
            webView.destroy();
            this.mWebView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // Only the action bar's home item is handled here, closing the screen through HelpUtils.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        HelpUtils.finishActivitySafely(this);
        return true;
    }
}
