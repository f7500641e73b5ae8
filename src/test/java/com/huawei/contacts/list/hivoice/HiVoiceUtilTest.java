/*
 * Checks the voice-assistant helper in three ways: whether it offers voice calls, which it decides
 * from a boolean meta-data flag on the assistant's installed package; the intent it starts; and
 * the call-count limit it reads from a secure setting. installAssistant installs a package with
 * that flag through Robolectric's package-manager shadow, and both installs use the same package
 * name.
 */
package com.huawei.contacts.list.hivoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice assistant offers calling by voice when its meta-data says so. */
@RunWith(RobolectricTestRunner.class)
public class HiVoiceUtilTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private void installAssistant(boolean callSupport) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.vassistant";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("hivoice_call_support", callSupport);
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    @Test
    public void supportedOnlyWhenTheAssistantDeclaresVoiceCalls() {
        // Without the assistant installed, the feature is reported as off.
        assertFalse(HiVoiceUtil.isFeatureSupport(mApp));
        installAssistant(false);
        // Being installed is not enough: the meta-data flag must be true.
        assertFalse(HiVoiceUtil.isFeatureSupport(mApp));
        installAssistant(true);
        assertTrue(HiVoiceUtil.isFeatureSupport(mApp));

        HiVoiceUtil.startActivityToHiVoice(mApp);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        // The assistant is opened through a data uri that asks for its phonebook mode, started
        // from the application context.
        assertEquals("vassistant://com.huawei.vassistant/startmode?mode=phonebookmode", started.getDataString());
    }

    @Test
    public void passesWhileTheSystemCountedFewerThanThreeVoiceCalls() {
        // An unset count passes, 2 passes and 3 fails, so the limit is below three calls.
        assertTrue(HiVoiceUtil.checkCallTimes(mApp));
        Settings.Secure.putInt(mApp.getContentResolver(), "ai_voice_system_call_times", 2);
        assertTrue(HiVoiceUtil.checkCallTimes(mApp));
        Settings.Secure.putInt(mApp.getContentResolver(), "ai_voice_system_call_times", 3);
        assertFalse(HiVoiceUtil.checkCallTimes(mApp));
    }
}
