/*
 * Checks, through ContentResolver.call with the "checkResIsSupportToSearch" method, which settings
 * entries the provider lets system search offer, both in normal mode and in power-save mode.
 */
package com.android.contacts.hap.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsContentProviderTest {
    private static final Uri URI = Uri.parse("content://com.huawei.contacts.search_settings");

    /**
     * Passes the entry title as the call argument and the activity class name in extras, and
     * returns IS_SUPPORT or null when the provider returns no bundle.
     */
    private static Boolean searchable(String title, String className) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle extras = new Bundle();
        extras.putString("className", className);
        Bundle result = resolver.call(URI, "checkResIsSupportToSearch", title, extras);
        return result == null ? null : result.getBoolean("IS_SUPPORT");
    }

    @Test
    public void answersWhichSettingsEntriesTheSystemSearchMayOffer() {
        String settings = "com.android.contacts.preference.ExtraContactsPreferenceActivity";
        // A lower-case "accounts" title and an unknown title are offered, business-card entries
        // are not, another class name is refused and an empty title yields no bundle.
        assertTrue(searchable("accounts", settings));
        assertTrue(searchable("Some other entry", settings));
        assertFalse(searchable("About business card scanning", settings));
        assertFalse(searchable("Business cards", settings));
        assertFalse(searchable("Accounts", "another.Activity"));
        assertNull(searchable("", settings));

        // Once power-save mode is on, even entries offered before, such as "Accounts", are
        // refused.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertFalse(searchable("Accounts", settings));
        assertFalse(searchable("Import/Export", settings));
    }
}
