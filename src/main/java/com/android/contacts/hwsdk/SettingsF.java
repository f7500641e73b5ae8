/*
 * Reads an integer system setting for a given user handle through the platform settings extension,
 * passing a caller-supplied default along with the name.
 */
package com.android.contacts.hwsdk;

import android.content.ContentResolver;

import com.huawei.android.provider.SettingsEx;

/**
 * SettingsF
 */
public class SettingsF {

    /**
     * System interface F
     */
    public static final class System {

        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {

            return SettingsEx.System.getIntForUser(cr, name, def, userHandle);
        }
    }
}
