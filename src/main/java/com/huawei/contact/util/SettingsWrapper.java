package com.huawei.contact.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * wrapper Settings
 */
public class SettingsWrapper {
    /**
     * A wrapper for Settings.System.getString
     */
    public static String getString(ContentResolver contentResolver, String key) {
        // Reads the Settings.System table; returns null when the key is not set.
        return Settings.System.getString(contentResolver, key);
    }

    /**
     * wrapper for the default value version of Settings.System.getInt
     *
     * @param contentResolver content resolver
     * @param name setting name
     * @param def default value
     * @return setting value, or def if not set
     */
    public static int getInt(ContentResolver contentResolver, String name, int def) {
        // def is also returned when the stored value cannot be parsed as an int.
        return Settings.System.getInt(contentResolver, name, def);
    }

    /**
     * A wrapper for Settings.System.putString
     */
    public static boolean putString(ContentResolver contentResolver, String key, String value) {
        // Returns false when the write is not stored; writing Settings.System needs the
        // write-settings permission.
        return Settings.System.putString(contentResolver, key, value);
    }
}
