/*
 * Drives the account-linking flow end to end under Robolectric. openSignInPage starts the bind
 * screen, taps agree and returns the web view intent it started, without launching it. redirect
 * launches that web view and feeds its client a callback URL, as if LinkedIn had redirected there.
 * setUp resets the session and auth managers before each test, so a pending sign-in or token from
 * an earlier test cannot decide a later one. The tests check the sign-in URL's parameters, refuse
 * an answer whose state doesn't match, and check that a cancelled login opens no further screen.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.contacts.start.ProgramStart;
import com.huawei.contacts.appfeature.linkedin.R;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInAuthManager;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Linking an account: the bind screen opens LinkedIn's sign-in page (OAuth with PKCE) in the web view;
 * LinkedIn's answer comes back through the redirect, and only one for this sign-in signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedInSignInTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        LinkedInSessionManager.reset();
        LinkedInAuthManager.reset();
    }

    private Intent openSignInPage() throws Exception {
        Activity bind = ProgramStart.start(new Intent().setClassName(mApp,
                AssociateLinkedInAccountActivity.class.getName())).get();
        // Agreeing starts the sign-in; the page it opens is read back from the bind screen's
        // started-activity queue.
        bind.findViewById(R.id.btn_associate_account_agree).performClick();
        return shadowOf(bind).getNextStartedActivity();
    }

    /** The page LinkedIn redirects to, as the web view meets it. */
    private Intent redirect(Intent page, String redirectUrl) throws Exception {
        Activity web = ProgramStart.start(page).get();
        WebView view = web.findViewById(R.id.webview);
        // The client must claim the redirect (return true) instead of loading it, and the web
        // screen must finish; the caller checks the intent it started next, or null.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirectUrl));
        assertTrue(web.isFinishing());
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void agreeingOpensLinkedInsSignInWithACodeChallenge() throws Exception {
        Intent page = openSignInPage();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri url = page.getData();
        assertTrue(url.toString(), url.toString().startsWith("https://www.linkedin.com/oauth/mobilesdk/authorization?"));
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals("li4890885://authCallback", url.getQueryParameter("redirect_uri"));
        assertEquals("S256", url.getQueryParameter("code_challenge_method"));
        // 43 follows from a SHA-256 challenge: the 32 digest bytes in unpadded base64url take
        // ceil(32 × 4 / 3) = 43 characters, so any other length means another hash or encoding.
        assertEquals(43, url.getQueryParameter("code_challenge").length());
        assertEquals("r_liteprofile r_emailaddress r_1st_connections", url.getQueryParameter("scope"));
        // Only its presence is checked; a redirect has to echo it back, which the next test relies
        // on.
        assertFalse(url.getQueryParameter("state").isEmpty());
    }

    @Test
    public void anAnswerForAnotherSignInIsRefusedAndNobodyIsSignedIn() throws Exception {
        // "forged" cannot match the state sent with the sign-in page, so the code in this answer
        // must not be used; the web screen still hands over to the sync settings screen.
        Intent settings = redirect(openSignInPage(), "li4890885://authCallback?code=c0de&state=forged");
        assertEquals(AccountSyncPreferenceActivity.class.getName(), settings.getComponent().getClassName());

        Activity screen = ProgramStart.start(settings).get();
        // Idling the main looper lets the settings screen show its toast and start finishing
        // before these are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Couldn't sign in to LinkedIn", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(SocialUtils.isLinkedInAccessTokenValid(mApp));
    }

    @Test
    public void cancellingOnLinkedInsPageClosesItWithoutAnswer() throws Exception {
        // A null next intent means the web screen finished on the error answer without opening any
        // other screen.
        assertNull(redirect(openSignInPage(), "li4890885://authCallback?error=user_cancelled_login"));
        assertFalse(SocialUtils.isLinkedInAccessTokenValid(mApp));
    }
}
