/*
 * Loads the LinkedIn feature by its entry class name through AppFeatureLoader and checks which
 * screen its account entry starts and what it reports about the binding. Each test begins from a
 * reset session manager, so no session cached by an earlier test carries over. openedScreen starts
 * the entry from a freshly set-up activity and returns the class name of the component that the
 * started intent names.
 */
package com.huawei.contacts.appfeature.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.contacts.appfeature.linkedin.social.AccountSyncPreferenceActivity;
import com.huawei.contacts.appfeature.linkedin.social.AssociateLinkedInAccountActivity;
import com.huawei.contacts.appfeature.linkedin.social.authorization.AccessToken;
import com.huawei.contacts.appfeature.linkedin.social.authorization.LinkedInSessionManager;
import com.huawei.featurelayer.AppFeatureLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host loads the feature through the feature layer; its LinkedIn entry opens the bind screen until
 * an account is signed in with a token that hasn't expired, then the sync settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedInFeatureTest {
    private Application mApp;
    private ILinkedInFeature mFeature;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        LinkedInSessionManager.reset();
        // The second argument names the interface the result is cast to.
        mFeature = (ILinkedInFeature) AppFeatureLoader.loadFeature(
                "com.huawei.featurelayer.feature.linkedin.FeatureEntry", ILinkedInFeature.class.getCanonicalName());
    }

    /** The screen the feature opens from a host screen. */
    private String openedScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mFeature.startLinkInAccountActivity(host);
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheBindScreenUntilSignedInAndTheSettingsAfter() {
        // Started here from the application context, so the intent is read from the application's
        // shadow, not from an activity's.
        mFeature.startLinkInAccountActivity(mApp);
        Intent bind = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AssociateLinkedInAccountActivity.class.getName(), bind.getComponent().getClassName());
        // Opened from this entry, the bind screen gets "settings" as its associate_from extra.
        assertEquals("settings", bind.getStringExtra("associate_from"));
        assertFalse(mFeature.hasBind2LinkedInAccount(mApp));

        // Initialising the session with a token whose lifetime is 3600 signs the account in.
        LinkedInSessionManager.getInstance(mApp).init(new AccessToken("t0ken", 3600));
        // A new process reads the stored token back.
        LinkedInSessionManager.reset();
        assertTrue(mFeature.hasBind2LinkedInAccount(mApp));
        assertEquals(AccountSyncPreferenceActivity.class.getName(), openedScreen());
    }

    @Test
    public void anExpiredTokenKeepsTheAccountButAsksToSignInAgain() {
        // A lifetime of 0 expires at once: the account still counts as bound, but the token isn't
        // valid, and the entry goes back to the bind screen.
        LinkedInSessionManager.getInstance(mApp).init(new AccessToken("t0ken", 0));
        assertTrue(mFeature.hasBind2LinkedInAccount(mApp));
        assertTrue(mFeature.isLinkedinAssociatingExpired(mApp));
        assertFalse(mFeature.isLinkedInAccessTokenValid(mApp));
        assertEquals(AssociateLinkedInAccountActivity.class.getName(), openedScreen());
    }
}
