/*
 * Opens the account sync settings with no LinkedIn session and checks that the account row asks
 * the user to sign in again and that the sync condition reads WLAN only.
 */
package com.huawei.contacts.appfeature.linkedin.social;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.contacts.start.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncPreferenceActivityTest {
    @Test
    public void withoutASignedInAccountTheSettingsSayNotSignedIn() throws Exception {
        Activity activity = ProgramStart.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                AccountSyncPreferenceActivity.class.getName())).get();
        List<String> texts = ProgramStart.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("title: Not signed in to LinkedIn. Touch to sign in again"));
        // With no setting changed, the sync condition summary is WLAN only.
        assertTrue(texts.toString(), texts.contains("summary: On WLAN only"));
    }
}
