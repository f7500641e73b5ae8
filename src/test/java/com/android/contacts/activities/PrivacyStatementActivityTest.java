/*
 * Checks the privacy statement screens. The local statement is shown as text whose links are
 * clickable once the device is provisioned, and as plain text with their addresses while it is
 * not. Its SDK-list link starts the third-party SDK list screen. The cloud variant loads its page
 * in a WebView that has a JavaScript bridge.
 */
package com.android.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.contacts.PrivacyJsInterface;
import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrivacyStatementActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private TextView startStatement(int provisioned) throws Exception {
        // The statement reads the provisioned flag when it opens, so the flag is set before the
        // start.
        Settings.Global.putInt(mApp.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, provisioned);
        Activity activity = ProgramStart.start(
                new Intent().setClassName(mApp, PrivacyStatementActivity.class.getName())).get();
        return activity.findViewById(R.id.content_webview);
    }

    @Test
    public void statementShowsTheBundledPageAndLinksToTheSdkList() throws Exception {
        TextView content = startStatement(1);
        String text = content.getText().toString();
        assertTrue(text, text.contains("Placeholder page."));
        assertTrue(text, text.contains("Third-party SDKs: Third-party SDK list"));
        assertTrue(text, text.contains("Hotline: Hotline"));

        // The links take their colour from the framework's resources as they are drawn.
        ProgramStart.writePng((Activity) content.getContext(), File.createTempFile("statement", ".png"));

        Spanned spanned = (Spanned) content.getText();
        // The span is found at the first character of the link's text and clicked directly, as a
        // tap on that text would do.
        int at = text.indexOf("Third-party SDK list");
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        // The click's intent is only recorded by the application's shadow, not run, so it is
        // started here by hand.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.huawei.contact.action.THIRD_SDK_LIST", started.getAction());

        Activity sdkList = ProgramStart.start(started).get();
        assertTrue(sdkList instanceof ThirdSdkListActivity);
        // The list screen uses the content_webview id for a TextView as well.
        String page = ((TextView) sdkList.findViewById(R.id.content_webview)).getText().toString();
        assertTrue(page, page.contains("Business card recognition SDK"));
        assertTrue(page, page.contains("More: SDK privacy page"));
        ProgramStart.writePng(sdkList, File.createTempFile("sdk-list", ".png"));
    }

    @Test
    public void duringSetupTheLinksArePlainTextWithTheirAddresses() throws Exception {
        // 0 means setup is not finished.
        TextView content = startStatement(0);
        String text = content.getText().toString();
        // The address stands in full-width parentheses right after the link text.
        assertTrue(text, text.contains("privacy statement（http://localhost/privacy/policy-en.html）"));
        Spanned spanned = (Spanned) content.getText();
        // During setup no part of the text can be tapped.
        assertEquals(0, spanned.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void cloudStatementLoadsTheTaggedPageWithTheCheckMoreBridge() throws Exception {
        // The cloud extra picks the page: third_sdk_list becomes the 3rdsdk content tag of the
        // loaded URL.
        Activity activity = ProgramStart.start(new Intent()
                .setClassName(mApp, PrivacyStatementCloudActivity.class.getName())
                .putExtra("cloud", "third_sdk_list")).get();
        WebView web = activity.findViewById(R.id.content_webview);
        assertEquals("http://localhost/privacy/statement.html?name=contacts&version=0&language=en-us&contenttag=3rdsdk",
                shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("checkMore");
        assertTrue(bridge instanceof PrivacyJsInterface);
        assertFalse(((PrivacyJsInterface) bridge).needDisplay());
    }
}
