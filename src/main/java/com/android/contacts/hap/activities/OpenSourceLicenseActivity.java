/*
 * Shows the contacts open source license page, a bundled asset HTML file, inside a WebView. The
 * layout is inflated by hand first so that side safe padding and notch handling can be applied to
 * the same root view. Later inset changes reapply that padding to the same view. The WebView is
 * locked down before loading: no JavaScript, no file or content access, no images, no storage. The
 * action bar gets an up arrow and a title, and the options-panel menu path goes back.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.huawei.contacts.R;

import huawei.android.widget.HwToolbar;

/**
 *
 * This class is used to display contacts open source
 * license html which is stored in assets directory.
 *
 */
public class OpenSourceLicenseActivity extends BaseActivity {

    private View mOpenSourceView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so this single root can be passed to the padding and notch
        // helpers; mOpenSourceView is kept for reuse in onWindowInsetsChange.
        mOpenSourceView = inflater.inflate(R.layout.open_source_license, null);
        BaseWindow.Companion.setSideRegionSafePadding(mOpenSourceView);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, mOpenSourceView);
        // The insets listener is only attached on notch screens; other devices rely on the side
        // padding set above.
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener insetsListener = new InsetsListener(this);
            insetsListener.setViewAdaptNotchScreen(mOpenSourceView);
        }
        ActionBar actionBar = getActionBar();
        WebView webView;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.contacts_about_open_source_license));
        }
        // The toolbar lookup may find nothing, so large-font configuration is skipped when it is
        // absent.
        HwToolbar toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        if (toolbar != null) {
            CommonUtilMethods.configToolbarForLargeFont(this, toolbar);
        }
        // Settings must be applied before loadUrl so the first load already runs under them.
        webView = (WebView) findViewById(R.id.license_content);
        initWebviewSettings(webView);
        // The page comes from the app's assets through the android_asset file URL, not from the
        // network.
        webView.loadUrl("file:///android_asset/contacts_open_source_license.html");
    }

    /**
     * Turns off scripting, storage, saved credentials, geolocation, images and file or content
     * access for this view. It also globally turns off remote debugging of web contents.
     */
    private void initWebviewSettings(WebView view) {
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings settings = view.getSettings();
        settings.setUseWideViewPort(false);
        settings.setJavaScriptEnabled(false);
        settings.setAppCacheEnabled(false);
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(false);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);
        settings.setDomStorageEnabled(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // A selection from the options panel goes back first. The event is still passed to super,
        // so the base class sees it too.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            onBackPressed();
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowInsetsChange(@org.jetbrains.annotations.Nullable Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
        // Padding is recomputed from the new insets on the same root view that was prepared in
        // onCreate.
        BaseWindow.Companion.setSideRegionSafePadding(mOpenSourceView);
    }
}
