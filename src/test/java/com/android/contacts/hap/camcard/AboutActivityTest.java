/*
 * Starts AboutActivity in a China-area sandbox and checks its texts, its licence link and its
 * privacy entries. The licence link is a clickable span; its recorded intent is started, and the
 * WebView's loaded URL is checked against a bundled asset. The privacy test clicks one preference
 * twice. The first click asks for confirmation before any activity starts; the second shows no
 * dialog and starts the statement directly.
 */
package com.android.contacts.hap.camcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.android.contacts.activities.PrivacyStatementCloudActivity;
import com.android.contacts.hap.activities.OpenSourceLicenseActivity;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A China-area phone, whose About screen lists the privacy entries: the area is read once per process, so this
 * class runs in a sandbox of its own and sets it before anything reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.contacts.hap.camcard")
public class AboutActivityTest {
    @BeforeClass
    public static void chinaArea() {
        // Set before any test in the class so that the first read of the region sees CN.
        SystemProperties.set("ro.product.locale.region", "CN");
    }

    @Test
    public void showsVersionAndCopyrightAndOpensTheBundledLicencePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity about = ProgramStart.start(new Intent().setClassName(app, AboutActivity.class.getName())).get();
        // Visible texts come back as view-id and text pairs, such as "app_version: Version 1.0".
        List<String> texts = ProgramStart.visibleTexts(about);
        assertTrue(texts.toString(), texts.contains("app_version: Version 1.0"));
        assertTrue(texts.toString(), texts.contains("copyright: Copyright © 2024. All rights reserved."));

        TextView licence = about.findViewById(R.id.open_source_license);
        Spanned text = (Spanned) licence.getText();
        // Clicks the first clickable span in the licence text. Robolectric records the started
        // intent instead of launching it.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(licence);
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenSourceLicenseActivity.class.getName(), started.getComponent().getClassName());

        // Started explicitly because the recorded intent was never launched.
        Activity page = ProgramStart.start(started).get();
        WebView web = page.findViewById(R.id.license_content);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/contacts_open_source_license.html", url);
        try (InputStream asset = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The asset must exist and contain the heading text.
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("Open source licences"));
        }
    }

    @Test
    public void aPrivacyEntryAsksToGoOnlineOnceThenOpensItsCloudStatement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        FragmentActivity about = (FragmentActivity) ProgramStart.start(
                new Intent().setClassName(app, AboutActivity.class.getName())).get();
        // The privacy entries are a preference fragment held in the third_sdk_list container.
        PreferenceFragmentCompat entries = (PreferenceFragmentCompat) about.getSupportFragmentManager()
                .findFragmentById(R.id.third_sdk_list);
        entries.findPreference("key_personal_info_collection").performClick();
        // The first click only shows a dialog, so nothing has started yet.
        assertNull(shadowOf(about).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive-button handling finish before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent statement = shadowOf(about).getNextStartedActivity();
        assertEquals("personal_info_collection", statement.getStringExtra("cloud"));
        // The intent is resolved through the package manager, so it may be implicit but must still
        // reach PrivacyStatementCloudActivity.
        assertEquals(PrivacyStatementCloudActivity.class.getName(),
                app.getPackageManager().resolveActivity(statement, 0).activityInfo.name);

        // Resetting the dialogs lets a null latest dialog below prove that the second click showed
        // none.
        ShadowAlertDialog.reset();
        entries.findPreference("key_personal_info_collection").performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second click starts the same statement with no prompt.
        assertEquals("personal_info_collection", shadowOf(about).getNextStartedActivity().getStringExtra("cloud"));
    }
}
