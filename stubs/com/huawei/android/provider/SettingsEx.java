/*
 * Stand-in for the Huawei framework class com.huawei.android.provider.SettingsEx, which no registry
 * serves: a user's system settings from android.provider.Settings.
 */
package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsEx {
    public static final class System {
        public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
            return Settings.System.getIntForUser(resolver, name, def, userHandle);
        }
    }
}
