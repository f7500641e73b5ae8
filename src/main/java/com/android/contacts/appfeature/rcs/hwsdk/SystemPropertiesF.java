/*
 * Static pass-throughs to SystemPropertiesEx for reading system properties as strings, ints or
 * booleans.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {
    /**
     * This form takes no default; the overloads below forward the caller's default as given.
     */
    public static String get(String key) {
        return SystemPropertiesEx.get(key);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemPropertiesEx.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }
}
