/*
 * Reads system properties as strings, ints or booleans by forwarding every call unchanged to
 * SystemPropertiesEx. The forms that take a second argument pass the caller's default straight
 * through.
 */
package com.android.contacts.hwsdk;

import com.huawei.android.os.SystemPropertiesEx;

public class SystemPropertiesF {

    public static String get(String uniqueEmuiValName) {
        return SystemPropertiesEx.get(uniqueEmuiValName);
    }

    public static String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    public static int getInt(String key, int defVal) {
        return SystemPropertiesEx.getInt(key, defVal);
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return SystemPropertiesEx.getBoolean(key, defaultVal);
    }

}
